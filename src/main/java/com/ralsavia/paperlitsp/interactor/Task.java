package com.ralsavia.paperlitsp.interactor;

/**
 * Represents an operation that runs on a background thread.
 */
public interface Task extends Runnable {
}
