/*
 * Shows the recordings of one topic, loaded through RecordViewModel into a shared ArrayList that
 * the RecordListAdapter renders. The user can play, push, share or collect them, or enter a
 * selection mode. When a student action is passed in, the screen switches to upload mode: tapping
 * an item's third action uploads that recording to the action instead of opening the more menu.
 * onResume reloads the records and resets or rechecks canUploadDevice, which the
 * subCurrStudentClass observer also sets and the more menu reads. Back presses leave selection
 * mode before closing the screen.
 */
package com.xa.heard.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.RecordListAdapter
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.loadBlur
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.setStatusBarTran
import com.xa.heard.extension.showResMoreMenu
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.mainlisten.activity.SaveRecordDataActivity
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.ui.school.bean.formatIsoToDate
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.BottomMenu
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar
import java.net.URL
import java.util.Date

class RecordListActivity : AActivity() {

    companion object {
        /**
         * Starts the screen. The extra keys must match those read by the lazy properties below.
         * Both topic and studentAction may be null, and a null studentAction means browse mode.
         */
        @JvmStatic
        fun toInstance(context: Context,
                       topic: RecordTopic?,
                       studentAction: StudentActionBean?,
                       actionDate: String,
                       timeoutDate: String) {
            Intent(context, RecordListActivity::class.java).apply {
                putExtra("studentAction", studentAction)
                putExtra("topic", topic)
                putExtra("actionDate", actionDate)
                putExtra("timeoutDate", timeoutDate)
            }.run {
                context.startActivity(this)
            }
        }
    }

    /**
     * Passed to showResMoreMenu. It stays false unless the class observer reports a non-null class
     * while a child id is set.
     */
    private var canUploadDevice = false

    /**
     * Empty when the extra is missing. It is parsed with the "yyyy-MM-dd HH:mm:ss" pattern only
     * when an upload is attempted.
     */
    private val timeoutDate by lazy { intent?.getStringExtra("timeoutDate") ?: "" }

    /**
     * Whether this is non-null decides the whole screen's mode: the adapter flags, the click
     * handlers and the play bar's visibility.
     */
    private val studentActionNullable by lazy {
        intent?.getParcelableExtra<StudentActionBean>("studentAction")
    }

    private val actionDate by lazy { intent?.getStringExtra("actionDate") ?: "" }

    /**
     * When null, getTopicRecords receives an empty id and the title falls back to the my_list
     * string.
     */
    private val topic by lazy { intent.getParcelableExtra<RecordTopic>("topic") }

    private val recordViewModel by lazy { ViewModelProvider(this).get(RecordViewModel::class.java) }

