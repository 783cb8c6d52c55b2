package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The local side of a {@link RemoteObject}: a binder that the loaders write into their calls.
 */
public abstract class RemoteObjectStub extends Binder implements RemoteObject {

    public static final String DESCRIPTOR = "remote.RemoteObject";

    protected RemoteObjectStub() {
        // Registers this object, so queryLocalInterface returns it in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The object behind a binder: the local one in this process, else a proxy; null for null. */
    public static RemoteObject asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // In the same process the object itself is returned, with no proxy.
        if (local instanceof RemoteObject) {
            return (RemoteObject) local;
        }
        // Otherwise a wrapper that only hands back the binder; it makes no calls of its own.
        return new RemoteObject() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
