package remote;

import android.os.IInterface;

/**
 * An object handed across a binder, as the loaders pass and return it.
 */
public interface RemoteObject extends IInterface {
}
