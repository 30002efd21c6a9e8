/*
 * Drives a screen for creating, extending or editing a teaching session. It gathers a session
 * name, a set of resource ids, one class, one date and a time range, then hands them to
 * JoinTeachingSessionPresenter to save, update or delete. The resource selection lives in static
 * fields of CreateListenTaskActivity: initView seeds or merges it, onResume totals it, the save
 * handler reads it and onDestroy clears it. Class, date and time are held in three nullable
 * fields, and picking a new class or date drops the chosen time so it must be picked again.
 * Presenter results arrive as a string that is empty on success, and every result posts a
 * TeachingSessionChangeEvent.
 */
package com.xa.heard.ui.school.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.ui.listeningtask.activity.AddAudioResListActivity
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.listeningtask.activity.taskres.TaskContentActivity
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.questionbank.dialog.CommonTipsDialog
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.bean.TabRmsCoursewareBean
import com.xa.heard.ui.school.bean.TimeBean
import com.xa.heard.ui.school.dialog.ChooseClassDialog
import com.xa.heard.ui.school.dialog.ChooseDateDialog
import com.xa.heard.ui.school.dialog.ChooseTeachingSessionTimeDialog
import com.xa.heard.ui.school.presenter.JoinTeachingSessionPresenter
import com.xa.heard.ui.school.view.JoinTeachingSessionView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.BSYDrawableTextView

import java.util.Date

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Used in two modes. In Create, the resources come from the shared selection. In any other page
 * type, which includes both AddSource and Edit, an existing courseware and class are loaded and
 * the shared selection is merged into them. Editing controls are active only for the courseware's
 * owner or in Create mode.
 */
class JoinTeachingSessionActivity : AActivity(), JoinTeachingSessionView {
    /**
     * Falls back to Create when the intent has no "pageType" extra. The extra keys read here and
     * below must match the ones written by toInstance.
     */
    private val pageType: Int by lazy { intent?.getIntExtra("pageType", Create) ?: Create }
    private val tabRmsCoursewareBean: TabRmsCoursewareBean? by lazy { intent?.getParcelableExtra("tabRmsCoursewareBean") }
    private val manageCreateClassBean: ManageCreateClassBean? by lazy { intent?.getParcelableExtra("manageCreateClassBean") }
    /**
     * Assigned in initView. The click handlers registered by initListener call it, so initView
     * must run before any of them fire.
     */
    lateinit var joinTeachingSessionPresenter: JoinTeachingSessionPresenter

