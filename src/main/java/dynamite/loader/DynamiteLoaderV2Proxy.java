/*
 * Client side of the second loader binder interface. Both calls write a stub binder, the fixed
 * module name, the download timeout and a second stub binder, send them, and wrap the reply binder
 * as a RemoteObject. They differ only in transaction code: 3 for createModuleV2 and 2 for the
 * fallback form.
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
 * Proxy implementation of IDynamiteLoaderV2.
 */
public final class DynamiteLoaderV2Proxy extends RemoteProxy implements IDynamiteLoaderV2 {

    @Override
    public RemoteObject createModuleV2(RemoteObjectStub remote,
            int downloadTimeout,
            RemoteObjectStub fallback) throws RemoteException {
        RemoteObject result;

        Parcel data = obtainParcel();
        int ignored = ProxyConstants.value;
        data.writeStrongBinder(remote);
        data.writeString("providerinstaller");
        data.writeInt(downloadTimeout);
        // The second binder goes last, after the timeout. This trailing binder is the only layout
        // difference from the creation calls of the first loader interface.
        data.writeStrongBinder(fallback);

        Parcel parcel = transact(data, 3);
        result = RemoteObjectStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    @Override
    public RemoteObject createModuleV2Fallback(RemoteObjectStub remoteFallback,
            int downloadTimeout,
            RemoteObjectStub fallbackFallback) throws RemoteException {
        RemoteObject result;

        Parcel data = obtainParcel();
        int ignored = ProxyConstants.value;
        data.writeStrongBinder(remoteFallback);
        data.writeString("providerinstaller");
        data.writeInt(downloadTimeout);
        data.writeStrongBinder(fallbackFallback);

        Parcel parcel = transact(data, 2);
        result = RemoteObjectStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    DynamiteLoaderV2Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }
}
