package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler bound to a looper's thread.
 */
public class ImsFailureNotifier extends Handler {

    public ImsFailureNotifier(Looper looper) {
        // Messages posted here run on the given looper's thread.
        super(looper);
    }
}
