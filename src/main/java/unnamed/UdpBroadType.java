/*
 * Immutable pair of a cast type and a socket address. The routers use cast type 1, 2 or 3 to pick
 * which socket slot handles the address, and they log any other value.
 */
package unnamed;

import java.net.InetSocketAddress;

/**
 * 数据传输模式
 */
public class UdpBroadType {
    /**
     * 广播类型
     */
    private int castType;

    private InetSocketAddress socketAddress;

    public UdpBroadType(int castType,InetSocketAddress socketAddress) {
        this.castType = castType;
        this.socketAddress=socketAddress;
    }

    public int getCastType() {
        return castType;
    }

    public InetSocketAddress getSocketAddress() {
        return socketAddress;
    }


    @Override
    public String toString() {
        return "UDPBroadType{" +
                "castType=" + castType +
                ", mSocketAddress=" + socketAddress +
                '}';
    }
}
