/*
 * Defines the binder contract a client uses to drive a named camera held by a service: register or
 * drop a state callback, ask about AR support, recommended size, connection and open state, and
 * make init, open, close and uninit calls. Stub decodes each incoming transaction by its code and
 * calls the subclass that implements the methods. Proxy encodes each call into a Parcel with the
 * same code and field order, then decodes the reply. Boolean results travel as an int of 1 or 0. A
 * default implementation kept in Proxy answers a call in place of the remote when transact returns
 * false, and Default is a do-nothing implementation that returns false or null.
 */
package com.autonavi.amapauto.gdarcameraservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import com.autonavi.amapauto.gdarcameraservice.model.GDArCameraParam;

/**
 * Each method addresses one camera by its name and can throw RemoteException when the call crosses
 * processes; every result except getRecommendSize is a success or state flag.
 */
public interface IGDCameraService extends IInterface {
    /**
     * 注册摄像头状态回调
     */
    boolean registerCameraStateCallback(String cameraName, IGDCameraStateCallBack callBack) throws RemoteException;

    /**
     * 解绑摄像头状态回调
     */
    boolean unregisterCameraStateCallback(String cameraName, IGDCameraStateCallBack callBack) throws RemoteException;

    /**
     * 是否支持AR导航
     */
    boolean isSupportArNavi(String cameraName) throws RemoteException;

    /**
     * 获取推荐尺寸
     */
    IGDSize getRecommendSize(String cameraName) throws RemoteException;

    /**
     * 摄像头是否连接
     */
    boolean isCameraConnected(String cameraName) throws RemoteException;

    /**
     * 摄像头是否打开
     */
    boolean isCameraOpened(String cameraName) throws RemoteException;

    /**
     * 初始化摄像头
     */
    boolean initCamera(String cameraName, GDArCameraParam cameraParam, Surface surface) throws RemoteException;

    /**
     * 打开摄像头
     */
    boolean openCamera(String cameraName) throws RemoteException;

    /**
     * 关闭摄像头
     */
    boolean closeCamera(String cameraName) throws RemoteException;

    /**
     * 释放摄像头
     */
    boolean unInitCamera(String cameraName) throws RemoteException;

    /**
     * A service-side object extends this and implements the ten interface methods; onTransact
     * turns each incoming transaction into a call on one of them and writes the result back.
     */
    public static abstract class Stub extends Binder implements IGDCameraService {
        /**
         * Interface token that every Proxy call writes first and that onTransact checks with
         * enforceInterface; both sides need the identical string or the call is rejected with a
         * SecurityException.
         */
        public static final String DESCRIPTOR = "com.autonavi.amapauto.gdarcameraservice.IGDCameraService";
        /**
         * Transaction codes, one per method; Proxy sends the number and onTransact switches on it,
         * so a client and a service that number the methods differently would run the wrong
         * method.
         */
        public static final int TRANSACTION_registerCameraStateCallback = 1;
        public static final int TRANSACTION_unregisterCameraStateCallback = 2;
        public static final int TRANSACTION_isSupportArNavi = 3;
        public static final int TRANSACTION_getRecommendSize = 4;
        public static final int TRANSACTION_isCameraConnected = 5;
        public static final int TRANSACTION_isCameraOpened = 6;
        public static final int TRANSACTION_initCamera = 7;
        public static final int TRANSACTION_openCamera = 8;
        public static final int TRANSACTION_closeCamera = 9;
        public static final int TRANSACTION_unInitCamera = 10;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @SuppressWarnings("WeakerAccess")
        public static IGDCameraService asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy wrapped around nothing.
            if (binder == null) {
                return null;
            } else {
                // In the service's own process this returns the Stub itself and calls skip
                // parceling; from another process the lookup gives null and calls go through a new
                // Proxy.
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (iInterface != null && iInterface instanceof IGDCameraService) ?
                        (IGDCameraService) iInterface :
                        new Proxy(binder);
            }
        }

