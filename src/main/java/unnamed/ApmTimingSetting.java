/*
 * Defines a Binder interface of six string-based calls that set or read timing values and query
 * open and close times. It includes a Stub that receives the calls and a proxy that sends them.
 * Callers get an implementation from Stub.asInterface, which returns the same-process object when
 * the binder offers one and otherwise wraps the binder in the proxy. Each proxy method writes the
 * interface token and its string arguments into a parcel and sends it under a fixed transaction
 * code. Stub.onTransact reads them back in the same order under the same code, so both sides must
 * change together.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the APM timing setting service.
 */
public interface ApmTimingSetting extends IInterface {


    /**
     * Each method has its own transaction code, assigned in declaration order, from setTiming as 1
     * to queryOpenCloseTimes as 6, in both Stub.onTransact and the proxy.
     */
    void setTiming(String timing) throws RemoteException;

    void setTimingMode(String timingMode) throws RemoteException;

    void setTimingEnabled(String enabled) throws RemoteException;

    String getTiming() throws RemoteException;

    String getTimingMode() throws RemoteException;

    String queryOpenCloseTimes(String start, String end) throws RemoteException;

    /**
     * A concrete subclass supplies the six methods; this class unpacks each incoming parcel and
     * calls the matching one.
     */
    abstract class Stub extends Binder implements ApmTimingSetting {
        /**
         * Returns null for a null binder and the local object when queryLocalInterface yields one
         * that implements this interface. Otherwise it returns a new proxy that forwards every
         * call across the binder.
         */
        public static ApmTimingSetting asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This descriptor must match the token in onTransact and in every proxy
            // writeInterfaceToken call, or the local lookup and the enforceInterface checks will
            // not agree.
            IInterface func = binder.queryLocalInterface("com.jaldeza.system.setting.IAPMTimingSetting");
            if ((func != null) && (func instanceof ApmTimingSetting)) {
                return (ApmTimingSetting) func;
            }
            return new ApmTimingSettingProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String token = "com.jaldeza.system.setting.IAPMTimingSetting";
            switch (code) {
                // Lets a client ask for the descriptor; the request carries no arguments, so no
                // token check is made.
                case INTERFACE_TRANSACTION:
                    reply.writeString(token);
                    return true;

                // Setters 1 to 3 check the caller's token, read one string and call the
                // implementation. They then write the no-exception header that the proxy's
                // readException consumes before returning.
                case 1:
                    // set timing
                    data.enforceInterface(token);
                    String t = data.readString(); // in
                    this.setTiming(t);
                    reply.writeNoException(); // out
                    return true;

                case 2:
                    // set timing mode
                    data.enforceInterface(token);
                    String tm = data.readString(); // in
                    this.setTimingMode(tm);
                    reply.writeNoException(); // out
                    return true;

                case 3:
                    // set timing enabled
                    data.enforceInterface(token);
                    String enabled = data.readString(); // in
                    this.setTimingEnabled(enabled);
                    reply.writeNoException(); // out
                    return true;

                // Getters write the no-exception header before the string result, matching the
                // proxy, which calls readException first and readString second.
                case 4: {
                    // get timing
                    data.enforceInterface(token); // in
                    String result = this.getTiming();
                    reply.writeNoException(); // out
                    reply.writeString(result);
                    return true;
                }

                case 5: {
                    // get timing mode
                    data.enforceInterface(token); // in
                    String result = this.getTimingMode();
                    reply.writeNoException(); // out
                    reply.writeString(result);
                    return true;
                }

                // The two strings are read in the order the proxy wrote them and become the first
                // and second arguments of queryOpenCloseTimes.
                case 6: {
                    // query timing
                    data.enforceInterface(token); // in
                    String type = data.readString(); // in
                    String age = data.readString(); // in
                    String result = this.queryOpenCloseTimes(type, age);
                    reply.writeNoException(); // out
                    reply.writeString(result);
                    return true;
                }
            }
            // Any other code goes to Binder.onTransact, which handles the built-in codes and
            // reports the rest as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Turns each interface call into a blocking transact on the remote binder.
         */
        static class ApmTimingSettingProxy implements ApmTimingSetting {
            /**
             * The binder that every call is sent through; asBinder also returns it.
             */
            private IBinder mRemote;

            ApmTimingSettingProxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setTiming(String timing) throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, so they go back to
                // the pool even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.jaldeza.system.setting.IAPMTimingSetting");
                    data.writeString(timing);
                    // Flags 0 makes this a two-way call, so transact waits until the service has
                    // written the reply.
                    mRemote.transact(1, data, reply, 0);
                    // Rethrows an exception the service recorded in the reply; otherwise it
                    // consumes the success header so the next read starts at the result.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTimingMode(String timingMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.jaldeza.system.setting.IAPMTimingSetting");
                    data.writeString(timingMode);
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTimingEnabled(String enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.jaldeza.system.setting.IAPMTimingSetting");
                    data.writeString(enabled);
                    mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTiming() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Assigned only when the whole try block succeeds. If anything throws, finally
                // recycles both parcels and the exception propagates instead of a value being
                // returned.
                String __result;
                try {
                    data.writeInterfaceToken("com.jaldeza.system.setting.IAPMTimingSetting");
                    mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    __result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return __result;
            }

            @Override
            public String getTimingMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String __result;
                try {
                    data.writeInterfaceToken("com.jaldeza.system.setting.IAPMTimingSetting");
                    mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    __result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return __result;
            }

            @Override
            public String queryOpenCloseTimes(String type, String age) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String __result;
                try {
                    data.writeInterfaceToken("com.jaldeza.system.setting.IAPMTimingSetting");
                    // Write order matters: the stub passes the first string it reads as start and
                    // the second as end.
                    data.writeString(type);
                    data.writeString(age);
                    mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    __result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return __result;
            }
        }
    }
}