    private val recordList = ArrayList<ResBean.ItemsBean>()
    /**
     * The first flag is true in upload mode and the second in browse mode. The three click
     * callbacks are item tap, play-one and more/upload, and in upload mode only the last one acts.
     */
    private val recordAdapter by lazy {
        RecordListAdapter(studentActionNullable != null, studentActionNullable == null, recordList).apply {
            onClick({
                if (studentActionNullable == null) startActivity(DetailWebActivity.initIntent(this@RecordListActivity, URLHelper.RES_DETIAL_PREFIX + it.res_id, it.name, it.res_id))
            }, {
                if (studentActionNullable == null)
                    sendMsg(arrayListOf(it))
            }, {
                if (studentActionNullable == null) {
                    // The topic id and name are copied onto the item before asBaseRes, so the
                    // menu's actions carry the channel the item belongs to.
                    it.channelId = topic?.id?.toString() ?: ""
                    it.channel_name = topic?.channelName ?: ""
                    this@RecordListActivity.showResMoreMenu(it.asBaseRes(), {
                        sendMsg(arrayListOf(it))
                    }, {
                        startActivity(DetailWebActivity.initIntent(this@RecordListActivity, URLHelper.RES_DETIAL_PREFIX + it.res_id, it.name, it.res_id))
                    }, inRecord = true, canUploadDevice = canUploadDevice)
                } else {
                    val student = studentActionNullable ?: return@onClick
                    // If timeoutDate is empty or cannot be parsed, the end date falls back to now.
                    // The deadline check below then does not block the upload, because the
                    // fallback and the check use the same moment.
                    val now = Date()
                    val endDateShow = formatIsoToDate("yyyy-MM-dd HH:mm:ss", timeoutDate) ?: now
                    if (studentActionNullable != null && endDateShow.before(now)) {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.timeout_last_time_n, timeoutDate))
                        return@onClick
                    }
                    // maxDuration is multiplied by 60 before comparing. For example, maxDuration 5
                    // gives 300, so an item with duration 300 passes and one with 301 is rejected
                    // with a toast.
                    if (student.maxDuration * 60 < it.duration) {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.audio_duration_over_max_n, student.maxDuration)
                        )
                        return@onClick
                    }
                    // only the path part of the recording's URL is uploaded
                    val ossKey = try {
                        URL(it.url ?: "").path
                    } catch (e: Exception) {
                        // URL("") and URLs without a protocol throw MalformedURLException. In that
                        // case the whole url string, or an empty one when url is null, is sent as
                        // the key.
                        it.url ?: ""
                    }
                    // The student's own endDateShow field is sent here, not the local endDateShow
                    // parsed above.
                    HttpUtil.res().uploadStudentShow(it.name,
                            student.id,
                            actionDate,
                            student.endDateShow,
                            ossKey,
                            StudyTaskShared.getCurrentStudyTaskChildId().toString(),
                            it.duration.toLong(),
                            it.res_id)
                            .requestBackOver("上传录音到班级活动",
                                    {
                                        // The response may arrive after the activity is gone, so
                                        // both callbacks return early instead of showing toasts or
                                        // finishing a destroyed screen. This callback shows a
                                        // failure toast only when it receives false.
                                        if (isDestroyed) return@requestBackOver
                                        if (!it) {
                                            StandToastUtil.showNewMsg(mContext.getString(R.string.upload_device_fail))
                                        }
                                    }, {
                                if (isDestroyed) return@requestBackOver
                                if (it.ret) {
                                    // On success, this screen and the topic list, save-record and
                                    // save-record-data screens are all finished, so the user
                                    // leaves the whole recording flow.
                                    finish()
                                    ActivityUtils.finishActivity(RecordTopicListActivity::class.java)
                                    ActivityUtils.finishActivity(SaveRecordActivity::class.java)
                                    ActivityUtils.finishActivity(SaveRecordDataActivity::class.java)
                                    StandToastUtil.showNewMsg(mContext.getString(R.string.upload_device_success))
                                } else {
                                    StandToastUtil.showNewMsg(mContext.getString(R.string.upload_device_fail))
                                }
                            })
                }

            })
            // The first callback keeps select-all checked only when every item is selected. The
            // second receives whether selection mode is on and swaps the bottom menu and select
            // bar with the play bar. It also clears select-all on every switch.
            onSelectChange({ pos, items ->
                findViewById<CheckBox>(R.id.cb_record_list_select_all).isChecked = items.size == recordList.size
            }, {
                if (it) {
                    findViewById<BottomMenu>(R.id.bm_record_bottom_menu).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_record_play_bar).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_record_select_bar).visibility = View.VISIBLE
                } else {
                    findViewById<BottomMenu>(R.id.bm_record_bottom_menu).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_record_play_bar).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_record_select_bar).visibility = View.GONE
                }
                findViewById<CheckBox>(R.id.cb_record_list_select_all).isChecked = false
            })
        }
    }


    /**
     * The list is refilled in place because the adapter holds this same ArrayList. In the count
     * text every "*" becomes the size, e.g. 12 items give "12". The empty state is decided 100 ms
     * later from the list as it is at that moment.
     */
    private val observer = Observer<List<ResBean.ItemsBean>> {
        hideLoadingDialog()
        recordList.clear()
        recordList.addAll(it)
        recordAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_record_list_num).text = mContext.getString(R.string.much_song).replace("*", "${recordList.size}")

        findViewById<EmptyLayout>(R.id.el_record_no_data).postDelayed({
            if (recordList.isEmpty()) {
                findViewById<EmptyLayout>(R.id.el_record_no_data).showNoData(mContext.getString(R.string.your_topic_is_empty))
            } else {
                findViewById<EmptyLayout>(R.id.el_record_no_data).show()
            }
        }, 100)
    }

    /**
     * The observers are attached first, and then the loading dialog is shown. The record observer
     * hides the dialog when the data arrives.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        recordViewModel.subRecord().observe(this, observer)

        recordViewModel.subCurrStudentClass().observe(this, Observer {
            // True only when a child id is set and the emitted class is non-null.
            canUploadDevice = StudyTaskShared.getCurrentStudyTaskChildId() != 0L && it != null
        })

        recordViewModel.subLoadingDialogShow().observe(this, Observer {
            if (it)
                showLoadView()
            else
                hideLoadView()
        })
        showLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun initView() {
        super.initView()
        // The layout must be set before any findViewById call below, or those calls find no views.
        setContentView(R.layout.activity_record_list)
        setStatusBarTran()
        initTitle()

        // The play bar is hidden in upload mode so only the upload action is offered.
        findViewById<LinearLayout>(R.id.ll_record_play_bar)?.run {
            visibility = if (studentActionNullable == null) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }


        // The header is filled from the topic extra before the records load. The observer later
        // overwrites the count with the loaded list's size.
        topic?.run {
            findViewById<ImageView>(R.id.iv_record_list_poster).loadRoundIcon(poster)

            findViewById<ImageView>(R.id.iv_record_list_poster_blur).loadBlur(poster)
            findViewById<TextView>(R.id.tv_record_list_title).text = channelName
            findViewById<TextView>(R.id.tv_record_list_num).text = mContext.getString(R.string.much_song).replace("*", "$count")
        }

        findViewById<TextView>(R.id.tv_record_list_menu_play).setOnClickListener {
            // continuePlay starts from the given index. allPlay and randomPlay both send the whole
            // list, and randomPlay warns instead when the list is empty. The last lambda enters
            // selection mode.
            PopUtil.choosePlayMode(this, findViewById<TextView>(R.id.tv_record_list_menu_play), 0, recordList, object : PopUtil.PlayMode {
                override fun continuePlay(index: Int, playTime: Int) {
                    sendMsgWithPosition(recordList, index)
                }

                override fun allPlay() {
                    sendMsg(recordList)
                }

                override fun randomPlay() {
                    if (recordList.isNotEmpty())
                        sendMsg(recordList)
                    else ToastUtil.warn(mContext.getString(R.string.now_res_is_empty))
                }
            }, {
                recordAdapter.enterSelectMode()
            })
        }

        findViewById<TextView>(R.id.tv_record_list_menu_push).setOnClickListener {
            PopUtil.choosePushMode(this, findViewById<TextView>(R.id.tv_record_list_menu_push), recordList, {
                recordAdapter.enterSelectMode()
            })
        }

        findViewById<CheckBox>(R.id.cb_record_list_select_all).setOnClickListener {
            // The argument is true unless everything is already selected, so a second tap on a
            // full selection clears it.
            recordAdapter.selectAll(recordAdapter.selectItems.size != recordList.size)
        }

        findViewById<TextView>(R.id.tv_record_list_cancel_select).setOnClickListener {
            recordAdapter.exitSelectMode()
        }

        findViewById<RecyclerView>(R.id.rv_record_list).apply {
            layoutManager = LinearLayoutManager(this@RecordListActivity)
            adapter = recordAdapter
            setNestedScrollingEnabled(false)
            setHasFixedSize(false)
        }

        // The four actions, in order, are play, push to audio, share and collect. Each warns when
        // nothing is selected, and otherwise acts on the selection and then leaves selection mode.
        findViewById<BottomMenu>(R.id.bm_record_bottom_menu).menu({
            recordAdapter.selectItems.run {
                if (isEmpty()) {
                    ToastUtil.warn(mContext.getString(R.string.select_a_resource))
                } else {
                    sendMsg(this)
                    recordAdapter.exitSelectMode()
                }
            }
        }, {
            recordAdapter.selectItems.run {
                if (isEmpty()) {
                    ToastUtil.warn(mContext.getString(R.string.select_a_resource))
                } else {
                    startActivity(PushToAudioActivity.initIntent(this@RecordListActivity, this))
                    recordAdapter.exitSelectMode()
                }
            }
        }, {
            recordAdapter.selectItems.run {
                if (isEmpty()) {
                    ToastUtil.warn(mContext.getString(R.string.select_a_resource))
                } else {
                    // The spread operator passes the converted selection as varargs.
                    share(*map { it.asBaseRes() }.toTypedArray())
                    recordAdapter.exitSelectMode()
                }
            }
        }, {
            recordAdapter.selectItems.run {
                if (isEmpty()) {
                    ToastUtil.warn(mContext.getString(R.string.select_a_resource))
                } else {
                    collect(*map { it.asBaseRes() }.toTypedArray())
                    recordAdapter.exitSelectMode()
                }
            }
        })
    }

    private fun initTitle() {
        findViewById<TitleBar>(R.id.title_bar).run {
            if (topic != null) {
                setTitle(topic?.channelName.toString())
            } else {
                setTitle(R.string.my_list)
            }
            setTitleTextC(R.color.white)
            setBackgroundC(R.color.transparent)
            setLeftImage(R.drawable.nav_btn_back_white)
            // The second lambda routes the title bar's back button through onBackPressed, so it
            // also leaves selection mode first.
            onClick({}, {
                onBackPressed()
            })
        }
    }

    override fun onBackPressed() {
        // In selection mode back only exits that mode. Otherwise the normal back handling closes
        // the screen.
        if (recordAdapter.inSelectMode) {
            recordAdapter.exitSelectMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Records are reloaded on every resume, so changes made on other screens appear when returning
     * here.
     */
    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()
        recordViewModel.getTopicRecords(topic?.id?.toString() ?: "")

        // canUploadDevice is cleared for non-family users and when no child id is set. Otherwise
        // checkChildClassN is called with the child id.
        if (User.isFamily()) {
            StudyTaskShared.getCurrentStudyTaskChildId().run {
                if (this == 0L) {
                    canUploadDevice = false
                } else {
                    RecordViewModel.checkChildClassN(this)
                }
            }
        } else {
            canUploadDevice = false
        }
    }

    /**
     * Each touch is handed to bottomPlayView before normal dispatch, and the normal result is
     * returned.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        bottomPlayView.setTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

}
