/*
 * Shows the members of one class, with teachers and students under separate header rows, and lets
 * the user copy the class code or remove a member. toInstance passes a ManageCreateClassBean
 * through the Intent. initView sets the layout, registers with EventBus and creates the presenter.
 * initData then reads the bean, wires the list and buttons, and asks the presenter for the
 * members. The presenter answers through responseClassPersonList, which rebuilds the shared
 * classPersonList that the adapter draws. A successful deletion requests the whole list again, and
 * a ClassSettingChangeEvent whose update is false closes the screen.
 */
package com.xa.heard.ui.questionbank.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zennetra.utillib.app.ClipboardUtil
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.questionbank.adapter.ClassPersonAdapter
import com.xa.heard.ui.questionbank.bean.ClassPersonBean
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.questionbank.dialog.CommonTipsDialog
import com.xa.heard.ui.questionbank.presenter.MyClassPresenter
import com.xa.heard.ui.questionbank.view.MyClassView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_my_class.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements EmptyLayout.EmptyRetry so that the no-network layout can call retry().
 */
class MyClassActivity : AActivity(), MyClassView, EmptyLayout.EmptyRetry {

    companion object {
        /**
         * Intent extra key; initData reads the bean back with getParcelableExtra under this same
         * key.
         */
        const val CLASS_INFO = "CLASS_INFO"

        fun toInstance(context: Context, classInfo: ManageCreateClassBean) {
            val intent = Intent(context, MyClassActivity::class.java)
            intent.putExtra(CLASS_INFO, classInfo)
            context.startActivity(intent)
        }
    }

    /**
     * Holds an empty bean until initData replaces it with the Intent's bean, and is replaced again
     * by each successful response.
     */
    var classInfo: ManageCreateClassBean = ManageCreateClassBean()
    private lateinit var myClassPresenter: MyClassPresenter
    /**
     * Starts with the "T" and "S" header rows at count 0, so both headers are shown before any
     * data arrives. The order is always header T, teachers, header S, students.
     */
    private val classPersonList: MutableList<ClassPersonBean> =
        mutableListOf(
            ClassPersonBean(identity = "T", beanType = ClassPersonBean.TITLE, personCount = 0),
            ClassPersonBean(identity = "S", beanType = ClassPersonBean.TITLE, personCount = 0)
        )

