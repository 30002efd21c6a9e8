/*
 * Caches the first read(p) result; later get calls return it, ignoring their argument.
 */
package com.xa.heard.utils.qmui;

/**
 * 用于只读取一次某个值的场景
 */
public abstract class OnceReadValue<P, T> {

    private volatile boolean isRead = false;
    private T cacheValue;

    public T get(P p) {
        if (isRead) {
            return cacheValue;
        }

        synchronized(this) {
            if (!isRead) {
                cacheValue = read(p);
                // Set after caching so the volatile write publishes cacheValue.
                isRead = true;
            }
        }

        return cacheValue;
    }

    protected abstract T read(P p);
}
