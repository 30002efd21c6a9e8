/*
 * Shows the resources of one collected group, chosen by the group_id extra, and lets the user pick
 * some of them for a listening task. initData builds the adapter, reads the launch extras and
 * wires the views. Each onResume asks the presenter for the group's items, and
 * callbackCollectResList fills the shared mRecordList and applies the selection again. Two scroll
 * callbacks fade the title bar in as the content moves. Confirming posts the chosen ids and count
 * as an AddSelectResDataEvent; with is_push_message_activity set, the checkboxes and counters are
 * hidden, and tapping an item posts it and opens PushMessageActivity instead.
 */
package com.xa.heard.ui.listeningtask.activity.taskres

import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Display
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.AddSelectResDataEvent
import com.xa.heard.eventbus.questionbank.SelectCollectResBeanEvent
import com.xa.heard.extension.setStatusBarTran
import com.xa.heard.ui.listeningtask.adapter.CollectResListAdapter
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.listeningtask.presenter.taskres.AddCollectResListTaskPresenter
import com.xa.heard.ui.listeningtask.view.taskres.AddCollectResListTaskView
import com.xa.heard.ui.questionbank.activity.PushMessageActivity
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.rxjava.response.CollectListResponse
import com.xa.heard.utils.rxjava.util.Res2List
import com.xa.heard.widget.scrollview.MyScrollView
import com.xa.heard.widget.scrollview.OnChangeScorllView
import kotlinx.android.synthetic.main.activity_add_record_task.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

