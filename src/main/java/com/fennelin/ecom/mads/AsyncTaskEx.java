/*
 * Runs doInBackground on a shared thread pool and returns progress, results and cancellation
 * through one static Handler, so the callbacks run on the thread whose Looper that Handler
 * captured. execute stores the parameters, calls onPreExecute on the caller's thread and submits a
 * FutureTask. When the task ends, its done hook posts either a result or a cancel message. Each
 * instance can be executed only once.
 */
package com.fennelin.ecom.mads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fennelin.ecom.mads.util.ExceptionTracker;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask variant that runs its tasks on its own thread pool and delivers
 * results, progress and cancellation on a handler.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {
    /**
     * Unbounded queue shared by every task of every subclass; since it never fills, the pool does
     * not grow past its 5 core threads and further tasks wait here.
     */
    private static final LinkedBlockingQueue<Runnable> workQueue =
            new LinkedBlockingQueue<Runnable>();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTaskEx #" + threadNumber.getAndIncrement());
        }
    };
    /**
     * Rejected tasks are dropped without an exception, so such a task reaches none of its
     * callbacks.
     */
    private static final RejectedExecutionHandler rejectedHandler =
            new ThreadPoolExecutor.DiscardPolicy();
    private static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(5, 10, 10, TimeUnit.SECONDS,
                    workQueue, threadFactory, rejectedHandler);
    /**
     * Created during class initialization, so the no-argument Handler binds to that thread's
     * Looper and every callback of every task runs there.
     */
    private static final InternalHandler messageHandler = new InternalHandler();

    private volatile Status status = Status.PENDING;

    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        public Result call() throws Exception {
            // Lowers the pool thread's priority before the work; params were stored by execute
            // before submission.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            return doInBackground(params);
        }
    };

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        // done runs on the thread that completes or cancels the future, not on the handler thread.
        @Override
        protected void done() {
            Result result = null;

            try {
                result = get();
            } catch (InterruptedException e) {
                Log.w("AsyncTaskEx", e);
                ExceptionTracker.getInstance().reportException(e);
            } catch (ExecutionException e) {
                // A failure inside doInBackground is rethrown on the completing thread and no
                // callback is posted.
                throw new RuntimeException("An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // On cancellation only onCancelled is posted and onPostExecute is skipped; the
                // message carries no data.
                messageHandler.obtainMessage(InternalHandler.MESSAGE_CANCEL,
                        new TaskMessage<Object>(AsyncTaskEx.this, (Object[]) null)).sendToTarget();
                ExceptionTracker.getInstance().reportException(e);
                return;
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing "
                        + "doInBackground()", t);
            }

            messageHandler.obtainMessage(InternalHandler.MESSAGE_RESULT,
                    new TaskMessage<Result>(AsyncTaskEx.this, result)).sendToTarget();
        }
    };

    public enum Status {
        PENDING, RUNNING, FINISHED,
    }

    /**
     * Clear all pending tasks from the work queue
     */
    public static void clearQueue() {
        // Removes not-yet-started tasks of all instances; unless later cancelled, a removed task's
        // future never completes, so it gets neither onPostExecute nor onCancelled.
        workQueue.clear();
    }

    public final Status getStatus() {
        return status;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    public final AsyncTaskEx<Params, Progress, Result> execute(Params... params) {
        // A task moves from PENDING to RUNNING here and to FINISHED only after onPostExecute, so
        // calling execute again throws in either later state.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

        onPreExecute();

        // Params must be stored before submission because the worker reads them when a pool thread
        // runs it.
        worker.params = params;
        executor.execute(future);

        return this;
    }

    protected final void publishProgress(Progress... values) {
        messageHandler.obtainMessage(InternalHandler.MESSAGE_POST_PROGRESS,
                new TaskMessage<Progress>(this, values)).sendToTarget();
    }

    private void finish(Result result) {
        onPostExecute(result);
        // Status changes only after onPostExecute returns, so within that callback getStatus still
        // reports RUNNING.
        status = Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        private static final int MESSAGE_RESULT = 1;
        private static final int MESSAGE_POST_PROGRESS = 2;
        private static final int MESSAGE_CANCEL = 3;

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            TaskMessage result = (TaskMessage) msg.obj;
            switch (msg.what) {
                case MESSAGE_RESULT:
                    // The result travels as a one-element array built by the varargs constructor,
                    // hence data[0].
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
                case MESSAGE_CANCEL:
                    result.task.onCancelled();
            }
        }
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class TaskMessage<Data> {
        final AsyncTaskEx task;
        final Data[] data;

        /**
         * Varargs wraps a single value into data; the cancel path passes a null array, which
         * onCancelled never reads.
         */
        TaskMessage(AsyncTaskEx task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
