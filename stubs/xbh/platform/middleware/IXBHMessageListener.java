/*
 * Stand-in for the message listener of the board vendor's middleware service (package
 * xbh.platform.middleware). The program only creates one; the stand-in middleware sends no
 * messages.
 */
package xbh.platform.middleware;

import android.os.Binder;

public interface IXBHMessageListener {

    abstract class Stub extends Binder implements IXBHMessageListener {
    }
}