        public static boolean setDefaultImpl(IGDCameraService impl) {
            // Once an implementation is stored, any further call throws; a null argument returns
            // false and leaves the stored value unchanged.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IGDCameraService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, while Proxy returns the remote handle it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String description = DESCRIPTOR;
            switch (code) {
                // Standard interface-query code from IBinder: the reply holds only the descriptor,
                // with no token check and no exception header.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(description);
                    return true;
                }
                case TRANSACTION_registerCameraStateCallback: {
                    // Rejects the call unless the caller wrote DESCRIPTOR first, as Proxy does;
                    // the fields after it are read in exactly the order Proxy wrote them.
                    data.enforceInterface(description);
                    String cameraName = data.readString();
                    // The callback arrives as a binder, and asInterface wraps it so the service
                    // can call back into the client's process; a null binder from the client gives
                    // a null callback.
                    IGDCameraStateCallBack callBack = IGDCameraStateCallBack.Stub.asInterface(data.readStrongBinder());
                    int result = registerCameraStateCallback(cameraName, callBack) ? 1 : 0;
                    // The exception header goes before the result because Proxy calls
                    // readException before readInt; a true result is written as 1 and a false one
                    // as 0.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_unregisterCameraStateCallback: {
                    data.enforceInterface(description);
                    String cameraName = data.readString();
                    IGDCameraStateCallBack callBack = IGDCameraStateCallBack.Stub.asInterface(data.readStrongBinder());
                    int result = unregisterCameraStateCallback(cameraName, callBack) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isSupportArNavi: {
                    data.enforceInterface(description);
                    String cameraName = data.readString();
                    int result = isSupportArNavi(cameraName) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getRecommendSize: {
                    data.enforceInterface(description);
                    String cameraName = data.readString();
                    // The size object goes back as a binder rather than flattened data, so the
                    // client gets an interface object; a null result is written as a null binder.
                    IGDSize size = getRecommendSize(cameraName);
                    reply.writeNoException();
                    reply.writeStrongBinder(size != null ? size.asBinder() : null);
                    return true;
                }
                case TRANSACTION_isCameraConnected: {
                    data.enforceInterface(description);
                    String cameraName = data.readString();
                    int result = isCameraConnected(cameraName) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isCameraOpened: {
                    data.enforceInterface(description);
                    String cameraName = data.readString();
                    int result = isCameraOpened(cameraName) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_initCamera: {
                    data.enforceInterface(description);
                    String cameraName = data.readString();
                    GDArCameraParam cameraParam;
                    // Each parcelable argument is preceded by an int flag: 0 means null and
                    // nothing follows, and any other value means the object's fields follow. The
                    // param is read before the surface to match the Proxy's write order; swapping
                    // the reads would misread the parcel.
                    if (0 != data.readInt()) {
                        cameraParam = GDArCameraParam.CREATOR.createFromParcel(data);
                    } else {
                        cameraParam = null;
                    }
                    Surface surface;
                    if (0 != data.readInt()) {
                        // The Surface is rebuilt from the parcel here, so the service works with
                        // the surface the client passed in.
                        surface = Surface.CREATOR.createFromParcel(data);
                    } else {
                        surface = null;
                    }
                    int result = initCamera(cameraName, cameraParam, surface) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_openCamera: {
                    data.enforceInterface(description);
                    String cameraName = data.readString();
                    int result = openCamera(cameraName) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_closeCamera: {
                    data.enforceInterface(description);
                    String cameraName = data.readString();
                    int result = closeCamera(cameraName) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_unInitCamera: {
                    data.enforceInterface(description);
                    String cameraName = data.readString();
                    int result = unInitCamera(cameraName) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            // Codes not handled above go to Binder's own handling, which returns false for a code
            // it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        @SuppressWarnings("unused")
        public static class Proxy implements IGDCameraService {
            /**
             * Handle to the remote service's binder; every call in this class is sent through it.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Gives the same token string that every call writes with writeInterfaceToken.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Fallback shared by every Proxy in the process; Stub.setDefaultImpl sets it, and each
             * method consults it when transact returns false.
             */
            public static IGDCameraService sDefaultImpl;

            @Override
            public boolean registerCameraStateCallback(String cameraName, IGDCameraStateCallBack callBack) throws RemoteException {
                // The Parcels come from a pool and are returned in the finally block even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    // The token goes first, then the arguments in the order onTransact reads them.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cameraName);
                    // The callback is sent as its binder, so the service gets a reference it can
                    // call rather than a copy; a null callback is written as a null binder.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    // transact returns the value the remote onTransact returned, which is false
                    // for a code the remote did not handle.
                    boolean status = mRemote.transact(TRANSACTION_registerCameraStateCallback, data, reply, 0);
                    // On false, if a default implementation is set, it answers the call in this
                    // process with the same arguments; in every other case the reply is read.
                    if (!status && IGDCameraService.Stub.getDefaultImpl() != null) {
                        result = IGDCameraService.Stub.getDefaultImpl().registerCameraStateCallback(cameraName, callBack);
                    } else {
                        // Rethrows in this process any exception the service reported in the reply
                        // header; otherwise the int that follows is the result, and any non-zero
                        // value counts as true.
                        reply.readException();
                        result = reply.readInt() != 0;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean unregisterCameraStateCallback(String cameraName, IGDCameraStateCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cameraName);
                    // Same layout as registration: token, camera name, then the callback's binder
                    // or a null binder.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    boolean status = mRemote.transact(TRANSACTION_unregisterCameraStateCallback, data, reply, 0);
                    if (!status && IGDCameraService.Stub.getDefaultImpl() != null) {
                        result = IGDCameraService.Stub.getDefaultImpl().unregisterCameraStateCallback(cameraName, callBack);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isSupportArNavi(String cameraName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cameraName);
                    // The single-name queries from here on send only the token and the camera
                    // name, and differ only in their transaction code.
                    boolean status = mRemote.transact(TRANSACTION_isSupportArNavi, data, reply, 0);
                    if (!status && IGDCameraService.Stub.getDefaultImpl() != null) {
                        result = IGDCameraService.Stub.getDefaultImpl().isSupportArNavi(cameraName);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public IGDSize getRecommendSize(String cameraName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IGDSize result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cameraName);
                    boolean status = mRemote.transact(TRANSACTION_getRecommendSize, data, reply, 0);
                    // On the fallback path the result comes from the default implementation and
                    // can be null.
                    if (!status && IGDCameraService.Stub.getDefaultImpl() != null) {
                        result = IGDCameraService.Stub.getDefaultImpl().getRecommendSize(cameraName);
                    } else {
                        reply.readException();
                        // This reply holds a binder, not an int; IGDSize.Stub.asInterface wraps it
                        // for use in this process.
                        result = IGDSize.Stub.asInterface(reply.readStrongBinder());
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isCameraConnected(String cameraName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cameraName);
                    boolean status = mRemote.transact(TRANSACTION_isCameraConnected, data, reply, 0);
                    if (!status && IGDCameraService.Stub.getDefaultImpl() != null) {
                        result = IGDCameraService.Stub.getDefaultImpl().isCameraConnected(cameraName);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isCameraOpened(String cameraName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cameraName);
                    boolean status = mRemote.transact(TRANSACTION_isCameraOpened, data, reply, 0);
                    if (!status && IGDCameraService.Stub.getDefaultImpl() != null) {
                        result = IGDCameraService.Stub.getDefaultImpl().isCameraOpened(cameraName);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean initCamera(String cameraName, GDArCameraParam cameraParam, Surface surface) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cameraName);
                    // Writes 1 and then the param's fields, or only 0 for null, so onTransact
                    // knows whether a GDArCameraParam follows; for example, initCamera(name, null,
                    // surface) sends the token, the name, 0, 1 and then the surface data.
                    if (cameraParam != null) {
                        data.writeInt(1);
                        cameraParam.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (surface != null) {
                        data.writeInt(1);
                        // The surface is flattened here and rebuilt with Surface.CREATOR on the
                        // service side.
                        surface.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_initCamera, data, reply, 0);
                    if (!status && IGDCameraService.Stub.getDefaultImpl() != null) {
                        // The fallback receives the caller's original param and surface objects,
                        // not copies read back from the parcel.
                        result = IGDCameraService.Stub.getDefaultImpl().initCamera(cameraName, cameraParam, surface);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean openCamera(String cameraName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cameraName);
                    // open, close and uninit use the same request shape as the queries; only the
                    // code differs, and the service's boolean answer says whether the step
                    // succeeded.
                    boolean status = mRemote.transact(TRANSACTION_openCamera, data, reply, 0);
                    if (!status && IGDCameraService.Stub.getDefaultImpl() != null) {
                        result = IGDCameraService.Stub.getDefaultImpl().openCamera(cameraName);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean closeCamera(String cameraName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cameraName);
                    boolean status = mRemote.transact(TRANSACTION_closeCamera, data, reply, 0);
                    if (!status && IGDCameraService.Stub.getDefaultImpl() != null) {
                        result = IGDCameraService.Stub.getDefaultImpl().closeCamera(cameraName);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean unInitCamera(String cameraName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cameraName);
                    boolean status = mRemote.transact(TRANSACTION_unInitCamera, data, reply, 0);
                    if (!status && IGDCameraService.Stub.getDefaultImpl() != null) {
                        result = IGDCameraService.Stub.getDefaultImpl().unInitCamera(cameraName);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

        }

    }

    /**
     * Every method returns false or null, and asBinder returns null as well. An instance can be
     * passed to Stub.setDefaultImpl so that a transact returning false yields these values instead
     * of a reply read from the parcel.
     */
    class Default implements IGDCameraService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean registerCameraStateCallback(String cameraName, IGDCameraStateCallBack callBack) {
            return false;
        }

        @Override
        public boolean unregisterCameraStateCallback(String cameraName, IGDCameraStateCallBack callBack) {
            return false;
        }

        @Override
        public boolean isSupportArNavi(String cameraName) {
            return false;
        }

        /**
         * A null size here matches what Stub sends as a null binder when the service has no size.
         */
        @Override
        public IGDSize getRecommendSize(String cameraName) {
            return null;
        }

        @Override
        public boolean isCameraConnected(String cameraName) {
            return false;
        }

        @Override
        public boolean isCameraOpened(String cameraName) {
            return false;
        }

        @Override
        public boolean initCamera(String cameraName, GDArCameraParam cameraParam, Surface surface) {
            return false;
        }

        @Override
        public boolean openCamera(String cameraName) {
            return false;
        };

        @Override
        public boolean closeCamera(String cameraName) {
            return false;
        }

        @Override
        public boolean unInitCamera(String cameraName) {
            return false;
        }
    }
}