class AddCollectResListTaskActivity : AActivity(), MyScrollView.OnScrollListener, OnChangeScorllView.ScrollListener,
    View.OnClickListener, AddCollectResListTaskView {

    private var mPresenter: AddCollectResListTaskPresenter? =null

    private var mRecordAdapter:CollectResListAdapter?=null

    private lateinit var display: Display

    /**
     * Scroll distance at which the title bar becomes fully opaque; it stays 0 until the delayed
     * measurement in initData runs, and onScroll ignores scrolling until then.
     */
    private var mTop = 0

    private var groupId=0L
    private var poster=""
    private var count=0
    private var des=""
    private var titleName=""
    private val mRecordList=ArrayList<CollectListResponse.DataBean.ItemsBean>()

    private var isPushMessageActivity = false

    /**
     * Becomes true after the first non-empty load, so later reloads keep the on-screen selection
     * instead of the ids passed in by the caller.
     */
    private var mSelectionLoaded = false

    private val mSelectIds: String?
        get() = intent.getStringExtra("selectResIds")

    /**
     * Must run after mRecordAdapter exists, since it sets the adapter's checkbox flag; initData
     * calls it right after building the adapter.
     */
    private fun initIntent() {
        groupId=intent.getLongExtra("group_id",0L)
        poster= intent.getStringExtra("poster")?:""
        des= intent.getStringExtra("des")?: mContext.getString(R.string.has_not_data)
        count=intent.getIntExtra("count",0)
        titleName= intent.getStringExtra("title")?:""
        // The title is set again here because initView runs before the extras are read, when
        // titleName is still empty.
        mTitleBar.setTitle(titleName)

        isPushMessageActivity = intent.getBooleanExtra(
            "is_push_message_activity", false)
        mRecordAdapter?.isShowCheckBox = !isPushMessageActivity
    }
    override fun initView() {
        setContentView(R.layout.activity_add_record_task)

        this.setStatusBarTran()
        initTitleBar()
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.alpha=0f
        mTitleBar.setTitle(titleName)
        mTitleBar.findViewById<FrameLayout>(R.id.frame_title_bar_left) .setOnClickListener {
            finish()
        }

        mPresenter = AddCollectResListTaskPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)

    }

    override fun initData(savedInstanceState: Bundle?) {

        mRecordAdapter= CollectResListAdapter(R.layout.adapter_add_task_record,mRecordList,true)
        // Outside push mode, a row tap converts the item through the presenter, tagged with
        // groupId, and passes it to sendMsg.
        mRecordAdapter?.onClick {
            sendMsg(Res2List.to(mPresenter?.itemsDataConvertToResBean(it, groupId)))
        }

        initIntent()

        if (isPushMessageActivity) {
            linear_select_count.visibility = View.GONE
            check_all.visibility = View.GONE
        }


        rv_record_list.layoutManager= LinearLayoutManager(mContext)
        rv_record_list.adapter=mRecordAdapter
        rv_record_list.isNestedScrollingEnabled = false
        rv_record_list.setHasFixedSize(false)


        display = window.windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        // Poster height is half the screen width plus 25 px, e.g. 1080 px wide gives 540 + 25 =
        // 565 px.
        val imgHeight = displayMetrics.widthPixels / 2 + 25

        iv_serise_img.layoutParams.height = imgHeight
        iv_serise_img.setImageUrlFitCenter(poster)
        tv_title_name.text=titleName
        tv_info.text=des

        sv_content.setOnScrollListener(this)

        btn_back.setOnClickListener(this)
        check_all.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)

        if (ll_res!=null){
            // Waits 500 ms for layout, so ll_res and the title bar have real positions; mTop is
            // the resource section's top minus the title bar height.
            Handler().postDelayed({
                mTop = ll_res.top - mTitleBar.height
            }, 500)
        }



        // Each update replaces every "0" character in the string resource with the number of
        // selected resources. The select-all box is ticked when the selected count equals the list
        // size, which also holds when both are zero.
        LiveDataBus.get().with("update_add_res_count",Boolean::class.javaPrimitiveType).observe(this){
            tv_add_count.text=mContext.getString(R.string.tv_selected_zero).replace("0",mRecordAdapter?.getAddResListTo()?.size.toString())
            check_all?.isChecked=(mRecordAdapter?.getSelectResCount()==mRecordList.size)

        }

        //被动推送选择资源的点击
        if (isPushMessageActivity) {
            // Only set in push mode, where a tap posts the row's data_content, opens
            // PushMessageActivity and closes this screen.
            mRecordAdapter?.setOnItemClickListener { _, _, position ->
                EventBus.getDefault().post(SelectCollectResBeanEvent(mRecordList[position].data_content!!))
                AnkoInternals.internalStartActivity(this, PushMessageActivity::class.java, emptyArray())
                finish()
            }
        }

    }


    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()
        // Runs on every resume, so coming back to this screen reloads the group.
        mPresenter?.requestCollectResList(groupId)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Every touch goes to bottomPlayView first and is then dispatched normally.
        bottomPlayView.setTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onScroll(scrollY: Int) {
        if (mTop <= 0) {
            return
        }
        titleBarAlpha(scrollY)
    }
    private fun titleBarAlpha(scrollY: Int) {
        // Ratio of scroll to mTop, clamped to 0..1; e.g. mTop 400 and scrollY 200 give alpha 0.5
        // and hide btn_back, while scrollY 0 gives alpha 0 and shows it.
        var alpha = scrollY / mTop.toFloat()
        if (alpha < 0) {
            alpha = 0f
        }
        if (alpha > 1) {
            alpha = 1f
        }
        if (alpha <= 0) {
            btn_back.visibility = View.VISIBLE
        } else {
            btn_back.visibility = View.GONE
        }
        mTitleBar.alpha = alpha

    }

    override fun onScrollChanges(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Same fade, but over one fifth of the screen height: a 2000 px screen fades over 400 px,
        // so t = 100 gives alpha 0.25.
        var alpha = t / (resources.displayMetrics.heightPixels.toFloat() / 5)
        if (alpha < 0) {
            alpha = 0f
        }
        if (alpha > 1) {
            alpha = 1f
        }
        if (alpha <= 0) {
            btn_back.visibility = View.VISIBLE
        } else {
            btn_back.visibility = View.GONE
        }
        mTitleBar.alpha = alpha

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.check_all->{
                mRecordAdapter?.setOperateAll(check_all.isChecked)
            }
            R.id.btn_back->{
                finish()
            }
            R.id.tv_confirm->{
                // The event carries the group id, the selected ids (empty string without an
                // adapter) and the selected count; AddRecordTopicListTaskActivity writes it into
                // the matching topic row.
                EventBus.getDefault().post(AddSelectResDataEvent(SelectTopicData(groupId,mRecordAdapter?.getSelectResIds()?:"",mRecordAdapter?.getSelectResCount()?:0)))
                finish()
            }
        }
    }

    override fun callbackCollectResList(list: List<CollectListResponse.DataBean.ItemsBean>) {
        // An empty result only shows the no-data message; mRecordList and mSelectionLoaded keep
        // their old values.
        if (list.isEmpty()){
            empty_layout.showNoData(mContext.getString(R.string.your_topic_is_empty))
        }else{
            // The ids are read before mRecordList is replaced.
            val ids = if (mSelectionLoaded) mRecordAdapter?.getSelectResIds() else mSelectIds
            mRecordList.clear()
            mRecordList.addAll(list)
            mRecordAdapter?.notifyDataSetChanged()
            // Selected ids from the caller are applied on the first load; later reloads reapply
            // the current selection so choices survive a refresh.
            mRecordAdapter?.setOperateByResId(ids)
            mSelectionLoaded = true
        }


    }


    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }


}
