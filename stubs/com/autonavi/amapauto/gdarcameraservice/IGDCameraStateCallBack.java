// Stand-in for the car map app's AR-camera AIDL SDK (com.autonavi.amapauto.gdarcameraservice, not served
// by any registry): the members the app calls, in the shape of the IGDCameraService binder beside it.
// The real descriptors and parcel layouts of the map app are not known.
package com.autonavi.amapauto.gdarcameraservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.autonavi.amapauto.gdarcameraservice.model.ArCameraOpenResultParam;

/** The map app's callback for the camera's state; frames come through the shared memory given in onOpened. */
public interface IGDCameraStateCallBack extends IInterface {
    void onConnected() throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onOpened(ParcelFileDescriptor memory, ArCameraOpenResultParam param, String memoryName) throws RemoteException;

    void onClosed(int code, String message) throws RemoteException;

    abstract class Stub extends Binder implements IGDCameraStateCallBack {
        public static final String DESCRIPTOR = "com.autonavi.amapauto.gdarcameraservice.IGDCameraStateCallBack";
        static final int TRANSACTION_onConnected = 1;
        static final int TRANSACTION_onDisconnected = 2;
        static final int TRANSACTION_onOpened = 3;
        static final int TRANSACTION_onClosed = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGDCameraStateCallBack asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGDCameraStateCallBack ? (IGDCameraStateCallBack) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onConnected || code > TRANSACTION_onClosed) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onConnected:
                    onConnected();
                    break;
                case TRANSACTION_onDisconnected:
                    onDisconnected();
                    break;
                case TRANSACTION_onOpened: {
                    ParcelFileDescriptor pfd = data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
                    ArCameraOpenResultParam param = data.readInt() != 0 ? ArCameraOpenResultParam.CREATOR.createFromParcel(data) : null;
                    onOpened(pfd, param, data.readString());
                    break;
                }
                default:
                    onClosed(data.readInt(), data.readString());
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IGDCameraStateCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onConnected() throws RemoteException {
                call(TRANSACTION_onConnected, start());
            }

            @Override
            public void onDisconnected() throws RemoteException {
                call(TRANSACTION_onDisconnected, start());
            }

            @Override
            public void onOpened(ParcelFileDescriptor memory, ArCameraOpenResultParam param, String memoryName) throws RemoteException {
                Parcel data = start();
                if (memory != null) {
                    data.writeInt(1);
                    memory.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                if (param != null) {
                    data.writeInt(1);
                    param.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(memoryName);
                call(TRANSACTION_onOpened, data);
            }

            @Override
            public void onClosed(int code, String message) throws RemoteException {
                Parcel data = start();
                data.writeInt(code);
                data.writeString(message);
                call(TRANSACTION_onClosed, data);
            }
        }
    }
}
