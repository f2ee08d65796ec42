/*
 * Callbacks through which a transport reports received messages and changes in link state.
 */
package unnamed;

import java.net.InetSocketAddress;

public interface SocketEventListener {

    void onMessage(int msgType, String msgContent, InetSocketAddress address);

    void onConnectionChanged(boolean isConnected, Integer errorCode);
}
