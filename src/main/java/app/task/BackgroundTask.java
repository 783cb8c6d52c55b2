package app.task;

import app.request.ServiceException;

/**
 * The base of the tasks that the worker thread runs: the work, then its completion or its error.
 */
public abstract class BackgroundTask {

    /** The work, on the worker thread. */
    public abstract void runInBackground() throws ServiceException;

    /** After the work has succeeded. */
    public abstract void onComplete();

    /** After the work has failed. */
    public abstract void onError(Exception error);

    /**
     * Only runs the work; a ServiceException from it reaches the caller unchanged.
     */
    public void prepare() throws ServiceException {
        runInBackground();
    }

    /**
     * Only forwards to onComplete.
     */
    public void complete() {
        onComplete();
    }
}
