package com.anchorfree.bolts;

/**
 * Stand-in for the maker's task library, which is not served: hands each call on to bolts-tasks.
 */
public class TaskCompletionSource<T> {

    private final bolts.TaskCompletionSource<T> source = new bolts.TaskCompletionSource<>();
    private final Task<T> task = new Task<>(source.getTask());

    public Task<T> getTask() {
        return task;
    }

    public boolean trySetResult(T result) {
        return source.trySetResult(result);
    }

    public void setResult(T result) {
        source.setResult(result);
    }

    public void setError(Exception error) {
        source.setError(error);
    }
}
