/*
 * Binder interface for a push service with six remote calls: app registration, a check of that
 * registration, clearing it, registerKCM, a readiness check and sending a message string. Stub is
 * the receiving side; it unpacks each incoming Parcel by transaction code and calls the matching
 * abstract method. Proxy is the calling side; it packs the same arguments in the same order and
 * reads the reply. asInterface picks between them, so a caller in the same process gets the Stub
 * itself and any other caller gets a Proxy wrapping the IBinder. Both sides encode booleans as an
 * int, 1 for true and 0 for false.
 */
package com.quavitia.core.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKxPushService extends IInterface
{
    /**
     * The six strings cross the Binder in this exact parameter order, so Stub and Proxy must keep
     * the same order or values land in the wrong parameters.
     */
    public boolean checkAppRegister(String appuuid, String appuname, String appname, String appchannel, String appversion, String os)
        throws RemoteException;

    public void cleanAppRegisterInfo()
        throws RemoteException;

    public boolean isOK()
        throws RemoteException;

    public boolean registerApp(String appuuid, String appuname, String appname, String appchannel, String appversion, String os)
        throws RemoteException;

    public void registerKCM()
        throws RemoteException;

    public boolean sendMessage(String msg)
        throws RemoteException;

    /**
     * Subclass Stub in the service and implement the six methods; asBinder returns this object
     * itself.
     */
    public static abstract class Stub extends Binder implements IKxPushService
    {
        /**
         * Interface token that Proxy writes first and onTransact checks with enforceInterface, so
         * both sides must use the same string; it is also the answer to INTERFACE_TRANSACTION
         * queries.
         */
        private static final String DESCRIPTOR = "com.quavitia.core.push.IKxPushService";
        /**
         * Transaction codes shared by Stub and Proxy. Each value is distinct and must map to the
         * same method on both sides.
         */
        static final int TRANSACTION_checkAppRegister = 3;
        static final int TRANSACTION_cleanAppRegisterInfo = 6;
        static final int TRANSACTION_isOK = 1;
        static final int TRANSACTION_registerApp = 4;
        static final int TRANSACTION_registerKCM = 2;
        static final int TRANSACTION_sendMessage = 5;

        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns this
            // instance to in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the local object when the binder implements
         * this interface in-process, and otherwise a Proxy that marshals each call.
         */
        public static IKxPushService asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IKxPushService))
                return (IKxPushService)iin;
            return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each method case checks the interface token, reads arguments in Proxy's write order and
         * calls the implementation. It then writes a no-exception marker before any result.
         * Unknown codes go to Binder's default handling, whose return value is passed back.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            boolean result = true;
            int replyFlag;
            switch (code)
            {
            default:
                // result stays true for every handled code, so only this path can return false.
                result = super.onTransact(code, data, reply, flags);
                break;
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                break;
            case TRANSACTION_isOK:
                data.enforceInterface(DESCRIPTOR);
                boolean _result1 = isOK();
                reply.writeNoException();
                // Booleans travel as ints: true is written as 1 and false as 0.
                replyFlag = 0;
                if (_result1)
                    replyFlag = 1;
                reply.writeInt(replyFlag);
                break;
            case TRANSACTION_registerKCM:
                data.enforceInterface(DESCRIPTOR);
                registerKCM();
                reply.writeNoException();
                break;
            case TRANSACTION_checkAppRegister:
            {
                data.enforceInterface(DESCRIPTOR);
                // Six strings are read in the same order that Proxy.checkAppRegister writes them.
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                String _arg3 = data.readString();
                String _arg4 = data.readString();
                String _arg5 = data.readString();
                boolean _result2 = checkAppRegister(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                reply.writeNoException();
                replyFlag = 0;
                if (_result2)
                    replyFlag = 1;
                reply.writeInt(replyFlag);
                break;
            }
            case TRANSACTION_registerApp:
            {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                String _arg3 = data.readString();
                String _arg4 = data.readString();
                String _arg5 = data.readString();
                boolean _result3 = registerApp(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                reply.writeNoException();
                replyFlag = 0;
                if (_result3)
                    replyFlag = 1;
                reply.writeInt(replyFlag);
                break;
            }
            case TRANSACTION_sendMessage:
            {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                // Takes one string and returns a boolean with the same 1/0 encoding.
                boolean _result4 = sendMessage(_arg0);
                reply.writeNoException();
                replyFlag = 0;
                if (_result4)
                    replyFlag = 1;
                reply.writeInt(replyFlag);
                break;
            }
            // This is the last case, so it ends the switch without a break and returns true.
            case TRANSACTION_cleanAppRegisterInfo:
                data.enforceInterface(DESCRIPTOR);
                cleanAppRegisterInfo();
                reply.writeNoException();
            }
            return result;
        }

        /**
         * Client-side implementation that turns each method call into a synchronous transact on
         * the remote binder.
         */
        private static class Proxy
            implements IKxPushService
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public boolean isOK()
                throws RemoteException
            {
                boolean result = true;
                // Parcels come from the shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isOK, _data, _reply, 0);
                    // readException rethrows any exception the remote side reported, before the
                    // result int is read.
                    _reply.readException();
                    // Any nonzero reply counts as true, matching Stub's encoding; a reply of 1
                    // leaves result true and 0 sets it false.
                    if (_reply.readInt() == 0)
                        result = false;
                    return result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerKCM()
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    // No arguments and no result, so the reply carries only the exception marker.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_registerKCM, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean checkAppRegister(String appuuid, String appuname, String appname, String appchannel, String appversion, String os)
                throws RemoteException
            {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appuuid);
                    _data.writeString(appuname);
                    _data.writeString(appname);
                    _data.writeString(appchannel);
                    _data.writeString(appversion);
                    _data.writeString(os);
                    // transact with flags 0 blocks until the remote side has written its reply.
                    this.mRemote.transact(TRANSACTION_checkAppRegister, _data, _reply, 0);
                    _reply.readException();
                    int replyValue = _reply.readInt();
                    if (replyValue != 0)
                        _result = true;
                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as checkAppRegister; only the transaction code differs.
             */
            public boolean registerApp(String appuuid, String appuname, String appname, String appchannel, String appversion, String os)
                throws RemoteException
            {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appuuid);
                    _data.writeString(appuname);
                    _data.writeString(appname);
                    _data.writeString(appchannel);
                    _data.writeString(appversion);
                    _data.writeString(os);
                    this.mRemote.transact(TRANSACTION_registerApp, _data, _reply, 0);
                    _reply.readException();
                    int replyValue = _reply.readInt();
                    if (replyValue != 0)
                        _result = true;
                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean sendMessage(String msg)
                throws RemoteException
            {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    this.mRemote.transact(TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                    int replyValue = _reply.readInt();
                    if (replyValue != 0)
                        _result = true;
                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Like registerKCM, this sends only the token and checks for a remote exception.
             */
            public void cleanAppRegisterInfo()
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_cleanAppRegisterInfo, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
