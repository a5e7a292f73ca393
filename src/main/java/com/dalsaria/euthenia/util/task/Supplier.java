package com.dalsaria.euthenia.util.task;

/**
 * Function that returns an object.
 * @param <Result> Return type of the {@code get} method.
 */
public interface Supplier<Result> {
    /**
     * Called by LazyValue, at most once unless it returns null.
     */
    Result get();
}
