package com.dalsaria.euthenia.core.ad.module.base;

import com.dalsaria.euthenia.thread.scheduler.Schedulers;

public class DestroyableDelegate implements IDestroyable {

    /**
     * 在数据库线程执行
     */
    protected void runInBackground(Runnable task) {
        Schedulers.database.schedule(task);
    }
}
