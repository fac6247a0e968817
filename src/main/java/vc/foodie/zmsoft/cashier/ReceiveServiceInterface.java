/*
 * Binder IPC contract through which a peer process reports print outcomes: receivePrintResult
 * carries a printer id, task id and result code, and printFailAlarm carries a printer id, title
 * and failure message. A receiver extends Stub and implements both methods. A caller turns an
 * IBinder into this interface with Stub.asInterface, which returns the Stub itself in the same
 * process or otherwise a Proxy that packs arguments into a Parcel. Proxy and onTransact must write
 * and read the token and arguments in the same order and agree on both transaction codes. A
 * process-wide fallback, set at most once, takes the call when the remote end reports it
 * unhandled.
 */
package vc.foodie.zmsoft.cashier;

import android.os.IInterface;
import android.os.RemoteException;

public interface ReceiveServiceInterface extends IInterface {
    void receivePrintResult(String printerId, int taskId, int result) throws RemoteException;

    void printFailAlarm(String printerID, String printingTitle, String failMsg) throws RemoteException;
    /** Default implementation for ReceiveServiceInterface. */
    public static class Default implements vc.foodie.zmsoft.cashier.ReceiveServiceInterface
    {
        /**
         * Both calls do nothing and asBinder returns null, which fits use as the setDefaultImpl
         * fallback rather than as a binder endpoint.
         */
        @Override public void receivePrintResult(java.lang.String printerId, int taskId, int result) throws android.os.RemoteException
        {
        }
        @Override public void printFailAlarm(java.lang.String printerID, java.lang.String printingTitle, java.lang.String failMsg) throws android.os.RemoteException
        {
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements vc.foodie.zmsoft.cashier.ReceiveServiceInterface
    {
        /**
         * Token that Proxy writes and enforceInterface checks; both ends must use the same string
         * or the call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "vc.foodie.zmsoft.cashier.ReceiveServiceInterface";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering under the descriptor lets queryLocalInterface find this object, so
            // same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an vc.foodie.zmsoft.cashier.ReceiveServiceInterface interface,
         * generating a proxy if needed.
         */
        public static vc.foodie.zmsoft.cashier.ReceiveServiceInterface asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local hit returns the receiver directly, so calls run on the caller's thread with
            // no copying of arguments.
            if (((iin!=null)&&(iin instanceof vc.foodie.zmsoft.cashier.ReceiveServiceInterface))) {
                return ((vc.foodie.zmsoft.cashier.ReceiveServiceInterface)iin);
            }
            return new vc.foodie.zmsoft.cashier.ReceiveServiceInterface.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code)
            {
                // Answers descriptor queries without a token check.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_receivePrintResult:
                {
                    // enforceInterface throws if the caller wrote a different token, so a
                    // mismatched interface fails before any argument is read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Arguments are read in the exact order Proxy wrote them (string, int, int);
                    // reordering either side shifts every value.
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.receivePrintResult(_arg0, _arg1, _arg2);
                    // Writes the no-exception marker that Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_printFailAlarm:
                {
                    // Same token check, followed by three strings read in the printerID,
                    // printingTitle, failMsg order that Proxy writes.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.printFailAlarm(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Unknown codes go to Binder, which reports them unhandled; that false result
                    // is what makes a Proxy fall back to the default implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements vc.foodie.zmsoft.cashier.ReceiveServiceInterface
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void receivePrintResult(java.lang.String printerId, int taskId, int result) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(printerId);
                    _data.writeInt(taskId);
                    _data.writeInt(result);
                    // Flags 0 make this a two-way call that blocks until the receiver replies.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_receivePrintResult, _data, _reply, 0);
                    // False means the remote did not handle the code. If a fallback is set, it
                    // runs locally with the same arguments and the reply is skipped.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().receivePrintResult(printerId, taskId, result);
                        return;
                    }
                    // Rethrows any exception the remote side recorded in the reply.
                    _reply.readException();
                }
                finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // and any exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void printFailAlarm(String printerID, String printingTitle, String failMsg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(printerID);
                    _data.writeString(printingTitle);
                    _data.writeString(failMsg);
                    // Same pattern as receivePrintResult: a blocking call, the
                    // default-implementation fallback on false, then readException.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_printFailAlarm, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().printFailAlarm(printerID, printingTitle, failMsg);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Shared by all proxies in the process and written only through setDefaultImpl.
             */
            public static vc.foodie.zmsoft.cashier.ReceiveServiceInterface sDefaultImpl;
        }
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; caller and receiver must agree on them.
         */
        static final int TRANSACTION_receivePrintResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_printFailAlarm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * A second call throws once a value is stored. Null returns false and leaves the slot
         * empty, so a later non-null call still succeeds.
         */
        public static boolean setDefaultImpl(vc.foodie.zmsoft.cashier.ReceiveServiceInterface impl) {
            // Only one default implementation may be set
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static vc.foodie.zmsoft.cashier.ReceiveServiceInterface getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
