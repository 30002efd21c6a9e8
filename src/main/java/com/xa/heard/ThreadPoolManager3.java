/*
 * Shared task runner with no waiting line. Each task is handed straight to one of up to three
 * threads through a SynchronousQueue, and execute() also records it for remove().
 */
package com.xa.heard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager3 {
    private static ThreadPoolManager3 mInstance = new ThreadPoolManager3();
    private ThreadPoolExecutor executor;

    public static ThreadPoolManager3 getInstance(){
        return mInstance;
    }

    private long keepAliveTime = 0;
    private TimeUnit unit = TimeUnit.MINUTES;
    List<Runnable> runnables = new ArrayList<>();
    private int corePoolSize = 3;
    private int maximumPoolSize = corePoolSize;


    private ThreadPoolManager3(){
        // With direct handoff, a fourth concurrent task finds no free thread and no queue room, so
        // CallerRunsPolicy runs it on the submitting thread. That caller is blocked until the task
        // finishes.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,keepAliveTime,unit,
                new SynchronousQueue<>(),
                Executors.defaultThreadFactory(),
                /*执行策略*/
                new ThreadPoolExecutor.CallerRunsPolicy());
        executor.setKeepAliveTime(3, TimeUnit.SECONDS);
    }

    public void execute(Runnable runnable) {
        if (runnable == null) return;
        runnables.add(runnable);
        executor.execute(runnable);
    }

    public void remove() {
        for (Runnable runnable : runnables) {
            executor.remove(runnable);
        }
        runnables.clear();
    }
}
