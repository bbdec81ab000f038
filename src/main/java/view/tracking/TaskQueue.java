package view.tracking;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the tasks from the JsonTaskDispatcher one after another on a single thread
 */

public final class TaskQueue implements AsyncTrackTask.TaskCallback {
    public final ArrayDeque<AsyncTrackTask> queue;
    public AsyncTrackTask current;

    public final BlockingQueue<Runnable> workQueue;
    public final ThreadPoolExecutor executor;

    public TaskQueue() {
        queue = new ArrayDeque<>();
        current = null;
        workQueue = new LinkedBlockingQueue<>();
        // One core thread and at most one thread, so tasks never overlap. The core thread is not
        // subject to the 1 s keep-alive.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue);
    }

    /**
     * Called when the current task is done; runs the next one
     */

    @Override
    public final void onFinished() {
        // Called from onPostExecute on the main thread. The next task starts only after the
        // previous one has delivered its result.
        current = null;
        runNext();
    }

    /**
     * Will set the callback of the tasks to the queue (allow us to notifies the job is done) and adds it to the queue.
     * If no task is running it will start the next one
     *
     * @param task the task to be executed
     */

    public final void enqueue(AsyncTrackTask task) {
        task.setCallback(this);
        queue.add(task);
        // While a task runs, new ones wait in the deque until onFinished picks them up.
        if (current == null) {
            runNext();
        }
    }

    /**
     * Run the next task in this queue
     */

    public final void runNext() {
        // poll returns null on an empty deque. current then stays null, so the next enqueue starts
        // at once.
        current = queue.poll();
        if (current != null) {
            current.executeOn(executor);
        }
    }
}
