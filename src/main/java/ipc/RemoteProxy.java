package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the binder proxies: starts each call's parcel with the interface token and sends it.
 */
public class RemoteProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A parcel for a call, holding the interface token. */
    protected Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        // The receiving stub checks this token before reading the arguments, and rejects a call
        // without it.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Sends the call and recycles its parcel; the caller reads and recycles the reply. An exception
     * written into the reply by the other side is thrown here.
     */
    protected Parcel transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            // The caller never gets the reply on failure, so it is recycled here.
            reply.recycle();
            throw e;
        } finally {
            // The call's parcel is recycled on every path; callers must not touch it after
            // transact.
            data.recycle();
        }
        return reply;
    }
}
