package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the system settings platform service (action
 * com.jaldeza.system.setting.platform). PlatformManager names the role of each call.
 */
public interface PlatformInterface extends IInterface {

    /** Query: the TerminalProperty JSON with marker fields filled in. */
    String getSetting(String json) throws RemoteException;

    /** Update: the changed fields of a TerminalProperty JSON. */
    void removeSetting(String json) throws RemoteException;

    /** Shell input, such as "input keyevent N". */
    void putSetting(String command) throws RemoteException;

    /** Installs the APK at the path. */
    boolean hasSetting(String path) throws RemoteException;

    /** Power status. */
    void setMode(int mode) throws RemoteException;

    /** Source window, a MiddleSourceConfig JSON. */
    void clearSetting(String json) throws RemoteException;

    /** Closes the source window. */
    void reset() throws RemoteException;

    boolean isSupported(String packageName) throws RemoteException;

    String getVersion() throws RemoteException;

    boolean isAllowed(String packageName) throws RemoteException;

    /**
     * Server side. Transaction codes 1 to 10 follow the order of the methods above, and the proxy
     * writes them the same way.
     */
    abstract class Stub extends Binder implements PlatformInterface {
        static final String DESCRIPTOR = "com.jaldeza.system.setting.IPlatformInterface";

        public static PlatformInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface func = binder.queryLocalInterface(DESCRIPTOR);
            if ((func != null) && (func instanceof PlatformInterface)) {
                return (PlatformInterface) func;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 10) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: {
                    String result = getSetting(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 2:
                    removeSetting(data.readString());
                    break;
                case 3:
                    putSetting(data.readString());
                    break;
                case 4: {
                    boolean result = hasSetting(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 5:
                    setMode(data.readInt());
                    break;
                case 6:
                    clearSetting(data.readString());
                    break;
                case 7:
                    reset();
                    break;
                case 8: {
                    boolean result = isSupported(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 9: {
                    String result = getVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default: {
                    boolean result = isAllowed(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            reply.writeNoException();
            return true;
        }

        /**
         * Client side: each call is synchronous and recycles both parcels.
         */
        static class Proxy implements PlatformInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, Object arg, Parcel reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg instanceof Integer) {
                        data.writeInt((Integer) arg);
                    } else if (arg != null) {
                        data.writeString((String) arg);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private String callString(int code, String arg) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(code, arg, reply).readString();
                } finally {
                    reply.recycle();
                }
            }

            private boolean callBoolean(int code, String arg) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(code, arg, reply).readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            private void callVoid(int code, Object arg) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    call(code, arg, reply);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getSetting(String json) throws RemoteException {
                return callString(1, json);
            }

            @Override
            public void removeSetting(String json) throws RemoteException {
                callVoid(2, json);
            }

            @Override
            public void putSetting(String command) throws RemoteException {
                callVoid(3, command);
            }

            @Override
            public boolean hasSetting(String path) throws RemoteException {
                return callBoolean(4, path);
            }

            @Override
            public void setMode(int mode) throws RemoteException {
                callVoid(5, mode);
            }

            @Override
            public void clearSetting(String json) throws RemoteException {
                callVoid(6, json);
            }

            @Override
            public void reset() throws RemoteException {
                callVoid(7, null);
            }

            @Override
            public boolean isSupported(String packageName) throws RemoteException {
                return callBoolean(8, packageName);
            }

            @Override
            public String getVersion() throws RemoteException {
                return callString(9, null);
            }

            @Override
            public boolean isAllowed(String packageName) throws RemoteException {
                return callBoolean(10, packageName);
            }
        }
    }
}
