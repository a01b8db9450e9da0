package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The main service's key/value store as a binder interface (the shape the AIDL compiler gives):
 * each call names a store by number and a key; getters also take the value to return when the key
 * is absent. Stub is the service side; asInterface gives the stub itself in the same process and a
 * proxy that marshals the calls otherwise.
 */
public interface IMainInterface extends IInterface {
    boolean getBoolean(int store, String key, boolean value) throws RemoteException;

    void setBoolean(int store, String key, boolean value) throws RemoteException;

    int getInt(int store, String key, int value) throws RemoteException;

    void setInt(int store, String key, int value) throws RemoteException;

    long getLong(int store, String key, long value) throws RemoteException;

    void setLong(int store, String key, long value) throws RemoteException;

    float getFloat(int store, String key, float value) throws RemoteException;

    void setFloat(int store, String key, float value) throws RemoteException;

    double getDouble(int store, String key, double value) throws RemoteException;

    void setDouble(int store, String key, double value) throws RemoteException;

    String getString(int store, String key, String value) throws RemoteException;

    void setString(int store, String key, String value) throws RemoteException;

    void remove(int store, String key) throws RemoteException;

    abstract class Stub extends Binder implements IMainInterface {
        private static final String DESCRIPTOR = "app.core.IMainInterface";

        static final int TRANSACTION_getBoolean = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setBoolean = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getInt = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setInt = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getLong = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setLong = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getFloat = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setFloat = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getDouble = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setDouble = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getString = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setString = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_remove = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMainInterface asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMainInterface) return (IMainInterface) local;
            return new Proxy(obj);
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
            switch (code) {
                case TRANSACTION_getBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = getBoolean(data.readInt(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    setBoolean(data.readInt(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getInt: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getInt(data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setInt: {
                    data.enforceInterface(DESCRIPTOR);
                    setInt(data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLong: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getLong(data.readInt(), data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_setLong: {
                    data.enforceInterface(DESCRIPTOR);
                    setLong(data.readInt(), data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFloat: {
                    data.enforceInterface(DESCRIPTOR);
                    float result = getFloat(data.readInt(), data.readString(), data.readFloat());
                    reply.writeNoException();
                    reply.writeFloat(result);
                    return true;
                }
                case TRANSACTION_setFloat: {
                    data.enforceInterface(DESCRIPTOR);
                    setFloat(data.readInt(), data.readString(), data.readFloat());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDouble: {
                    data.enforceInterface(DESCRIPTOR);
                    double result = getDouble(data.readInt(), data.readString(), data.readDouble());
                    reply.writeNoException();
                    reply.writeDouble(result);
                    return true;
                }
                case TRANSACTION_setDouble: {
                    data.enforceInterface(DESCRIPTOR);
                    setDouble(data.readInt(), data.readString(), data.readDouble());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getString: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getString(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setString: {
                    data.enforceInterface(DESCRIPTOR);
                    setString(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_remove: {
                    data.enforceInterface(DESCRIPTOR);
                    remove(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMainInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean getBoolean(int store, String key, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeInt(value ? 1 : 0);
                    remote.transact(TRANSACTION_getBoolean, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBoolean(int store, String key, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeInt(value ? 1 : 0);
                    remote.transact(TRANSACTION_setBoolean, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getInt(int store, String key, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeInt(value);
                    remote.transact(TRANSACTION_getInt, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setInt(int store, String key, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeInt(value);
                    remote.transact(TRANSACTION_setInt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getLong(int store, String key, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeLong(value);
                    remote.transact(TRANSACTION_getLong, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLong(int store, String key, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeLong(value);
                    remote.transact(TRANSACTION_setLong, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float getFloat(int store, String key, float value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeFloat(value);
                    remote.transact(TRANSACTION_getFloat, data, reply, 0);
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setFloat(int store, String key, float value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeFloat(value);
                    remote.transact(TRANSACTION_setFloat, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public double getDouble(int store, String key, double value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeDouble(value);
                    remote.transact(TRANSACTION_getDouble, data, reply, 0);
                    reply.readException();
                    return reply.readDouble();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDouble(int store, String key, double value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeDouble(value);
                    remote.transact(TRANSACTION_setDouble, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getString(int store, String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeString(value);
                    remote.transact(TRANSACTION_getString, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setString(int store, String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    data.writeString(value);
                    remote.transact(TRANSACTION_setString, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void remove(int store, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(store);
                    data.writeString(key);
                    remote.transact(TRANSACTION_remove, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
