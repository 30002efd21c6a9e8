/*
 * Gives every callback of okdownload's speed-tracking listener an empty body. The library calls
 * these as a task starts, as each block connects, as block and total progress come in with their
 * speed, and when the task ends.
 */
package com.xa.heard.utils.remotecontrol.source

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

/**
 * Download listener whose callbacks do nothing, so a caller overrides only the ones it needs.
 */
open class OkDownloadListenerImpl : DownloadListener4WithSpeed() {
    override fun taskStart(task: DownloadTask) {}
    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {}
    override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {}
    /**
     * fromBreakpoint says whether the download resumes from saved progress; nothing here acts on
     * it.
     */
    override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {}
    override fun progressBlock(task: DownloadTask, blockIndex: Int, currentBlockOffset: Long, blockSpeed: SpeedCalculator) {}
    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {}
    override fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo, blockSpeed: SpeedCalculator) {}
    /**
     * Every way a task ends comes through here. A subclass tells completion, error and cancel
     * apart by cause, and realCause may be null.
     */
    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {}
}
