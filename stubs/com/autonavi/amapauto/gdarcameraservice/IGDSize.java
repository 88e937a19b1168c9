// Stand-in for the car map app's AR-camera AIDL SDK (com.autonavi.amapauto.gdarcameraservice, not served
// by any registry): the members the app calls, in the shape of the IGDCameraService binder beside it.
// The real descriptors and parcel layouts of the map app are not known.
package com.autonavi.amapauto.gdarcameraservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** A picture size offered to the map app. */
public interface IGDSize extends IInterface {
    int getWidth() throws RemoteException;

    int getHeight() throws RemoteException;

    abstract class Stub extends Binder implements IGDSize {
        public static final String DESCRIPTOR = "com.autonavi.amapauto.gdarcameraservice.IGDSize";
        static final int TRANSACTION_getWidth = 1;
        static final int TRANSACTION_getHeight = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGDSize asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGDSize ? (IGDSize) local : new Proxy(binder);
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
            if (code != TRANSACTION_getWidth && code != TRANSACTION_getHeight) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int value = code == TRANSACTION_getWidth ? getWidth() : getHeight();
            reply.writeNoException();
            reply.writeInt(value);
            return true;
        }

        private static class Proxy implements IGDSize {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private int call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getWidth() throws RemoteException {
                return call(TRANSACTION_getWidth);
            }

            @Override
            public int getHeight() throws RemoteException {
                return call(TRANSACTION_getHeight);
            }
        }
    }
}
