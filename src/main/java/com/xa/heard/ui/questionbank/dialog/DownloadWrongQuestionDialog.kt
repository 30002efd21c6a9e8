/*
 * Shows a single file download from a URL as a small state machine driven by mDownType. Callers
 * set the URL and label text, or a finished DownloadInfo, before showing, because onCreate reads
 * them once to fill the texts and pick the starting style. The action button starts, cancels,
 * retries or closes depending on the state, and calls DownloadHelper for the task itself.
 * Progress, completion and error events arrive through EventBus on the main thread. Progress and
 * completion are matched by URL and applied through mHandler. dismiss removes queued messages and
 * the registration.
 */
package com.xa.heard.ui.questionbank.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.eventbus.questionbank.DownloadCompleteEvent
import com.xa.heard.eventbus.questionbank.DownloadErrorEvent
import com.xa.heard.eventbus.questionbank.DownloadStateEvent
import com.xa.heard.utils.UriUtil
import com.xa.heard.utils.download.bean.DownloadInfo
import com.xa.heard.utils.download.helper.DownloadHelper
import com.xa.heard.utils.download.manage.DownloadManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadWrongQuestionDialog(context: Context) : Dialog(context, R.style.Theme_AudioDialog) {
    private var callback: OnSubmitCallback? = null
    private var btnView: TextView? = null
    private var mTvDownloadContent: TextView?=null
    private var mTvErrorContent: TextView?=null
    private var mTvDownloadPath: TextView?=null
    private var downloadProgressBar: ProgressBar? = null
    /**
     * The same context the dialog was built with; it is used for string lookups.
     */
    var mContext: Context = context
    private var showContent: String = ""
    private var downUrl: String = ""
    private var isGoDownload: Boolean = true
    private var mPath: String = "/Android/data/tj"
    private var mDownUrl: String = ""
    /**
     * Decides what the single action button does. It starts at CONFIRM_DOWNLOAD and is changed by
     * clicks and by download events.
     */
    private var mDownType = DownType.CONFIRM_DOWNLOAD


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate and is undone in dismiss; the presenter builds a new
        // dialog for each download, so an instance is not shown again after dismiss.
        EventBus.getDefault().register(this)
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_download_wrong_question)
        mTvDownloadContent = findViewById<TextView>(R.id.tv_download_content)
        mTvErrorContent = findViewById<TextView>(R.id.tv_error_data)
        mTvDownloadPath = findViewById<TextView>(R.id.tv_download_path)
        // The text is the shown content followed by the file name that DownloadManager derives
        // from mDownUrl, so setShowContent and setUrl must be called before show.
        mTvDownloadContent?.text = showContent + DownloadManager.getInstance().getFilePathName(mDownUrl)
        findViewById<TextView>(R.id.tv_download_title).text = mContext.getString(R.string.download_wrong_question_dialog_title)

        downloadProgressBar = findViewById(R.id.download_progress_bar)
        downloadProgressBar?.max = 100
        btnView = findViewById<TextView>(R.id.tv_go_exit)
        findViewById<ImageView>(R.id.img_close_window).setOnClickListener {
            dismiss()
        }
        // When setDownloadOnComplete was called beforehand, the dialog opens straight in the
        // finished state, showing the stored file name.
        if (mDownloadInfo != null) {
            mTvDownloadContent?.text = showContent + mDownloadInfo?.fileName
            setSuccessDownloadStyle()
        } else {
            setGoDownloadButton()
        }
        btnView?.setOnClickListener {
            when (mDownType) {
                DownType.CONFIRM_DOWNLOAD -> {
                    downloadProgressBar?.visibility = View.VISIBLE
                    // With an empty URL no task is added, yet the button still switches to its
                    // cancel state.
                    if (!TextUtils.isEmpty(mDownUrl))
                        DownloadHelper.getInstance(context)
                            .addDownloadTask(mDownUrl, showContent)
                    setExitDownloadButton()
                    mDownType = DownType.CANCEL_DOWNLOAD
                }
                DownType.CANCEL_DOWNLOAD -> {
                    // Cancels the task for this URL, then closes the dialog.
                    DownloadHelper.getInstance(context).cancelDownloadTaskByUrl(mDownUrl)
                    dismiss()
                }
                DownType.RESTART_DOWNLOAD -> {
                    // Retry after an error: the path and error texts are hidden and the bar is
                    // shown again before the same URL is queued.
                    mTvDownloadPath?.visibility=View.INVISIBLE
                    mTvErrorContent?.visibility=View.GONE
                    downloadProgressBar?.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(mDownUrl))
                        DownloadHelper.getInstance(context)
                            .addDownloadTask(mDownUrl, showContent)
                    setExitDownloadButton()
                    mDownType = DownType.CANCEL_DOWNLOAD
                }
                DownType.COMPLETE_DOWNLOAD -> {
                    dismiss()
                }
            }
        }
    }

    fun setShowContent(content: String) {
        showContent = content
    }

    fun setDownloadUrl(url: String) {
        downUrl = url
    }

    private fun setGoDownloadButton() {
        btnView?.setBackgroundResource(R.drawable.dialog_download_go_btn)
        btnView?.setTextColor(Color.rgb(255, 255, 255))
        btnView?.text = mContext.getString(R.string.download_wrong_question_dialog_right_btn)
    }

    private fun setExitDownloadButton() {
        btnView?.setBackgroundResource(R.drawable.dialog_download_exit_btn)
        btnView?.setTextColor(Color.rgb(102, 102, 102))
        btnView?.text = mContext.getString(R.string.download_wrong_question_dialog_exit_btn)
    }

    private fun setSuccessDownloadStyle() {
        btnView?.setBackgroundResource(R.drawable.dialog_download_go_btn)
        btnView?.setTextColor(Color.rgb(255, 255, 255))
        btnView?.text = mContext.getString(R.string.download_wrong_question_dialog_success_btn)
        downloadProgressBar?.visibility = View.INVISIBLE

        mTvDownloadPath?.visibility=View.VISIBLE

        mTvDownloadPath?.apply {
            val txtString = AApplication.getTxtString(R.string.file_save_to_path_at)
            val heardPath = UriUtil.getHeardPath()
            // Every asterisk in the template string is replaced by the path from UriUtil.
            mTvDownloadPath?.text =  txtString.replace("*",heardPath)
        }
        // From this state a button click only dismisses.
        mDownType = DownType.COMPLETE_DOWNLOAD
    }

    override fun dismiss() {
        super.dismiss()
        // A null token removes all queued callbacks and messages, including what 1 and 2.
        mHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        // Forgets the finished download and resets the application-wide isShowDownloadDialog flag.
        mDownloadInfo = null
        AApplication.isShowDownloadDialog = false
    }

    private var mDownloadInfo: DownloadInfo? = null
    /**
     * Must be called before show, since onCreate checks mDownloadInfo only once. A null title
     * leaves an empty prefix.
     */
    fun setDownloadOnComplete(t: DownloadInfo) {
        mDownloadInfo = t
        showContent = t.title ?: ""
    }


    interface OnSubmitCallback {
        fun submit()
    }

    /**
     * This URL is used to start, cancel and name the task, and the event handlers compare incoming
     * URLs against it.
     */
    fun setUrl(url: String) {
        mDownUrl = url
        Log.d("show_log_download_url","setUrl: ${mDownUrl}")
    }

    private var mProgress = 0
    /**
     * Bound to the looper of the thread that builds the dialog; the !! throws if that thread has
     * none. Message 1 redraws the bar from mProgress, and message 2 applies the finished style.
     */
    private val mHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Reads mProgress when the message is handled, so every queued message shows
                    // the newest value.
                    downloadProgressBar?.progress = mProgress
                }
                2 -> {
                    setSuccessDownloadStyle()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDownloadComplete(e: DownloadCompleteEvent?) {
        // Events for other URLs are ignored. TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(e?.t?.url, mDownUrl)) {
            mHandler.sendEmptyMessage(2)
            mTvDownloadContent?.text=showContent + (e?.t?.fileName)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDownloadError(e: DownloadErrorEvent?) {
        // Unlike the other handlers, this one does not compare URLs, so any error event moves the
        // dialog to its retry state.
        showErrorDialogStyle()
    }

    /**
     * Only the button text changes here, not its background. The bar is hidden and reset to 0
     * through message 1 so that a retry starts empty.
     */
    private fun showErrorDialogStyle(){
        downloadProgressBar?.visibility=View.GONE
        mTvDownloadPath?.visibility=View.INVISIBLE
        mTvErrorContent?.visibility=View.VISIBLE
        mTvErrorContent?.setText(R.string.download_file_error)
        btnView?.setText(R.string.restart_download)
        mDownType = DownType.RESTART_DOWNLOAD
        mProgress = 0
        mHandler.sendEmptyMessage(1)
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDownloadProgressState(e: DownloadStateEvent?) {
        Log.d("show_lg10_equals", "TextUtils.equals(e?.t?.url, mDownUrl):" + TextUtils.equals(e?.t?.url, mDownUrl))
        Log.d("show_lg10_equals", "progress:" + e?.t?.progress)
        if (TextUtils.equals(e?.t?.url, mDownUrl)) {
            // Percent of the total: 30 of 120 gives 3000 / 120 = 25, which the bar shows against
            // its max of 100.
            mProgress = ((e?.t?.progress!! * 100) / e?.t?.total!!).toInt()
            Log.d("show_lg10_equals", "progress:" + mProgress + "  total:" + e?.t?.total!!)
            mHandler.sendEmptyMessage(1)
            mPath = e?.t?.fileName ?: ""
        }
    }


    /**
     * States of the action button: CONFIRM starts the task, CANCEL stops it and closes, RESTART
     * retries after an error, and COMPLETE only closes.
     */
    enum class DownType {
        CONFIRM_DOWNLOAD,//确认下载
        CANCEL_DOWNLOAD,//取消下载
        RESTART_DOWNLOAD,//重新下载
        COMPLETE_DOWNLOAD//下载完成
    }

}
