/*
 * One stage of the check chain, with a message, a run and a cancel.
 */
package unnamed;

public interface CheckStep {

    CharSequence getMessage();

    void execute(Runnable callback);

    void cancel();

}
