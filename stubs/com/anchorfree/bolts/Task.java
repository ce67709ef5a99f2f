/*
 * Wraps a bolts-tasks Task and forwards each call to it; continueWith passes the continuation this
 * wrapper, not the finished inner task.
 */
package com.anchorfree.bolts;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the maker's task library, which is not served: hands each call on to bolts-tasks.
 */
public class Task<T> {

    private final bolts.Task<T> task;

    Task(bolts.Task<T> task) {
        this.task = task;
    }

    public static <T> Task<T> forResult(T value) {
        return new Task<>(bolts.Task.forResult(value));
    }

    public static <T> Task<T> callInBackground(Callable<T> callable) {
        return new Task<>(bolts.Task.callInBackground(callable));
    }

    public boolean waitForCompletion(long duration, TimeUnit timeUnit) throws InterruptedException {
        return task.waitForCompletion(duration, timeUnit);
    }

    public T getResult() {
        return task.getResult();
    }

    public Exception getError() {
        return task.getError();
    }

    public boolean isFaulted() {
        return task.isFaulted();
    }

    public boolean isCancelled() {
        return task.isCancelled();
    }

    public <R> Task<R> continueWith(Continuation<T, R> continuation) {
        return new Task<>(task.continueWith(done -> continuation.then(this)));
    }
}
