/*
 * Shows one channel's records under a banner, lets the user tick them, and posts the chosen ids
 * back through EventBus. initData reads the "topic" JSON extra, hides the title bar and asks the
 * presenter for the channel's records. The presenter answers through callbackTopicRecordResList,
 * which fills the shared list, restores earlier ticks from the "selectResIds" extra and switches
 * the empty layout. Both scroll callbacks fade the title bar in and swap it with the floating back
 * button. Each "update_add_res_count" bus value refreshes the selected-count label and the
 * select-all box, and confirming posts an AddSelectResDataEvent and closes.
 */
package com.xa.heard.ui.listeningtask.activity.taskres

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Display
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.AddSelectResDataEvent
import com.xa.heard.extension.setStatusBarTran
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.listeningtask.adapter.RecordListAdapter
import com.xa.heard.ui.listeningtask.bean.RecordTopicBean
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.listeningtask.presenter.taskres.AddResourceListTaskPresenter
import com.xa.heard.ui.listeningtask.view.taskres.AddResourceListTaskView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.PictureQuality
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.scrollview.GrayScaleImageView
import com.xa.heard.widget.scrollview.MyScrollView
import com.xa.heard.widget.scrollview.OnChangeScorllView
import org.greenrobot.eventbus.EventBus

@SuppressLint("SetTextI18n")
class AddResourceListTaskActivity : AActivity(), MyScrollView.OnScrollListener,
    OnChangeScorllView.ScrollListener, View.OnClickListener,
    AddResourceListTaskView {
    private lateinit var display: Display
    private var mTop = 0
    /**
     * The adapter holds this same list, so it is only changed in place with clear and addAll, and
     * the adapter must be notified after each change.
     */
    private val mRecordList = ArrayList<ResBean.ItemsBean>()
    private var mPresenter: AddResourceListTaskPresenter? = null

    /**
     * Created on first use in initView; tapping a row passes that one item, wrapped in a list, to
     * sendMsg.
     */
    private val mRecordAdapter by lazy {
        RecordListAdapter(R.layout.adapter_add_task_record, mRecordList).apply {
            onClick { sendMsg(arrayListOf(it)) }
        }
    }

    //获取频道数据
    private fun getTopic(): RecordTopicBean? {
        // A missing extra reaches json2Bean as an empty string, so how a missing topic is handled
        // depends on the parser.
        val topic = intent.getStringExtra("topic") ?: ""
        return ClassOrJsonUtils.json2Bean(topic, RecordTopicBean::class.java)
    }

    //列表重新进入，已被选中的数据
    private fun getSelectIds(): String? {
        return intent.getStringExtra("selectResIds")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initTitleBar()
        mTitleBar.run {
            setBackgroundC(R.color.white)
            setLeftImage(R.drawable.nav_btn_back_black)
            // The title bar starts fully transparent; the scroll handlers raise its alpha as the
            // content moves up.
            alpha = 0f
        }
        // The topic extra must parse to a RecordTopicBean; a null result throws here and the
        // screen does not open.
        val topic = getTopic()!!
        mTitleBar.setTitle(topic.channelName)
        mTitleBar.findViewById<FrameLayout>(R.id.fl_play_detail_hide_play).setOnClickListener {
            finish()
        }
        mPresenter = AddResourceListTaskPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        // The channel id is sent as text, and an empty string when the topic has no id.
        mPresenter?.requestTopicRecordData(getTopic()?.id?.toString() ?: "")
    }

    override fun initView() {
        setContentView(R.layout.activity_add_record_task)
        setStatusBarTran()
        findViewById<RecyclerView>(R.id.rv_record_list).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mRecordAdapter
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
        }
        display = window.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // The banner is half the screen width plus 25 pixels, so a 1080-pixel-wide screen gives
        // 565.
        var banneHeight: Int = outMetrics.widthPixels / 2
        banneHeight += 25
        val params = findViewById<GrayScaleImageView>(R.id.iv_serise_img).layoutParams
        params.height = banneHeight
        findViewById<GrayScaleImageView>(R.id.iv_serise_img).setImageUrlFitCenter(
            PictureQuality.s800(
                getTopic()?.poster
            )
        )
        findViewById<TextView>(R.id.tv_title_name).text = getTopic()?.channelName
        findViewById<TextView>(R.id.tv_info).text = getTopic()?.descr
        findViewById<MyScrollView>(R.id.sv_content).setOnScrollListener(this)
        val btnBack = findViewById<ImageView>(R.id.btn_back)
        btnBack.setOnClickListener(this)
        val checkAll = findViewById<CheckBox>(R.id.check_all)
        checkAll.setOnClickListener(this)
        val mTv_confirm = findViewById<TextView>(R.id.tv_confirm)
        mTv_confirm.setOnClickListener(this)
        if (findViewById<LinearLayout>(R.id.ll_res) != null) {
            // The top of ll_res is read after 500 ms so layout has run. Until then mTop stays 0
            // and onScroll ignores events. With ll_res at 800 and a 160-pixel title bar, mTop is
            // 640.
            Handler().postDelayed({
                mTop =
                    findViewById<LinearLayout>(R.id.ll_res).top - mTitleBar.height
            }, 500)
        }
        //监听事件
        LiveDataBus.get().with("update_add_res_count", Boolean::class.java)
            .observe(this) {
                // Every "0" in the string template is replaced by the selected count, so the
                // template's zero becomes, for example, 3.
                findViewById<TextView>(R.id.tv_add_count).text =
                    mContext.getString(R.string.tv_selected_zero)
                        .replace("0", mRecordAdapter.getAddResListTo().size.toString())
                findViewById<CheckBox>(R.id.check_all)?.apply {
                    // Select-all is ticked only when the selected count equals the list size; an
                    // empty list with nothing selected also counts as all selected.
                    this.isChecked = mRecordAdapter.getSelectResCount() == mRecordList.size
                }

            }
    }

    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Touches go to the bottom player view first, then through normal dispatch.
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onScroll(top: Int) {
        // Zero or less means mTop has not been measured yet, or ll_res sits no lower than the
        // title bar, which would also divide by zero.
        if (mTop <= 0) {
            return
        }
        titleBarAlpha(top)
    }

    private fun titleBarAlpha(top: Int) {
        // With mTop 640, a scroll of 320 gives 0.5, and anything from 640 up is clamped to 1.
        var alpha = top.toFloat() / mTop
        if (alpha < 0) {
            alpha = 0f
        }
        if (alpha > 1) {
            alpha = 1f
        }
        // The floating back button shows only while the title bar is fully transparent, so exactly
        // one back control is visible.
        if (alpha <= 0) {
            findViewById<View>(R.id.btn_back).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.btn_back).visibility = View.GONE
        }
        mTitleBar.alpha = alpha
    }

    override fun onScrollChanges(l: Int, t: Int, oldl: Int, oldt: Int) {
        var alpha =
            t.toFloat() / (resources.displayMetrics.heightPixels.toFloat() / 5)
        if (alpha < 0) {
            alpha = 0f
        }
        if (alpha > 1) {
            alpha = 1f
        }
        if (alpha <= 0) {
            findViewById<View>(R.id.btn_back).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.btn_back).visibility = View.GONE
        }
        mTitleBar.alpha = alpha
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btn_back -> {
                finish()
            }

            R.id.check_all -> {
                // A CheckBox has already toggled when its click listener runs, so this passes the
                // new state to the adapter.
                mRecordAdapter.setOperateAll(findViewById<CheckBox>(R.id.check_all).isChecked)
            }

            R.id.tv_confirm -> {
                // A topic without an id is reported as group 0.
                val result = SelectTopicData(
                    getTopic()?.id ?: 0L,
                    mRecordAdapter.getSelectResIds(),
                    mRecordAdapter.getSelectResCount()
                )
                // Subscribers match this event to a list entry by its group id.
                EventBus.getDefault().post(AddSelectResDataEvent(result))
                finish()
            }
        }
    }

    override fun callbackTopicRecordResList(list: List<ResBean.ItemsBean>) {
        mRecordList.clear()
        mRecordList.addAll(list)
        mRecordAdapter.notifyDataSetChanged()
        // Earlier selections are restored after the new rows are loaded, because the ids only
        // match rows that exist.
        mRecordAdapter.setOperateByResId(getSelectIds())
        // After 100 ms the empty layout shows the empty-topic message or gets out of the way,
        // depending on whether any records arrived.
        findViewById<EmptyLayout>(R.id.empty_layout).postDelayed({
            if (mRecordList.isEmpty()) {
                findViewById<EmptyLayout>(R.id.empty_layout).showNoData(
                    mContext.getString(
                        R.string.your_topic_is_empty
                    )
                )
            } else {
                findViewById<EmptyLayout>(R.id.empty_layout).show()
            }
        }, 100)
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

}
