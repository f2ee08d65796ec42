/*
 * Plays programs on a secondary display. It starts with a default layout, and the first playVideo
 * call swaps in a DualProPlayer. Later calls pause that same player, give it the new program and
 * play again.
 */
package unnamed;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;

import com.welrolia.adver.R;
import com.welrolia.dualplay.DualProPlayer;

public class DualPresentation extends Presentation {

    DualProPlayer player = null;

    public DualPresentation(Context context, Display display) {
        super(context, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_dual);
    }

    public void playVideo(ProgramModel programModel, int channel, int mode) {
        if (player == null) {
            player = new DualProPlayer(getContext(), programModel, 2, channel, mode);
            this.setContentView(player);
        } else {
            // A reused player keeps the channel and mode from its first creation, so the values
            // passed on later calls have no effect.
            player.pause();
            player.setmDualProModel(programModel);
        }

        player.play();
    }

}
