package com.anchorfree.bolts;

/**
 * Stand-in for the maker's task library, which is not served: the step run when a Task completes.
 */
public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