    /**
     * Built lazily on first access in initListeners, which runs after classInfo is read from the
     * Intent. classInfo.createUser is read once at that moment, so later replacements of classInfo
     * do not change the value the adapter holds.
     */
    private val classPersonAdapter: ClassPersonAdapter by lazy {
        ClassPersonAdapter(
            classInfo.createUser,
            classPersonList
        ) { position, item ->
            // Title rows show the class code; person rows offer removal from the class
            if (item.beanType == ClassPersonBean.TITLE) {
                // Tapping a header row opens a dialog showing the join text with the class code.
                // All buttons except confirm are hidden, and confirm copies that same text.
                CommonTipsDialog(mContext)
                    .setControlContentView { dialogContentView ->
                        dialogContentView.findViewById<TextView>(R.id.tv_tips_title)?.run {
                            text = mContext.getString(R.string.class_code)
                            setTextColor(mContext.resources.getColor(R.color.color_333333))
                        }
                        dialogContentView.findViewById<TextView>(R.id.tv_tips)?.run {
                            text = mContext.getString(
                                R.string.class_code_join_tips,
                                "${classInfo.grade}${classInfo.classes}",
                                classInfo.code
                            )
                            setTextColor(mContext.resources.getColor(R.color.color_333333))
                        }
                        dialogContentView.findViewById<TextView>(R.id.tv_start_btn)?.run {
                            visibility = View.GONE
                        }
                        dialogContentView.findViewById<View>(R.id.viewDivider)?.run {
                            visibility = View.GONE
                        }
                        dialogContentView.findViewById<View>(R.id.viewDivider2)?.run {
                            visibility = View.GONE
                        }
                        dialogContentView.findViewById<TextView>(R.id.tv_end_btn)?.run {
                            visibility = View.GONE
                        }

                        dialogContentView.findViewById<TextView>(R.id.tv_confirm_btn)?.run {
                            visibility = View.VISIBLE
                            text = mContext.getString(R.string.copy_code)
                        }
                    }
                    .setConfirmCallback {
                        it.dismiss()
                        // Copies the whole formatted sentence rather than the bare code, unlike
                        // tv_class_code. Grade and classes are joined with no separator, so grade
                        // "3" and classes "2" give "32".
                        val copyCode = mContext.getString(
                            R.string.class_code_join_tips,
                            "${classInfo.grade}${classInfo.classes}",
                            classInfo.code
                        )
                        ClipboardUtil.copyToClipboard(mContext, copyCode)
                        ToastUtil.show(R.string.copy_success)
                    }
                    .show()
            } else {
                // Tapping a person row opens a delete confirmation. The confirm button is hidden,
                // and the left and right buttons act as cancel and delete. The wording names
                // student or teacher depending on item.isStudent.
                CommonTipsDialog(mContext)
                    .setControlContentView { dialogContentView ->
                        dialogContentView.findViewById<TextView>(R.id.tv_confirm_btn)?.run {
                            visibility = View.GONE
                        }
                        dialogContentView.findViewById<TextView>(R.id.tv_tips_title)?.run {
                            text = mContext.getString(
                                R.string.delete_person, if (item.isStudent) mContext.getString(
                                    R.string.student_type
                                )
                                else mContext.getString(R.string.teacher_type)
                            )
                        }
                        dialogContentView.findViewById<TextView>(R.id.tv_tips)?.run {
                            text = mContext.getString(
                                R.string.delete_person_tips,
                                if (item.isStudent) mContext.getString(R.string.student_type)
                                else mContext.getString(R.string.teacher_type)
                            )
                        }
                        dialogContentView.findViewById<TextView>(R.id.tv_start_btn)?.run {
                            text =
                                mContext.getString(R.string.edit_questionnaire_del_dialog_left_btn_text)
                            visibility = View.VISIBLE
                        }
                        dialogContentView.findViewById<TextView>(R.id.tv_end_btn)?.run {
                            text =
                                mContext.getString(R.string.edit_questionnaire_del_dialog_right_btn_text)
                            setTextColor(mContext.resources.getColor(R.color.dialog_right_btn))
                            textSize = 14f
                            visibility = View.VISIBLE
                        }
                    }
                    .setLeftCallback { dialog ->
                        dialog.dismiss()
                    }
                    .setRightCallback { dialog ->
                        dialog.dismiss()
                        // The ids are sent as strings. Only a result equal to true counts as
                        // success. On success the whole list is requested again instead of
                        // removing the row locally, so both header counts are recomputed by
                        // responseClassPersonList.
                        myClassPresenter.deleteClassPerson(
                            item.classId.toString(),
                            item.userId.toString()
                        ) { result ->
                            if (result == true) {
                                myClassPresenter.requestGetClassPerson(classInfo.id)
                                StandToastUtil.showNewMsg(R.string.delete_success)
                            } else {
                                StandToastUtil.showNewMsg(R.string.delete_error)
                            }
                        }
                    }
                    .show()
            }
        }
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_class)
        // Paired with unregister in onDestroy. Without it, receiveClassSettingChangeEvent is never
        // called.
        EventBus.getDefault().register(this)
        // Must run before initData, which calls requestGetClassPerson on this presenter.
        myClassPresenter = MyClassPresenter.newInstance(this)
        myClassPresenter.setmContext(this)
    }

    private fun initListeners() {
        initTitleBar(mContext.getString(R.string.tv_my_class))
        RvUtil.initRvLinear(rv_class_person, mContext)
        rv_class_person?.adapter = classPersonAdapter
        // The settings entry is shown only to a class admin or a school user.
        iv_setting?.visibility =
            if (classInfo.isAdmin || User.isSchool()) View.VISIBLE else View.GONE
        iv_setting?.setOnClickListener {
            ClassSettingActivity.toInstance(mContext, classInfo)
        }
        tv_class_code?.setOnClickListener {
            // Copies only the raw code, not the join sentence used in the header dialog.
            ClipboardUtil.copyToClipboard(mContext, classInfo.code)
            StandToastUtil.showNewMsg(R.string.copy_success)
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Falls back to an empty bean when the extra is missing, so the screen still opens and
        // requests members with the default id.
        classInfo = intent?.getParcelableExtra(CLASS_INFO) ?: ManageCreateClassBean()
        initListeners()
        tv_class_name?.text = classInfo.classDetail
        tv_class_code?.text = mContext.getString(R.string.class_code_, classInfo.code)
        // The name and code shown above come from the Intent's bean until the response replaces
        // them.
        myClassPresenter.requestGetClassPerson(classInfo.id)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun responseClassPersonList(
        tchList: List<ClassPersonBean>,
        stuList: List<ClassPersonBean>,
        classInfo: ManageCreateClassBean,
        success: Boolean
    ) {
        // The no-network message and retry handler are set on every response, and only the
        // visibility decides whether they show. When offline, the list is left unchanged even if
        // success is true. When online but unsuccessful, the layout is hidden and the previous
        // rows stay.
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
        if (!isOnline())
            emptyLayout?.visibility = View.VISIBLE
        else {
            emptyLayout?.visibility = View.GONE
            if (success) {
                // Rebuilds the list from scratch with counts taken from the list sizes. For
                // example, 2 teachers and 30 students give 34 rows, with header T at count 2 at
                // index 0 and header S at count 30 at index 3.
                classPersonList.clear()
                val tchTitle = ClassPersonBean(
                    identity = "T",
                    beanType = ClassPersonBean.TITLE,
                    personCount = tchList.size
                )
                val stuTitle = ClassPersonBean(
                    identity = "S",
                    beanType = ClassPersonBean.TITLE,
                    personCount = stuList.size
                )
                classPersonList.add(tchTitle)
                classPersonList.addAll(tchList)
                classPersonList.add(stuTitle)
                classPersonList.addAll(stuList)
                classPersonAdapter.notifyDataSetChanged()
                // Later dialogs, deletions and retries use the server's bean. The adapter keeps
                // the createUser it received when it was built.
                this.classInfo = classInfo
                tv_class_name?.text = classInfo.classDetail
                tv_class_code?.text = mContext.getString(R.string.class_code_, classInfo.code)
            }
        }
    }

    /**
     * Called by EmptyLayout. It repeats the member request with the current classInfo.id.
     */
    override fun retry() {
        myClassPresenter.requestGetClassPerson(classInfo.id)
    }

    override fun showLoadView() {
        super.showLoadView()
        // Adds a blocking loading dialog on top of the base class's loading behaviour.
        showLoadingDialog()
    }

    override fun hideLoadView() {
        super.hideLoadView()
        // Hides the loading dialog opened in showLoadView.
        hideLoadingDialog()
    }

    /**
     * Delivered on the main thread, since it may call finish(). An event with update false closes
     * this screen, and one with update true leaves it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveClassSettingChangeEvent(event: ClassSettingChangeEvent) {
        if (!event.update) {
            finish()
        }
    }
}
