// Stand-in for the HMS task library's Tasks: fromResult and fromException give a task already
// finished with a result or an exception.
package com.huawei.hmf.tasks;

public class Tasks {

    public static <TResult> Task<TResult> fromResult(TResult result) {
        return new Finished<>(result, null);
    }

    public static <TResult> Task<TResult> fromException(Exception exception) {
        return new Finished<>(null, exception);
    }

    private static final class Finished<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        Finished(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }
    }
}
