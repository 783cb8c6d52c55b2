/*
 * Client side of the first loader binder interface. Each method packs its arguments into a parcel,
 * sends it with its own transaction code through RemoteProxy.transact, reads one value from the
 * reply and recycles the reply. Every module call names the same fixed module. The plain and
 * fallback forms send identical data and differ only in the code: version uses 3 against 5, and
 * creation uses 2 against 4.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.ProxyConstants;
import ipc.RemoteProxy;
import remote.RemoteObject;
import remote.RemoteObjectStub;

/**
 * Proxy implementation of IDynamiteLoader.
 */
public final class DynamiteLoaderProxy extends RemoteProxy implements IDynamiteLoader {

    /**
     * Parcels are read back in the order they were written, so the binder, then the name, then the
     * flag is the wire layout of transaction 3.
     */
    @Override
    public int getModuleVersion(RemoteObjectStub remoteObject,
            boolean silent) throws RemoteException {
        int moduleVersion;

        Parcel data = obtainParcel();
        int ignored = ProxyConstants.value;
        data.writeStrongBinder(remoteObject);
        data.writeString("providerinstaller");
        data.writeInt(silent ? 1 : 0);

        Parcel parcel = transact(data, 3);
        // The reply is recycled right after this read, so the int must be copied out first and the
        // parcel must not be touched afterwards.
        moduleVersion = parcel.readInt();
        parcel.recycle();
        return moduleVersion;
    }

    @Override
    public RemoteObject createModule(RemoteObjectStub remoteObject,
            int downloadTimeout) throws RemoteException {
        RemoteObject result;

        Parcel data = obtainParcel();
        int ignored = ProxyConstants.value;
        data.writeStrongBinder(remoteObject);
        data.writeString("providerinstaller");
        data.writeInt(downloadTimeout);

        Parcel parcel = transact(data, 2);
        // The reply carries a binder, which asInterface wraps as a RemoteObject before the parcel
        // is recycled.
        result = RemoteObjectStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    @Override
    public int getModuleVersionFallback(RemoteObjectStub remoteObject,
            boolean silent) throws RemoteException {
        int moduleVersion;

        Parcel data = obtainParcel();
        int ignored = ProxyConstants.value;
        data.writeStrongBinder(remoteObject);
        data.writeString("providerinstaller");
        data.writeInt(silent ? 1 : 0);

        Parcel parcel = transact(data, 5);
        moduleVersion = parcel.readInt();
        parcel.recycle();
        return moduleVersion;
    }

    @Override
    public RemoteObject createModuleFallback(
            RemoteObjectStub remoteObject, int downloadTimeout)
                    throws RemoteException {
        RemoteObject result;

        Parcel data = obtainParcel();
        int ignored = ProxyConstants.value;
        data.writeStrongBinder(remoteObject);
        data.writeString("providerinstaller");
        data.writeInt(downloadTimeout);

        Parcel parcel = transact(data, 4);
        result = RemoteObjectStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    @Override
    public int getVersion() throws RemoteException {
        int version;

        // Transaction 6 sends no arguments of its own and returns one int.
        Parcel data = obtainParcel();

        Parcel parcel = transact(data, 6);
        version = parcel.readInt();
        parcel.recycle();
        return version;
    }

    DynamiteLoaderProxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }
}
