/*
 * Shows one topic's teacher resources so the user can choose some for a listening task. initView
 * reads the RecordTopic extra and asks the presenter for that topic's resources. The results
 * arrive in callbackTeacherRecordList, which refills the list the adapter shows and restores the
 * earlier selection from the "selectResIds" extra. Scrolling fades the title bar in and swaps it
 * with the floating back button. Confirming posts the selected ids and count over EventBus and
 * closes the screen, while the "update_add_res_count" LiveDataBus key keeps the count label and
 * the select-all box in step.
 */
package com.xa.heard.ui.listeningtask.activity.taskres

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
import com.xa.heard.extension.asResBeanItem
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.setStatusBarTran
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.listeningtask.adapter.TeacherResListAdapter
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.listeningtask.presenter.taskres.AddTeacherResListTaskPresenter
import com.xa.heard.ui.listeningtask.view.taskres.AddTeacherResListTaskView
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.rxjava.response.ResInDirResponse
import com.xa.heard.utils.rxjava.response.SearchContentGroupResponse
import com.xa.heard.utils.rxjava.util.Res2List
import com.xa.heard.widget.scrollview.GrayScaleImageView
import com.xa.heard.widget.scrollview.MyScrollView
import com.xa.heard.widget.scrollview.OnChangeScorllView
import org.greenrobot.eventbus.EventBus

class AddTeacherResListTaskActivity : AActivity(), MyScrollView.OnScrollListener, OnChangeScorllView.ScrollListener, View.OnClickListener, AddTeacherResListTaskView {

    /**
     * Created in initView, so calls made before initView pass through the safe-call operator and
     * do nothing.
     */
    private var mPresenter : AddTeacherResListTaskPresenter ?= null

    /**
     * Scroll distance over which the title bar fades in. It stays 0 until the delayed measurement
     * in initData runs, and onScroll ignores every scroll while it is 0 or less.
     */
    private var mTop = 0
    private lateinit var display: Display
    /**
     * Read lazily from the intent, but initView dereferences it with !!, so starting this screen
     * without a "topic" extra throws there.
     */
    private val topic by lazy { intent.getParcelableExtra<RecordTopic>("topic") }

    /**
     * The adapter holds this same instance, so callbackTeacherRecordList must refill it in place
     * rather than replace it.
     */
    private val mRecordList = ArrayList<SearchContentGroupResponse.ResData>()

    /**
     * A row click copies the row's ResData into a ResListBean, with counts and duration turned
     * into Int by toInt. It then converts the bean with asResBeanItem and Res2List before handing
     * it to sendMsg.
     */
    private val mRecordAdapter by lazy {
        TeacherResListAdapter(R.layout.adapter_add_task_record, mRecordList).apply {
            onClick {
                sendMsg(Res2List.to(ResInDirResponse.DataBean.ResListBean().apply {
                    coll_times = it.coll_times.toInt()
                    duration = it.duration.toInt()
                    file_path = it.file_path
                    descr = it.descr
                    name = it.name
                    id = it.id
                    poster = it.poster
                    comment_times = it.comment_times.toInt()
                    md5 = it.md5
                    play_times = it.play_times.toInt()
                }.asResBeanItem()))
            }
        }
    }

    /**
     * Read from the intent on each access. The value "all" selects every row, and any other value
     * goes to setOperateByResId.
     */
    private val mSelectIds: String?
        get() = intent.getStringExtra("selectResIds")

