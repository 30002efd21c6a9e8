/*
 * Shared task runner that starts small and grows under load. One core thread takes tasks, up to
 * 600 wait in a bounded queue, and extra threads, up to five in all, are started only once that
 * queue is full.
 */
package com.xa.heard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager2 {
    private static ThreadPoolManager2 mInstance = new ThreadPoolManager2();
    private ThreadPoolExecutor executor;

    public static ThreadPoolManager2 getInstance(){
        return mInstance;
    }

    private long keepAliveTime = 0;
    private TimeUnit unit = TimeUnit.MINUTES;
    List<Runnable> runnables = new ArrayList<>();
    private int corePoolSize = 1;
    private int maximumPoolSize = 5;


    /**
     * When five threads are busy and 600 tasks are queued, CallerRunsPolicy runs the next task on
     * the thread that called execute(), so submission slows instead of failing. Threads beyond the
     * first exit after three idle seconds.
     */
    private ThreadPoolManager2(){
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,keepAliveTime,unit,
                new LinkedBlockingQueue<Runnable>(600),
                Executors.defaultThreadFactory(),
                /*执行策略*/
                new ThreadPoolExecutor.CallerRunsPolicy());

        /*设置线程存活的时间  但是只是在空闲状态下 如果有任务需要处理，时间无限 */
        executor.setKeepAliveTime(3, TimeUnit.SECONDS);
    }

    public void execute(Runnable runnable) {
        if (runnable == null) return;
        runnables.add(runnable);
        executor.execute(runnable);
    }

    /**
     * Drops recorded tasks that are still queued, then clears the record.
     */
    public void remove() {
        for (Runnable runnable : runnables) {
            executor.remove(runnable);
        }
        runnables.clear();
    }
}
