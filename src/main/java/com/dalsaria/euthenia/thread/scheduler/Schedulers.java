package com.dalsaria.euthenia.thread.scheduler;

import com.dalsaria.euthenia.thread.pool.ThreadPools;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Schedulers {

    /**
     * 数据库读写串行执行
     */
    public static final Scheduler database = fromExecutor(Executors.newSingleThreadExecutor(ThreadPools.daemonThreads("euthenia-db")));

    private Schedulers() {
    }

    public static Scheduler fromExecutor(final Executor executor) {
        return new Scheduler() {
            @Override
            public void schedule(Runnable task) {
                executor.execute(task);
            }
        };
    }
}
