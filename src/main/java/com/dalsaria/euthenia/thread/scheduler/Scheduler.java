package com.dalsaria.euthenia.thread.scheduler;

public interface Scheduler {
    void schedule(Runnable task);
}
