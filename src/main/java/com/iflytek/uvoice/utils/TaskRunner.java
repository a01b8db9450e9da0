/*
 * Runs work off the main thread through AsyncTask. runAsync wraps a Callable in a CallableTask,
 * starts it and returns it so the caller can attach a TaskCallback. The result is delivered on the
 * main thread, where a thrown exception or a null result goes to onError. execute submits a
 * Runnable to the shared AsyncTask pool without any result.
 */
package com.iflytek.uvoice.utils;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

public class TaskRunner {
    public static <T> CallableTask<T> runAsync(Callable<T> callable) {
        CallableTask<T> task = new CallableTask<>(callable);
        // execute() uses AsyncTask's default serial executor, so tasks started here run one after
        // another. callback is only read in onPostExecute, which is posted to the main thread, so
        // assigning it on the main thread right after runAsync returns is in time.
        task.execute();
        return task;
    }

    /** Runs the work on the AsyncTask pool, off the calling thread; its result is not waited for. */
    public static void execute(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    public static class CallableTask<T> extends AsyncTask<Void, Void, T> {

        private Callable<T> callable;
        public TaskCallback<T> callback;

        public CallableTask(Callable<T> callable) {
            this.callable = callable;
        }

        @Override
        protected T doInBackground(Void... voids) {
            // Any exception is printed and turned into a null result, which onPostExecute reports
            // as an error.
            try {
                return callable.call();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(T t) {
            if (callback != null) {
                // A Callable that returns null normally is also reported through onError, with the
                // generic message "Task failed.".
                if (t != null) {
                    callback.onSuccess(t);
                } else {
                    callback.onError(new Exception("Task failed."));
                }
            }
        }
    }

    public interface TaskCallback<T> {
        void onSuccess(T t);

        void onError(Exception e);
    }
}
