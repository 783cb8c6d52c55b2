/*
 * Declares the five calls of the first loader binder interface. Creating a module and reading its
 * version each come in a plain and a fallback form, and a fifth call reads the loader's own
 * version. DynamiteLoaderProxy implements each call as one transaction.
 */
package dynamite.loader;

import android.os.IInterface;
import android.os.RemoteException;

import remote.RemoteObject;
import remote.RemoteObjectStub;

/**
 * Binder interface of com.google.android.gms.dynamite.IDynamiteLoader.
 */
public interface IDynamiteLoader extends IInterface {

    RemoteObject createModule(RemoteObjectStub remoteObject,
            int downloadTimeout) throws RemoteException;

    int getModuleVersion(RemoteObjectStub remoteObject,
            boolean silent) throws RemoteException;

    RemoteObject createModuleFallback(
            RemoteObjectStub remoteObject, int downloadTimeout)
                    throws RemoteException;

    int getModuleVersionFallback(RemoteObjectStub remoteObject,
            boolean silent) throws RemoteException;

    int getVersion() throws RemoteException;
}
