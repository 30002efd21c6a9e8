/*
 * Runs background tasks on one shared pool. A single instance, built when the class loads and
 * reached through getInstance(), owns a fixed five-thread executor with an unbounded queue.
 * execute() also records each task so that remove() can later drop whichever ones are still
 * queued.
 */
package com.xa.heard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static ThreadPoolManager mInstance = new ThreadPoolManager();
    private ThreadPoolExecutor executor;

    public static ThreadPoolManager getInstance(){
        return mInstance;
    }

    private long keepAliveTime = 12;
    private TimeUnit unit = TimeUnit.MINUTES;
    List<Runnable> runnables = new ArrayList<>();
    private int corePoolSize = 5;
    private int maximumPoolSize = corePoolSize;


    /**
     * Field initializers run before this body, so the pool gets five core and five maximum
     * threads. The 12-minute keep-alive is then replaced by three seconds, and because core
     * threads may time out, every thread exits after three idle seconds.
     */
    private ThreadPoolManager(){
        executor = new ThreadPoolExecutor(corePoolSize,maximumPoolSize,keepAliveTime,unit,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                /*执行策略*/
                new ThreadPoolExecutor.AbortPolicy());

        /*允许核心线程超时销毁*/
        executor.allowCoreThreadTimeOut(true);
        /*设置线程存活的时间  但是只是在空闲状态下 如果有任务需要处理，时间无限 */
        executor.setKeepAliveTime(3, TimeUnit.SECONDS);
    }

    public void execute(Runnable runnable) {
        if (runnable == null) return;
        // Entries stay in this record until remove() is called, even after their task has
        // finished.
        runnables.add(runnable);
        executor.execute(runnable);
    }

    /**
     * Only tasks still waiting in the queue are taken out; running tasks continue. The record is
     * cleared either way.
     */
    public void remove() {
        for (Runnable runnable : runnables) {
            executor.remove(runnable);
        }
        runnables.clear();
    }
}
