package app.cache;

import static org.junit.Assert.assertEquals;

import app.request.ServiceException;
import app.task.BackgroundTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The worker thread that the screens hand their tasks to.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkerThreadTest {

    private final List<String> steps = new CopyOnWriteArrayList<>();

    /**
     * Each callback is recorded in steps. runInBackground blocks until the latch opens, or for at
     * most five seconds.
     */
    private BackgroundTask task(String name, CountDownLatch working) {
        return new BackgroundTask() {
            @Override
            public void runInBackground() {
                steps.add(name + " works");
                try {
                    working.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Puts back the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void onComplete() {
                steps.add(name + " completes");
            }

            @Override
            public void onError(Exception error) {
                steps.add(name + " fails");
            }
        };
    }

    @Test
    public void aTaskHandedInWhileAnotherRunsWaitsForItsTurn() throws Exception {
        // Resets the shared error code before any task runs.
        ServiceException.setErrorCode(0);
        CountDownLatch firstWorking = new CountDownLatch(1);
        WorkerThread.getInstance(task("first", firstWorking)).start();
        // Waits until the first task is inside runInBackground, so the second one is handed in
        // while it runs.
        while (steps.isEmpty()) {
            Thread.onSpinWait();
        }
        Thread next = new Thread(() -> WorkerThread.getInstance(task("second", new CountDownLatch(0))).start());
        next.start();
        // The bounded join gives the handoff time to reach the worker. It cannot wait for
        // completion, because the second task may be waiting for the first.
        next.join(300);   // the screen hands in its next task meanwhile

        firstWorking.countDown();
        next.join();
        // Polls for all four steps for up to about five seconds (250 × 20 ms).
        for (int i = 0; i < 250 && steps.size() < 4; i++) {
            Thread.sleep(20);
        }
        assertEquals(List.of("first works", "first completes", "second works", "second completes"), steps);
    }
}
