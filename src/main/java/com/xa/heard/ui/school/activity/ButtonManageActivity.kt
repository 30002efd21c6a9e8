/*
 * A screen for binding topics to remote-control buttons. It shows the buttons in a three-column
 * grid and lists the topics bound to the selected button, and that list can be reordered by drag,
 * removed through a dialog, or swiped left to open a topic's detail page. initData picks the
 * starting button and asks ButtonManagePresenter for that button's topics and the student list.
 * The presenter then answers through responseButtonRes, callbackSearchChildrenData and the save
 * and sort callbacks. Whether the screen was opened with a btnTopicBean decides the mode: with
 * one, that topic is placed first and the Save button sends the whole list; without one, each drag
 * end sends the new order at once.
 */
package com.xa.heard.ui.school.activity

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity
import com.xa.heard.eventbus.ChangeSelectStudentEvent
import com.xa.heard.ui.questionbank.dialog.CommonTipsDialog
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.ui.school.adapter.ButtonManageContentAdapter
import com.xa.heard.ui.school.adapter.SelectButtonAdapter
import com.xa.heard.ui.school.bean.CommonBean
import com.xa.heard.ui.school.presenter.ButtonManagePresenter
import com.xa.heard.ui.school.view.ButtonManageView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.popupwindows.ChooseStudentPopupWindow
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.widget.recycleview.GridSpacingItemDecoration
import java.util.TreeMap
import kotlinx.android.synthetic.main.activity_button_manage.*
import org.greenrobot.eventbus.EventBus

