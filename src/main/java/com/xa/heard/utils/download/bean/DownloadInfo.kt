/*
 * Holds one download's url plus optional save path, total length, progress and title; TOTAL_ERROR
 * is the total value that marks a failure.
 */
package com.xa.heard.utils.download.bean

data class DownloadInfo(
    /**
     * 文件下载url
     */
    var url: String,
    /**
     * 文件下载保存的位置
     */
    var fileName: String? = null,
    /**
     * 文件总长度
     */
    var total: Long? = null,
    /**
     * 下载的进度
     */
    var progress: Long? = null,
    /**
     * 文件名
     */
    var title: String? = null
) {

    companion object {
        /**
         * 下载出错状态
         */
        const val TOTAL_ERROR = -1L
    }
}
