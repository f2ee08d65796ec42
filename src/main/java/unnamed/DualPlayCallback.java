package unnamed;

/**
 * Plays one dual (A/B) program; PlayScheduler calls it for each program in turn.
 */
public interface DualPlayCallback {
    void playDualPro(ProgramModel proModel);
}