class ButtonManageActivity : AActivity(), ButtonManageView,
    ChooseStudentPopupWindow.SpinnerSelectListener {
    private lateinit var buttonManagePresenter: ButtonManagePresenter
    // 家长模式时的全部孩子列表
    private var mChildrenList: TreeMap<Long, FamilyUserResponse.StudentBean> = TreeMap()
    /**
     * Index into mChildrenList's keys in ascending order, as the TreeMap keeps them, and -1 until
     * callbackSearchChildrenData sets it.
     */
    private var mSelectChildrenNum: Int = -1 //当前选中的孩子标示
    private val buttonList = CommonBean.getRemoteControlButtons()
    private val buttonAdapter = SelectButtonAdapter(false, false, buttonList)
    /**
     * Filled in place rather than replaced, so contentAdapter, the delete and swipe handlers and
     * the presenter calls all work on the same list instance.
     */
    val contentList = arrayListOf<BtnTopicBean>()
    private val contentAdapter: ButtonManageContentAdapter by lazy {
        ButtonManageContentAdapter(contentList)
    }
    /**
     * Null when toInstance was called without a bean; this null check picks between the save mode
     * and the sort-on-drag mode.
     */
    private val btnTopicBean: BtnTopicBean? by lazy {
        this.intent.getSerializableExtra("btnTopicBean") as BtnTopicBean?
    }
    /**
     * Falls back to 0 when the extra is absent, which is also the default that toInstance passes.
     */
    private val btnType: Int by lazy {
        this.intent.getIntExtra("btnType", 0)
    }
    /**
     * Kept across calls so the helper attached by an earlier responseButtonRes can be detached
     * before a new one is attached.
     */
    private var contentTouchHelper: ItemTouchHelper? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_button_manage)
        buttonManagePresenter = ButtonManagePresenter.newInstance(this)
        buttonManagePresenter.setmContext(this)
        this.tv_title?.setText(R.string.telecontrol_setting)
        RvUtil.initRvGrid(this.rv_button, mContext, 3)
        this.rv_button.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                DisplayUtils.dip2pxToInt(mContext, 4f),
                false
            )
        )
        this.rv_button.adapter = buttonAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initListener()
        // Selects the grid button whose type equals btnType, else the first button, so exactly one
        // is selected before the queries below.
        buttonList.find { it.type == btnType }?.let {
            it.isSelect = true
        } ?: kotlin.run {
            buttonList.firstOrNull()?.let {
                it.isSelect = true
            }
        }
        buttonAdapter.notifyDataSetChanged()
        // first() relies on the step above having marked a button, which needs buttonList to be
        // non-empty.
        buttonManagePresenter.searchRemoteControlButton(buttonAdapter.getSelectSomething().first())
            buttonManagePresenter.requestSearchStuList()
    }


    /**
     * 选择孩子popwindow
     */
    private fun showPopupWindow(view: View) {
        val chooseStudentPopupWindow = ChooseStudentPopupWindow(
            view,
            this,
            ArrayList(mChildrenList.values),
            mSelectChildrenNum
        )
        chooseStudentPopupWindow.setSpinnerSelectedListener(this)
        // Shifts the popup left by 102dp less half the label's width; at density 3 with a
        // 60px-wide label the x offset is -(306 - 30) = -276px.
        chooseStudentPopupWindow.showAsDropDown(
            view,
            -(DisplayUtils.dip2pxToInt(mContext, 102f) - tv_selected_text.width / 2),
            DisplayUtils.dip2pxToInt(mContext, 0f)
        )
    }


    private fun initListener() {
        fl_back?.setOnClickListener {
            onBackPressed()
        }
        // The Save button exists only in bean mode, and it sends contentList in its current order,
        // including any drags.
        if (btnTopicBean != null) {
            tv_save?.visibility = View.VISIBLE
            tv_save?.setOnClickListener {
                buttonManagePresenter.saveTopics(
                    buttonAdapter.getSelectSomething().first(),
                    contentList
                )
            }
        } else {
            tv_save?.visibility = View.GONE
        }
        // The child selector is shown only for family users; other users see topics without
        // choosing a child.
        if (User.isFamily()) {
            tv_selected_text?.visibility = View.VISIBLE
            tv_selected_text?.setOnClickListener {
                showPopupWindow(it)
            }
        } else {
            tv_selected_text?.visibility = View.GONE
        }
        // Each change of grid selection requests the topics of the newly selected button, which
        // arrive through responseButtonRes.
        buttonAdapter.setOnSelectedCallback {
            val selectButton = buttonAdapter.getSelectSomething().first()
            buttonManagePresenter.searchRemoteControlButton(selectButton)
        }
    }

    override fun responseButtonRes(data: MutableList<BtnTopicBean>) {
        // Runs on every response, so the layout manager, adapter and callbacks are set again each
        // time the button or child changes.
        RvUtil.initRvLinear(this.rv_content, mContext)
        rv_content.adapter = this.contentAdapter
        this.contentAdapter.setDeleteCallback { position, item ->
            val selectButton = buttonAdapter.getSelectSomething().first()
            CommonTipsDialog(mContext)
                .setControlContentView {
                    it.findViewById<TextView>(R.id.tv_confirm_btn)?.visibility = View.GONE
                    it.findViewById<TextView>(R.id.tv_tips_title)?.text = "移除专题"
                    it.findViewById<TextView>(R.id.tv_tips)?.text = "移除专题后，点击遥控器《${selectButton.content}》不会无法播放《${item.name}》,是否确定要移除?"
                    it.findViewById<TextView>(R.id.tv_start_btn)?.apply {
                        this.text = mContext.getString(R.string.edit_questionnaire_del_dialog_left_btn_text)
                        this.visibility = View.VISIBLE
                    }
                    it.findViewById<TextView>(R.id.tv_end_btn)?.apply {
                        this.text = mContext.getString(R.string.confirm_tip)
                        setTextColor(mContext.resources.getColor(R.color.dialog_right_btn))
                        setTextSize(14f)
                        this.visibility = View.VISIBLE
                    }
                }.setLeftCallback {
                    it.dismiss()
                }
                .setRightCallback {
                    it.dismiss()
                    // Removes the topic from RemoteControlCache under the button's type string and
                    // content before dropping it from the visible list, using the position
                    // reported by the adapter.
                    RemoteControlCache.removeStudentBtnTopic(selectButton.type.toString(), selectButton.content, item)
                    contentList.removeAt(position)
                    contentAdapter.notifyItemRemoved(position)
                }.show()
        }
        var callback = ItemDragAndSwipeCallback(contentAdapter)
        var helper = ItemTouchHelper(callback)
        // Rows can be dragged only vertically and swiped only to the left.
        callback.setDragMoveFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN)
        callback.setSwipeMoveFlags(ItemTouchHelper.LEFT)
        // Without detaching the previous helper, repeated responses would leave several
        // ItemTouchHelpers handling touches on rv_content.
        contentTouchHelper?.attachToRecyclerView(null)
        contentTouchHelper = helper
        helper.attachToRecyclerView(this.rv_content)
        this.contentAdapter.enableDragItem(helper)
        this.contentAdapter.enableSwipeItem()
        this.contentAdapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder?,
                from: Int,
                target: RecyclerView.ViewHolder?,
                to: Int
            ) {
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

            // Only in sort mode is the new order sent at drag end; in bean mode the order is sent
            // later by Save.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                if (btnTopicBean == null) {
                    buttonManagePresenter.sortTopic(buttonAdapter.getSelectSomething().first(), contentList)
                }
            }
        })
        contentAdapter.setOnItemSwipeListener(object : OnItemSwipeListener {
            // Holds the row captured at swipe start until onItemSwiped consumes it, then it is
            // reset to null.
            private var swipedItem: BtnTopicBean? = null

            override fun clearView(viewHolder: RecyclerView.ViewHolder?, i: Int) {
            }

            override fun onItemSwiped(
                viewHolder: RecyclerView.ViewHolder?,
                i: Int
            ) {
                // The item was captured when the swipe started, because the swipe has already
                // removed it from contentList; index i is kept for the re-insert.
                val info = swipedItem ?: return
                swipedItem = null
                mContext.startActivity(Intent(mContext, NewSeriseDetailActivity::class.java).apply {
                    // A topicId that does not parse as a Long opens the detail page with channel
                    // 0.
                    this.putExtra("channelId", info.topicId.toLongOrNull() ?: 0L)
                })
                // After 500 ms the swiped row is put back at its old index, so swiping only opens
                // the detail page and leaves the list as it was.
                viewHolder?.itemView?.postDelayed({
                    Log.d("测试", "contentAdapter.data.size:${contentAdapter.data.size},contentList:${contentList.size}")
                    contentList.add(i, info)
                    contentAdapter.notifyItemInserted(i)
                }, 500)
            }

            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder?, i: Int) {
                Log.d("测试", "onItemSwipeStart:$i")
                // getOrNull returns null for an index outside contentList, and onItemSwiped then
                // returns without opening anything.
                swipedItem = contentList.getOrNull(i)
            }

            override fun onItemSwipeMoving(
                canvas: Canvas?,
                viewHolder: RecyclerView.ViewHolder?,
                dX: Float,
                dY: Float,
                isCurrentlyActive: Boolean
            ) {
            }

        })
        // When offline the response is ignored, and the list keeps whatever it showed before.
        if (isOnline()) {
            contentList.clear()
            // The launching bean goes first; data entries equal to one already present are
            // skipped, so bean B with data [A, B] gives [B, A].
            btnTopicBean?.let {
                contentList.add(it)
            }
            data.forEach {
                if (!contentList.contains(it)) {
                    contentList.add(it)
                }
            }
            contentAdapter.notifyDataSetChanged()
            // An empty result hides the list and shows the empty image instead.
            if (contentList.isEmpty()) {
                rv_content.visibility = View.GONE
                iv_empty.visibility = View.VISIBLE
            } else {
                rv_content.visibility = View.VISIBLE
                iv_empty.visibility = View.GONE
            }
        }
    }

    /**
     * 孩子数据更新回调
     */
    override fun callbackSearchChildrenData(mChildrenData: TreeMap<Long, FamilyUserResponse.StudentBean>) {
        mChildrenList = mChildrenData
        val currentTaskChildId: Long = StudyTaskShared.currentStudyTaskChildId
        if (mChildrenList.isNotEmpty()) {
            // Restores the previously chosen child by its key position; with keys {5, 9, 12} and
            // stored id 9 the index is 1, and an id not among the keys falls back to 0.
            mSelectChildrenNum = if (mChildrenList.containsKey(currentTaskChildId)) {
                mChildrenList.keys.toMutableList().indexOf(currentTaskChildId)
            } else {
                0
            }
            val entry =
                ArrayList<FamilyUserResponse.StudentBean>(mChildrenList.values)[mSelectChildrenNum]
            // Goes through onSelected so the label, the stored child id, the event and the topic
            // reload all happen the same way as a manual pick.
            onSelected(mSelectChildrenNum, entry)
            tv_selected_text?.visibility = View.VISIBLE
        } else {
            // With no children the no-data message is shown and the selector is hidden.
            emptyLayout?.showNoData(mContext.getString(R.string.task_list_empty))
            tv_selected_text?.visibility = View.GONE
        }
    }

    override fun saveTopicsCallback(success: Boolean) {
        // Leaves the screen only after a successful save; on failure the user stays on it.
        if (success) {
            onBackPressed()
        }
    }

    override fun onSelected(position: Int, item: FamilyUserResponse.StudentBean) {
        mSelectChildrenNum = position
        tv_selected_text.text = "(${item.content})"
        // Maps the popup position back to a child id through the same ascending key order that the
        // popup list was built from.
        val childId: Long = mChildrenList.keys.toMutableList()[mSelectChildrenNum]
        StudyTaskShared.currentStudyTaskChildId = childId
        // Posts ChangeSelectStudentEvent and then reloads the current button's topics for the
        // newly selected child.
        EventBus.getDefault().post(ChangeSelectStudentEvent())
        buttonManagePresenter.searchRemoteControlButton(buttonAdapter.getSelectSomething().first())
    }

    override fun responseSaveRemoteControlButton(success: Boolean) {

    }

    override fun sortTopicCallback(success: Boolean) {

    }

    companion object {
        @JvmStatic
        fun toInstance(context: Context, bean: BtnTopicBean? = null, btnType: Int = 0) {
            context.startActivity(Intent(context, ButtonManageActivity::class.java).apply {
                bean?.let {
                    this.putExtra("btnTopicBean", it)
                }
                this.putExtra("btnType", btnType)
            })
        }
    }

}
