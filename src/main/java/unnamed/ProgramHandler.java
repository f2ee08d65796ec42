/*
 * Contract for filling in a parsed program component, chosen per type letter.
 */
package unnamed;

import com.jaldeza.playerlib.bean.ProgramComponent;

public interface ProgramHandler {
    void loadProgram(ProgramComponent programComponent);
}
