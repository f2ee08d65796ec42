package unnamed;

/**
 * Told when a connect attempt fails (NettyTcpSocket, through ChannelConnectListener).
 */
public interface ConnectFailCallback {
    void onConnectionFailure();
}
