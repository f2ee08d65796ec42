/*
 * Stand-in for the function interface of the board vendor's middleware service (package
 * xbh.platform.middleware), which exists only on the vendor's boards. It holds the two calls the
 * program makes; android.app.xbh.XbhServiceManager hands out the implementation.
 */
package xbh.platform.middleware;

import android.os.RemoteException;

public interface IXBHFunctionAidlInterface {

    /** Runs function code with the given arguments and answers a string. */
    String executeFunc_S(int code, int arg1, int arg2, int arg3, String arg) throws RemoteException;

    /** Runs function code with the given arguments and answers whether it succeeded. */
    boolean executeFunc_B(int code, int arg1, int arg2, int arg3, String arg) throws RemoteException;
}
