/*
 * Maps the type letter taken from a program file name to the handler that finishes loading it.
 * Five letters share scene loading, and P uses plan loading.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ProgramHandlerRegistry {

    private static final Map<String, ProgramHandler> handlers = new HashMap<>();

    static {
        // Each letter gets its own instance.
        handlers.put("E", new ProgramSceneLoader());
        handlers.put("O", new ProgramSceneLoader());
        handlers.put("N", new ProgramSceneLoader());
        handlers.put("S", new ProgramSceneLoader());
        handlers.put("D", new ProgramSceneLoader());
        handlers.put("P", new PlanFileLoader());
    }

    /**
     * Returns null for any letter not registered here, which makes parseProgramFile skip the file.
     */
    public static ProgramHandler getHandler(String type) {
        return handlers.get(type);
    }

}
