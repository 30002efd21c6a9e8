/*
 * Process-wide singleton that routes Runnables by ThreadType to a fixed three-thread pool at
 * urgent display priority, a cached IO pool that also takes untyped and delayed tasks, or one
 * background thread running tasks in submission order.
 */
package com.zennetra.utillib.thread

import android.os.Process
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class GeekThreadPool {

    private val realTimeExecutor: ExecutorService = Executors.newFixedThreadPool(3) {
        // Process.setThreadPriority applies to the calling thread, so it runs inside the new thread
        Thread {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)
            it.run()
        }.also { thread ->
            thread.priority = Thread.MAX_PRIORITY
        }
    }

    private val ioExecutor: ExecutorService = Executors.newCachedThreadPool()

    val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    companion object {
        @get:JvmName("instance")
        val instance = GeekThreadPool()

        // Gives Java callers getInstance() alongside the instance() getter named by JvmName.
        @JvmStatic
        fun getInstance(): GeekThreadPool = instance
    }

    fun execute(task: Runnable, type: ThreadType) {
        when (type) {
            ThreadType.REAL_TIME -> realTimeExecutor.execute(task)
            ThreadType.IO -> ioExecutor.execute(task)
            ThreadType.BACKGROUND -> backgroundExecutor.execute(task)
        }
    }

    fun execute(task: Runnable) {
        ioExecutor.execute(task)
    }

    fun delayExecute(task: Runnable, timeMills: Long) {
        ioExecutor.execute {
            // The sleep holds an IO pool thread for the whole delay; zero or negative delays run
            // the task at once.
            if (timeMills > 0) Thread.sleep(timeMills)
            task.run()
        }
    }
}
