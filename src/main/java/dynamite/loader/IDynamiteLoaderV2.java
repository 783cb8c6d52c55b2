/*
 * Declares the second loader binder interface, whose two module-creation calls take a second stub
 * after the download timeout. DynamiteLoaderV2Proxy sends them as transactions 3 and 2.
 */
package dynamite.loader;

import android.os.IInterface;
import android.os.RemoteException;

import remote.RemoteObject;
import remote.RemoteObjectStub;

/**
 * Binder interface of com.google.android.gms.dynamite.IDynamiteLoaderV2.
 */
public interface IDynamiteLoaderV2 extends IInterface {

    RemoteObject createModuleV2(RemoteObjectStub remote,
            int downloadTimeout,
            RemoteObjectStub fallback) throws RemoteException;

    RemoteObject createModuleV2Fallback(RemoteObjectStub remoteFallback,
            int downloadTimeout,
            RemoteObjectStub fallbackFallback) throws RemoteException;
}
