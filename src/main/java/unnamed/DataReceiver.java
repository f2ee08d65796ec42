/*
 * Takes each piece of text that ReceiveDispatcher delivers on the main thread.
 */
package unnamed;

public interface DataReceiver {
    void onReceive(String text);
}
