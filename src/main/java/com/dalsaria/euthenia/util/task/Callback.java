package com.dalsaria.euthenia.util.task;

/**
 * Callback to be run.
 */
public interface Callback {
    /**
     * Run the operation for this callback.
     */
    void run();
}
