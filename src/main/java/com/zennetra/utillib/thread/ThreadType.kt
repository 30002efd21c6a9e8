package com.zennetra.utillib.thread

/**
 * APP的各个任务对于线程需求是不同的，因此我们可以按照这些特征进行分类，
 *  如：实时、IO密集型、后台等类型
 */
enum class ThreadType {
    /**
     * 实时任务线程池
     */
    REAL_TIME,

    /**
     * IO密集型线程池
     */
    IO,

    /**
     * 后台任务线程池
     */
    BACKGROUND
}
