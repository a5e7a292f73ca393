/*
 * Defers creating a value until the first get call, then caches it and returns the cached instance
 * afterwards. The supplier runs on demand, and threadSafe chooses between double-checked locking
 * on this instance and a lock-free path. A supplier result of null is never cached, so the
 * supplier runs again on the next get.
 */
package com.dalsaria.euthenia.util.task;

/**
 *
 * 使用该类，要注意生命周期管理，不能恶意导致无法GC的问题。
 * 该类将持有引用的生命周期还交给调用者，不将其生命周期绑定在类的内部
 */
public class LazyValue<T> {

    /**
     * Declared volatile so the double-checked read outside the lock sees a fully published value
     * written by another thread.
     */
    private volatile T value;//提前设置一个占位,在没有实例化之前一直为NULL

    private boolean threadSafe = true;//是否使用同步锁
    private Supplier<T> supplier;//值提供者
    public LazyValue(Supplier<T> supplier) {
        this(true,supplier);
    }
    public LazyValue(boolean threadSafe, Supplier<T> supplier) {
        this.threadSafe = threadSafe;
        this.supplier = supplier;
    }

    private T getSynchronized() {
        T result = value;//这里可能为null
        if (result == null) {

            // The second read under the lock stops a thread that waited here from running the
            // supplier again after another thread already stored a value.
            synchronized (this) {
                result = value;
                if (result == null) {
                    result = supplier.get();//通过提供者创建值
                    value = result;
                }
            }
        }
        return result;
    }

    /**
     * Has no lock, so concurrent first calls can each run the supplier, and the last write wins.
     */
    private T getUnsynchronized() {
        T result = value;
        if (result == null) {
            result = supplier.get();
            value = result;
        }
        return result;
    }
    public T get() {
        if (threadSafe) {
            return getSynchronized();
        } else {
            return getUnsynchronized();
        }
    }
}