    /**
     * A null in any of these three fields means the value has not been chosen yet. The save
     * handler rejects the click until all three are set.
     */
    private var selectClass: ManageCreateClassBean? = null
    private var selectDate: DateBean? = null
    private var selectTime: TimeBean? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_join_teaching_session)
        EventBus.getDefault().register(this)
        joinTeachingSessionPresenter = JoinTeachingSessionPresenter.newInstance(this)
        joinTeachingSessionPresenter.setmContext(this)

        // Both branches call onBackPressed when their required input is missing. Because execution
        // continues after that call, the code below still runs.
        if (pageType == Create) {
            if (CreateListenTaskActivity.mSelectResAll == null) {
                onBackPressed()
            } else {
                // In Create mode only the first selected entry's ids become the working id string.
                CreateListenTaskActivity.mResIds = CreateListenTaskActivity.mSelectResAll.firstOrNull()?.resIds
            }
        } else {
            if (tabRmsCoursewareBean == null || manageCreateClassBean == null) {
                onBackPressed()
            } else {
                // Turns the existing courseware into a single selection entry, carrying over its
                // resource ids, count and name.
                val data = tabRmsCoursewareBean!!.let {
                    SelectTopicData(-1L, it.resId, it.resCount, it.resName)
                }
                val oldResIds = data.resIds
                val newResIds = StringBuilder(oldResIds)
                // The count starts from the courseware's own count and grows by one for each id
                // that is appended. For example, "12,30" with count 2, merged with a temp entry
                // "30,7", becomes "12,30,7" with count 3.
                var newResCount = data.resCount.toInt()
                CreateListenTaskActivity.mTempSelectResAll.forEach {
                    // Empty pieces are dropped, so stray commas such as "5,,6" do not add blank
                    // ids.
                    val newList = it.resIds.split(",").filter { id ->
                        id.isNotEmpty()
                    }
                    newList.forEach {
                        // This matches whole ids in the joined id string. With existing ids
                        // "12,30", an incoming id "3" is not present, so it is appended and counted.
                        val contains = data.resIds.split(",").contains(it)
                        if (!contains) {
                            newResIds.append(",${it}")
                            newResCount++
                        }
                    }
                }
                // Removes a leading comma left when the original id string was empty. For example,
                // "" plus ",5,6" becomes "5,6".
                data.resIds = newResIds.toString().trim(',')
                data.resCount = newResCount.toInt()

                // Replaces the whole shared selection with the single merged entry, so onResume
                // and the save handler see only it.
                CreateListenTaskActivity.mSelectResAll.clear()
                CreateListenTaskActivity.mResIds = ""
                CreateListenTaskActivity.mSelectResAll.add(data)
                CreateListenTaskActivity.mResIds = data.resIds
                // Debug log of the merged id string next to the temporary selection that was
                // merged in.
                Log.d("资源数","CreateListenTaskActivity.mResIds:${CreateListenTaskActivity.mResIds}CreateListenTaskActivity.mTempSelectResAll：${CreateListenTaskActivity.mTempSelectResAll.joinToString()}")
                //初始化所有数据
                manageCreateClassBean.let {
                    // Preloads the class from the intent so that editing can save without
                    // reopening the class picker.
                    selectClass = it
                    findViewById<TextView>(R.id.tv_select_class)?.text = selectClass?.getGradeClasses() ?: ""
                }

                tabRmsCoursewareBean!!.let {
                    // The date is taken from the courseware's start date, so the date label
                    // matches the stored session.
                    selectDate = DateBean(it.startDate, true)
                    findViewById<TextView>(R.id.tv_date)?.text = selectDate?.content ?: ""
                }

                // Both ends of the time range are then forced onto the selected date's calendar
                // day. Only their time of day comes from the stored start and end.
                selectTime = TimeBean(tabRmsCoursewareBean!!.startDate, tabRmsCoursewareBean!!.endDate)
                selectTime?.let {
                    it.start.let {
                        it.year = selectDate!!.date.year
                        it.month = selectDate!!.date.month
                        it.date = selectDate!!.date.date
                    }
                    it.end.let {
                        it.year = selectDate!!.date.year
                        it.month = selectDate!!.date.month
                        it.date = selectDate!!.date.date
                    }
                    findViewById<TextView>(R.id.tv_time)?.text = "${it.startTime}~${it.endTime}"
                }
            }
        }

        // onBackPressed does not return, so execution can reach this line with an empty
        // selection; the name is then left empty.
        val topicName = CreateListenTaskActivity.mSelectResAll.firstOrNull()?.topicName ?: ""
        // Prefills the editable session name with the first selected topic's name.
        findViewById<EditText>(R.id.edt_action_name)?.setText("${topicName}")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The listeners look up views with findViewById, so they rely on the layout that initView
        // has already set.
        initListener()
    }

    override fun onResume() {
        super.onResume()

        // Recomputed on every resume, so the count shown reflects changes made in the resource
        // screens opened from this one. For example, entries with counts 3 and 4 show "7集".
        var resCount = 0
        CreateListenTaskActivity.mSelectResAll.forEach {
            resCount += it.resCount
        }
        findViewById<BSYDrawableTextView>(R.id.tv_res_count)?.text = "${resCount}集"
    }

    private fun initListener() {

        // The right-hand save action is shown only to the owner or in Create mode. The click
        // lambda below is still attached in every case.
        initTitleBar(mContext.getString(R.string.join_teaching))

        if (tabRmsCoursewareBean?.userId == User.uid() || pageType == Create) {
            mTitleBar?.setRightText(mContext.getString(R.string.save_old_teacher_data))
        }

        mTitleBar?.onClick({
            val actionName = findViewById<EditText>(R.id.edt_action_name)?.text?.toString() ?: ""

            // Checks run in this order, and the first failing one shows its toast and aborts:
            // name, resources, class, date, time, then start time in the past.
            if (actionName.isEmpty()) {
                StandToastUtil.showNewMsg(R.string.please_input_session_name)
                return@onClick
            }

            //获取资源id
            if (CreateListenTaskActivity.mResIds == null) {
                var resIds = ""
                CreateListenTaskActivity.mSelectResAll.forEach {
                    resIds = "${resIds}${it.resIds},"
                }
                CreateListenTaskActivity.mResIds = resIds.substring(0, resIds.length - 1)
            }


            val courseIds = CreateListenTaskActivity.mResIds ?: ""         //课程id ,号分割
            // Counts only non-empty ids, so "1,,2" gives 2.
            val courseCount =
                CreateListenTaskActivity.mResIds?.split(",")?.filter { it.isNotEmpty() }?.size
                    ?: 0      //课程个数

            if (courseIds.isEmpty()) {
                StandToastUtil.showNewMsg("请选择资源")
                return@onClick
            }

            if (selectClass == null) {
                StandToastUtil.showNewMsg("请选择班级")
                return@onClick
            }

            if (selectDate == null) {
                StandToastUtil.showNewMsg("请选择授课日期")
                return@onClick
            }

            //判断时间是否超出当前时间
            if (selectTime == null) {
                StandToastUtil.showNewMsg("请选择指定时间")
                return@onClick
            }

            // Compares the full start timestamp with the current moment, so a start time earlier
            // today is rejected too.
            val beforeDate = selectTime!!.start.before(Date())
            if (beforeDate) {
                StandToastUtil.showNewMsg("已超过授课开始时间!")
                return@onClick
            }

            // Create saves a new session. The other page types update the existing courseware by
            // its id.
            if (pageType == Create) {
                joinTeachingSessionPresenter.saveTeachingSessionSetting(
                    actionName,
                    courseIds,
                    courseCount,
                    selectClass!!,
                    selectDate!!,
                    selectTime!!
                ) {
                    // An empty result string means success, and the screen closes. Otherwise the
                    // string is shown as the error. The change event is posted in both cases.
                    if (it.isEmpty()) {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.join_teaching_session_success))
                        finish()
                    } else {
                        StandToastUtil.showNewMsg(it)
                    }
                    EventBus.getDefault().post(TeachingSessionChangeEvent(pageType))
                }
            } else {
                joinTeachingSessionPresenter.updateTeachingSessionSetting(
                    tabRmsCoursewareBean!!.id.toString(),
                    actionName,
                    courseIds,
                    courseCount,
                    selectClass!!,
                    selectDate!!,
                    selectTime!!
                ) {
                    if (it.isEmpty()) {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.join_teaching_session_success_update))
                        finish()
                    } else {
                        StandToastUtil.showNewMsg(it)
                    }
                    EventBus.getDefault().post(TeachingSessionChangeEvent(pageType))
                }
            }
        }) { finish() }

        // Editing the name needs ownership or Create mode, the same as the other controls.
        findViewById<EditText>(R.id.edt_action_name)?.isEnabled =
            (tabRmsCoursewareBean?.userId == User.uid() || pageType == Create)


        // Opens the class picker with the current class preselected. Both success callbacks keep a
        // single class and clear the chosen time, because the time dialog is loaded for a specific
        // class.
        findViewById<ConstraintLayout>(R.id.cl_select_class)?.setOnClickListener { view ->
            if (AntiShake.instance().check(view)) return@setOnClickListener
            if (tabRmsCoursewareBean?.userId == User.uid() || pageType == Create) {

                ChooseClassDialog.build(
                    User.orgId(),
                    mContext,
                    false, if (selectClass == null) emptyList() else listOf(selectClass!!), true,
                    noClass = {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.no_have_class))
                    }, noEligibleClass = {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.no_have_class))
                    },
                    oneEligibleClass = { classBean ->
                        selectClass = null //清空另一个班级
                        selectClass = classBean


                        findViewById<TextView>(R.id.tv_select_class)?.text =
                            selectClass?.getGradeClasses() ?: ""

                        //修改班级,就清空其他老师设置的时间
                        selectTime = null
                        findViewById<TextView>(R.id.tv_time)?.let { it.text = "" }
                    }, manyEligibleClass = {
                        if (it.isEmpty()) {
                            // An empty multi-selection keeps the previous class and time
                            // untouched, because the return skips the reset below.
                            StandToastUtil.showNewMsg(mContext.getString(R.string.no_have_save_class))
                            return@build
                        } else {
                            selectClass = null //清空另一个班级
                            // Only the first class of a multi-selection is kept.
                            selectClass = it.firstOrNull() //只选择一个班级
                        }


                        findViewById<TextView>(R.id.tv_select_class)?.text =
                            selectClass?.getGradeClasses() ?: ""

                        //修改班级,就清空其他老师设置的时间
                        selectTime = null
                        findViewById<TextView>(R.id.tv_time)?.let { it.text = "" }
                    })
            }

        }

        findViewById<ConstraintLayout>(R.id.cl_select_date)?.setOnClickListener { view ->

            if (AntiShake.instance().check(view)) return@setOnClickListener

            if (tabRmsCoursewareBean?.userId == User.uid() || pageType == Create) {

                // Today is passed as minDate, and multi-selection is off. The current date, if
                // any, is passed as the preselection.
                ChooseDateDialog.build(
                    User.orgId(), mContext,
                    canMulti = false, minDate = Date(),
                    selectDate = if (selectDate == null) emptyList() else arrayListOf(selectDate!!)
                ) {
                    // If the dialog returns nothing, the date becomes null, and the save handler
                    // will then ask for a date again.
                    selectDate = it.firstOrNull()

                    findViewById<TextView>(R.id.tv_date)?.let { it.text = selectDate?.content ?: "" }

                    //修改日期,就清空其他老师设置的时间
                    selectTime = null
                    findViewById<TextView>(R.id.tv_time)?.let { it.text = "" }
                }

            }
        }

        findViewById<ConstraintLayout>(R.id.cl_select_time)?.setOnClickListener { view ->

            if (AntiShake.instance().check(view)) return@setOnClickListener

            if (tabRmsCoursewareBean?.userId == User.uid() || pageType == Create) {
                // Class and date are required first, because the time dialog is built from the
                // class id and the date.
                if (selectClass == null || selectDate == null) {

                    StandToastUtil.showNewMsg(R.string.please_first_select_class_date)
                    return@setOnClickListener
                }


                // Reuses the current TimeBean when one exists, so the changes below apply to that
                // same object.
                val defaultTime = selectTime ?: TimeBean()
                //设置时间跟上面的时间一一对应
                defaultTime.start.let {
                    // The day is set to 1 before changing the year and month so that a lenient
                    // Date cannot roll over. For example, day 31 moved to February would otherwise
                    // spill into March before the real day is applied.
                    it.date = 1
                    it.year = selectDate!!.date.year
                    it.month = selectDate!!.date.month
                    it.date = selectDate!!.date.date
                }
                defaultTime.end.let {
                    it.date = 1
                    it.year = selectDate!!.date.year
                    it.month = selectDate!!.date.month
                    it.date = selectDate!!.date.date
                }


                ChooseTeachingSessionTimeDialog.build(
                    User.orgId(),
                    mContext,
                    titleString = selectClass!!.getGradeClasses(),
                    sessionId = tabRmsCoursewareBean?.id?.toString() ?: "",
                    classId = selectClass!!.id.toString(),
                    date = DateBean(
                        selectDate!!.date.apply {
                            // Sets the time of day to 0:00:00 on the selected date object itself
                            // rather than on a copy, so selectDate keeps midnight from this point
                            // on.
                            hours = 0
                            minutes = 0
                            seconds = 0
                        }
                    ),
                    timeBean = defaultTime,
                    chooseTimeBeanCallback = { timeBean ->
                        selectTime = timeBean

                        selectTime?.start?.let {
                            it.year = selectDate!!.date.year
                            it.month = selectDate!!.date.month
                            it.date = selectDate!!.date.date
                        }

                        selectTime?.end?.let {
                            it.year = selectDate!!.date.year
                            it.month = selectDate!!.date.month
                            it.date = selectDate!!.date.date
                        }

                        if (selectTime != null) {
                            findViewById<TextView>(R.id.tv_time)?.let { it.text = "${selectTime!!.startTime}~${selectTime!!.endTime}" }
                        } else {
                            findViewById<TextView>(R.id.tv_time)?.let { it.text = "" }
                        }
                    })
            }
        }

        // Opens the resource list using the working id string when one is set. Otherwise it joins
        // the entries' ids with commas. With no selection at all, it opens the audio resource
        // picker instead.
        findViewById<BSYDrawableTextView>(R.id.tv_res_count)?.setOnClickListener { v ->
            if (AntiShake.instance().check(v)) return@setOnClickListener
            if (tabRmsCoursewareBean?.userId == User.uid() || pageType == Create) {
                if (CreateListenTaskActivity.mResIds != null) {
                    startActivity<TaskContentActivity>("intent_get_res_ids" to CreateListenTaskActivity.mResIds)
                    //添加第一次的数据
                } else if (CreateListenTaskActivity.mSelectResAll.isNotEmpty()) {
                    startActivity<TaskContentActivity>("intent_get_res_ids" to CreateListenTaskActivity.mSelectResAll.joinToString(
                        ","
                    ) { it.resIds })
                } else {
                    startActivity<AddAudioResListActivity>()
                }
            }
        }

        // Removal is offered only in Edit mode and only to the owner of the courseware.
        findViewById<TextView>(R.id.tv_remove_teaching_session)?.isVisible =
            pageType == Edit && tabRmsCoursewareBean?.userId == User.uid()

        findViewById<TextView>(R.id.tv_remove_teaching_session)?.setOnClickListener { view ->
            if (AntiShake.instance().check(view)) return@setOnClickListener
            if (tabRmsCoursewareBean?.userId == User.uid() || pageType == Create) {
                // The dialog's middle button is hidden and the two side buttons are relabelled.
                // The left button runs the delete.
                CommonTipsDialog(mContext).apply {
                    setControlContentView {
                        it.findViewById<TextView>(R.id.tv_confirm_btn)?.isVisible =
                            false       //设置中间按钮的样式
                        it.findViewById<TextView>(R.id.tv_tips_title)?.let {
                            it.text =
                                mContext.getString(R.string.delete_person, "授课")
                        }
                        it.findViewById<TextView>(R.id.tv_tips)?.let {
                            it.text =
                                mContext.getString(R.string.sure_delete_the_, "授课")
                        }
                        it.findViewById<TextView>(R.id.tv_start_btn)?.let {
                            it.text =
                                mContext.getString(R.string.listen_box_connect_left_button)
                            it.setTextColor(mContext.resources.getColor(R.color.dialog_right_btn))
                            it.textSize = 14f
                            it.isVisible = true
                        }
                        it.findViewById<TextView>(R.id.tv_end_btn)?.let {
                            it.text =
                                mContext.getString(R.string.edit_questionnaire_del_dialog_left_btn_text)
                            it.setTextColor(mContext.resources.getColor(R.color.six))
                            it.isVisible = true
                        }
                    }

                    // The dialog closes before the delete request. The result string follows the
                    // same rule as save: empty means success and closes the screen.
                    setLeftCallback { dialog ->
                        dialog.dismiss()
                        joinTeachingSessionPresenter.deleteTeachingSessionSetting(tabRmsCoursewareBean!!.id.toString()) {
                            if (it.isEmpty()) {
                                StandToastUtil.showNewMsg(mContext.getString(R.string.join_teaching_session_success_delete))
                                finish()
                            } else {
                                StandToastUtil.showNewMsg(it)
                            }
                            EventBus.getDefault().post(TeachingSessionChangeEvent(pageType))
                        }
                    }

                    // The right button only dismisses the dialog.
                    setRightCallback { dialog -> dialog.dismiss() }

                }.show()
            }
        }
    }

    /**
     * Pairs with the registration in initView. It also resets the shared selection fields so that
     * the next screen using them starts empty.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        CreateListenTaskActivity.mSelectResAll.clear()
        CreateListenTaskActivity.mResIds = ""
        CreateListenTaskActivity.mTempResIds = ""
    }

    /**
     * Shows or hides the loading dialog on the main thread when a LoadingStateEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadingDialog(event: LoadingStateEvent) {
        if (event.showLoading) showLoadingDialog()
        else hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Page type values. initView tests only for Create, so AddSource follows the same path as
     * Edit, while the remove button appears only for Edit.
     */
    companion object {
        const val Create = 1
        const val AddSource = 2
        const val Edit = 3

        @JvmStatic
        fun toInstance(
            context: Context, pageType: Int,
            tabRmsCoursewareBean: TabRmsCoursewareBean? = null,
            manageCreateClassBean: ManageCreateClassBean? = null
        ) {
            // Writes the extras under the keys read by the lazy properties above. Null beans are
            // written as null extras, and in non-Create modes that makes initView call
            // onBackPressed.
            Intent(context, JoinTeachingSessionActivity::class.java).run {
                putExtra("pageType", pageType)
                putExtra("tabRmsCoursewareBean", tabRmsCoursewareBean)
                putExtra("manageCreateClassBean", manageCreateClassBean)
                context.startActivity(this)
            }
        }
    }
}
