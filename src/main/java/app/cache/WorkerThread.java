/*
 * Runs a BackgroundTask on one reusable thread. Each pass calls prepare, treats a nonzero
 * ServiceException error code as a failure, then calls complete, and sends any exception to
 * onError before waiting. run holds the thread's monitor except while waiting, so getInstance
 * swaps tasks only between passes. start either launches the thread or wakes it with notify for
 * another pass.
 */
package app.cache;

import android.support.v4.media.session.AppHelper;

import app.util.ApiClient;
import app.request.ServiceException;
import app.task.BackgroundTask;

public final class WorkerThread extends Thread {

    protected BackgroundTask task;
    protected static WorkerThread instance;

    protected WorkerThread(BackgroundTask work) {

        task = work;

    }

    @Override
    public final synchronized void run() {

        super.run();

        while (true) {

            try {

                task.prepare();

                if (ServiceException.getErrorCode() != 0) {
                    throw new ServiceException();
                }

                task.complete();

            } catch (Exception error) {

                AppHelper.logError(error);
                ApiClient.reportFailure();
                task.onError(error);

            }

            // An interrupt is only logged; the loop then runs the current task again.
            try {
                wait();
            } catch (InterruptedException error) {
                AppHelper.logError(error);
                ApiClient.reportFailure();
            }

        }

    }

    public static WorkerThread getInstance(BackgroundTask task) {

        if (instance == null) {
            instance = new WorkerThread(task);
        } else {
            // waits, as start does, until the worker has finished its current task
            synchronized (instance) {
                instance.task = task;
            }
        }

        return instance;

    }

    @Override
    public final synchronized void start() {

        if (!isAlive()) {
            super.start();
        } else {
            notify();
        }

    }

}