    override fun initView() {
        setContentView(R.layout.activity_add_record_task)
        setStatusBarTran()
        initTitleBar()
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        // The bar starts fully transparent, and titleBarAlpha or onScrollChanges raise its alpha
        // as the content scrolls.
        mTitleBar.alpha = 0f
        mTitleBar.setTitle(topic!!.channelName)
        mTitleBar.findViewById<FrameLayout>(R.id.frame_title_bar_left).setOnClickListener {
            finish()
        }

        mPresenter = AddTeacherResListTaskPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        mPresenter?.requestTeacherResToTopic(topic!!.id)

        // String.replace swaps every "0" character in the template for the current count, so a
        // count of 3 turns each "0" into "3". The box is ticked only when the selected count
        // equals the number of rows.
        LiveDataBus.get().with("update_add_res_count", Boolean::class.java).observe(this) {
            findViewById<TextView>(R.id.tv_add_count).text = mContext.getString(R.string.tv_selected_zero)
                .replace("0", mRecordAdapter.getAddResListTo().size.toString())
            findViewById<CheckBox>(R.id.check_all)?.isChecked = mRecordAdapter.getSelectResCount() == mRecordList.size
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_record_list)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mRecordAdapter
        // The RecyclerView does not scroll on its own, so MyScrollView drives scrolling and its
        // onScroll callback sees the whole offset.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(false)

        display = window.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // The header is half the screen width plus 25 px tall, so a 1080 px wide screen gives 540
        // + 25 = 565 px.
        val height = outMetrics.widthPixels / 2 + 25
        findViewById<GrayScaleImageView>(R.id.iv_serise_img).layoutParams.height = height
        findViewById<GrayScaleImageView>(R.id.iv_serise_img).setImageUrlFitCenter(PictureQuality.s800(topic?.poster))
        findViewById<TextView>(R.id.tv_title_name).text = topic?.channelName
        findViewById<TextView>(R.id.tv_info).text = topic?.descr
        findViewById<MyScrollView>(R.id.sv_content).setOnScrollListener(this)

        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<CheckBox>(R.id.check_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_res)?.let {
            // The 500 ms delay gives layout time to run so that top and the title bar height are
            // measured. For example, a top of 700 and a bar height of 150 give an mTop of 550.
            Handler().postDelayed({
                mTop = findViewById<LinearLayout>(R.id.ll_res).top - mTitleBar.height
            }, 500)
        }
    }

    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The event reaches the player view before normal dispatch, so it sees even touches that
        // child views consume.
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     *  滚动的监听器
     */
    override fun onScroll(scrollY: Int) {
        if (mTop <= 0) {
            return
        }
        titleBarAlpha(scrollY)

    }

    /**
     *  标题栏通过透明度过度
     */
    private fun titleBarAlpha(scrollY: Int) {
        // With mTop = 550, scrollY 275 gives 0.5, and anything from 550 up is clamped to 1.
        var alpha = scrollY.toFloat() / mTop
        if (alpha < 0) {
            alpha = 0f
        }
        if (alpha > 1) {
            alpha = 1f
        }
        // The floating back button shows only while the bar is fully transparent, which is at or
        // above the top of the content, so exactly one back control is visible.
        if (alpha <= 0) {
            findViewById<View>(R.id.btn_back).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.btn_back).visibility = View.GONE
        }
        mTitleBar.alpha = alpha
    }

    override fun onScrollChanges(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The fade spans one fifth of the screen height. On a 2000 px tall screen that is 400 px,
        // so t = 200 gives alpha 0.5.
        var alpha = t / (resources.displayMetrics.heightPixels.toFloat() / 5)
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
                // The click has already toggled the box, so isChecked gives the new state that is
                // applied to every row.
                mRecordAdapter.setOperateAll(findViewById<CheckBox>(R.id.check_all).isChecked)
            }

            R.id.tv_confirm -> {
                // A missing topic sends id 0.
                EventBus.getDefault().post(
                    AddSelectResDataEvent(
                        SelectTopicData(
                            topic?.id ?: 0L,
                            mRecordAdapter.getSelectResIds(),
                            mRecordAdapter.getSelectResCount()
                        )
                    )
                )
                finish()
            }
        }
    }

    override fun callbackTeacherRecordList(list: List<SearchContentGroupResponse.ResData>) {
        mRecordList.clear()
        mRecordList.addAll(list)
        // The adapter is notified before the selection is applied, so the selection calls run
        // against the new rows.
        mRecordAdapter.notifyDataSetChanged()

        if (mSelectIds == "all") {
            findViewById<CheckBox>(R.id.check_all)?.isChecked = true
            mRecordAdapter.setOperateAll(true)
        }else {
            mRecordAdapter.setOperateByResId(mSelectIds)
        }

        emptyLayout?.let {
            // Hands the refreshed list to the empty-layout helper with the no-resources text and
            // icon.
            it.isEmpty(mRecordList, mContext.getString(R.string.no_res_here), R.mipmap.no_record)
        }
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }
}
