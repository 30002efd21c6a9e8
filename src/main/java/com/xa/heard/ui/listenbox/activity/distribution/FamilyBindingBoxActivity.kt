/*
 * Lets a family user attach a listening box, identified by the MAC passed to newInstance, to a
 * child. The child is either one picked from the presenter's list of unbound students or a new
 * child typed into a form. initView creates the presenter and asks it for the unbound list, and
 * the result decides which of two exclusive panels is shown: the selection panel or the input
 * form. Picker taps go to the presenter, whose choose*Callback methods write the choice back into
 * the views, and field changes run notifyChildState to enable or disable the submit button. A
 * successful bind posts BindSuccess and PushToListen on EventBus and closes the screen, while
 * LoadingStateEvent toggles the loading dialog.
 */
package com.xa.heard.ui.listenbox.activity.distribution

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.View.OnClickListener
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.BindSuccess
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.eventbus.PushToListen
import com.xa.heard.ui.listenbox.presenter.distribution.FamilyBindingBoxPresenter
import com.xa.heard.ui.listenbox.view.distribution.FamilyBindingBoxView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.dialogs.ConstantDataUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.widget.BSYDrawableTextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FamilyBindingBoxActivity : AActivity(), FamilyBindingBoxView, OnClickListener,
    TextWatcher {

    companion object {

        /**
         * Held in the companion so newInstance can hand the MAC to the new instance without Intent
         * extras; it is read back through getListenBoxMac.
         */
        private var mDeviceMac: String? = null
        /**
         * When true, initView hides the container and divider lines and swaps the two tip texts;
         * onDestroy sets it to null, which the == true check treats like false.
         */
        private var mIsNTT: Boolean? = false

        fun newInstance(
            ctx: Context,
            mac: String?,
            isNTT: Boolean = false
        ) {
            // Assigned before startActivity so the values are in place when the new activity's
            // initView reads them; being static, a second call before then overwrites them for
            // both launches.
            mDeviceMac = mac
            mIsNTT = isNTT
            ctx.startActivity(
                Intent(
                    ctx,
                    FamilyBindingBoxActivity::class.java
                )
            )
        }
    }

    private var mPresenter: FamilyBindingBoxPresenter? = null
    /**
     * Set only by chooseChildCallback; onClick reads it for the tv_select picker and for binding
     * in selection mode.
     */
    private lateinit var mSelectChildId: String
    /**
     * True when the unbound-student list came back non-empty; onBackPressed uses it to decide
     * whether back returns to the selection panel.
     */
    private var mHasChildren: Boolean = false


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_family_binding_box)
        mPresenter = FamilyBindingBoxPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        EventBus.getDefault().register(this)
        if (mIsNTT == true) {
            findViewById<LinearLayout>(R.id.ll_container).visibility = View.GONE
            findViewById<View>(R.id.view_line1).visibility = View.GONE
            findViewById<View>(R.id.view_line2).visibility = View.GONE
            findViewById<TextView>(R.id.tv_titile_tips).setText(getString(R.string.family_binding_device_tips))
            findViewById<TextView>(R.id.tv_add_c_t).setText(getString(R.string.un_create_device_tips))
        } else {
            findViewById<LinearLayout>(R.id.ll_container).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line1).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line2).visibility = View.VISIBLE
        }
        // The result is delivered to resultSearchUnBindingStuList, which may switch away from the
        // input form that initData shows by default.
        mPresenter?.requestSearchUnBindingStuList()
    }

    override fun initData(
        savedInstanceState: Bundle?
    ) {
        // Starts in input-form mode because hasChild defaults to false; the findViewById calls
        // here need the layout set in initView.
        setContentVisibility()

        findViewById<BSYDrawableTextView>(R.id.tv_select).setOnClickListener(this)
        findViewById<BSYDrawableTextView>(R.id.tv_s_section).setOnClickListener(this)
        findViewById<BSYDrawableTextView>(R.id.tv_s_grade) .setOnClickListener(this)
        findViewById<BSYDrawableTextView>(R.id.tv_s_class).setOnClickListener(this)
        findViewById<TextView>(R.id.ble_reconnect).setOnClickListener(this)
        // Both name fields share this activity as TextWatcher, so any edit re-runs
        // notifyChildState through afterTextChanged.
        findViewById<EditText>(R.id.edt_in_name).addTextChangedListener(this)
        findViewById<EditText>(R.id.edt_in_s_name).addTextChangedListener(this)
        findViewById<TextView>(R.id.tv_add_child).setOnClickListener(this)

        InputFilterUtils.setEditTextInfoStringCHNENNUM(findViewById(R.id.edt_in_name), 10, true)
        InputFilterUtils.setEditTextInfoStringCHNENNUM(findViewById(R.id.edt_in_s_name), 30, true)
    }

    override fun chooseChildCallback(name: String, mSelectChildId: String) {
        findViewById<BSYDrawableTextView>(R.id.tv_select).text = name
        // Stored so a later submit in selection mode binds this child.
        this.mSelectChildId = mSelectChildId
        notifyChildState()
    }

    override fun choosePeriodCallback(period: String) {
        // A new period invalidates the old grade, so the grade resets to the first entry of that
        // period's grade list. Re-picking the current period skips this block and keeps the chosen
        // grade; the class text is never reset here.
        if (!TextUtils.equals(
                period,
                findViewById<BSYDrawableTextView>(R.id.tv_s_section).text.toString()
            )
        ) {
            findViewById<BSYDrawableTextView>(R.id.tv_s_section).text = period
            findViewById<BSYDrawableTextView>(R.id.tv_s_grade).text =
                ConstantDataUtil.getAllGrades(mContext, period)[0].content
            notifyChildState()
        }
    }

    override fun chooseGradeCallback(grade: String) {
        findViewById<BSYDrawableTextView>(R.id.tv_s_grade).text = grade
        notifyChildState()
    }

    override fun chooseClassCallback(clazz: String) {
        findViewById<BSYDrawableTextView>(R.id.tv_s_class).text = clazz
        notifyChildState()
    }

    override fun notifyChildState() {
        // Only the input form is validated: there the button is enabled just when all five fields
        // are non-blank after trim, so a class made only of spaces keeps it disabled. In selection
        // mode the button is always enabled.
        if (findViewById<ConstraintLayout>(R.id.csl_input_data).visibility == View.VISIBLE) {
            if (!TextUtils.isEmpty(findViewById<BSYDrawableTextView>(R.id.tv_s_section).text.toString().trim()) &&
                !TextUtils.isEmpty(findViewById<BSYDrawableTextView>(R.id.tv_s_grade).text.toString().trim()) &&
                !TextUtils.isEmpty(findViewById<BSYDrawableTextView>(R.id.tv_s_class).text.toString().trim()) &&
                !TextUtils.isEmpty(findViewById<EditText>(R.id.edt_in_name).text.toString().trim()) &&
                !TextUtils.isEmpty(findViewById<EditText>(R.id.edt_in_s_name).text.toString().trim())
            ) {
                findViewById<TextView>(R.id.ble_reconnect).setBackgroundResource(R.drawable.bg_agree)
                findViewById<TextView>(R.id.ble_reconnect).isEnabled = true
            } else {
                findViewById<TextView>(R.id.ble_reconnect).setBackgroundResource(R.drawable.bg_applying)
                findViewById<TextView>(R.id.ble_reconnect).isEnabled = false
            }
        } else {
            findViewById<TextView>(R.id.ble_reconnect).setBackgroundResource(R.drawable.bg_agree)
            findViewById<TextView>(R.id.ble_reconnect).isEnabled = true
        }
    }

    override fun bindingBoxChildType(success: Boolean) {

        // A failed bind leaves the screen open and shows nothing from this method.
        if (!success) return

        ToastUtil.show(mContext.getString(R.string.personal_info_binding_we_chat_success_toast))

        // Both events are posted before finish so subscribers elsewhere learn of the new binding.
        EventBus.getDefault().post(BindSuccess())

        EventBus.getDefault().post(PushToListen())

        finish()
    }

    override fun getListenBoxMac(): String? = mDeviceMac

    override fun resultSearchUnBindingStuList(list: List<FamilyUserResponse.StudentBean>) {
        // A non-empty list shows the selection panel and preselects the first student, so
        // mSelectChildId is set before the button can bind in that mode. An empty list keeps the
        // input form.
        setContentVisibility(list.isNotEmpty())
        mHasChildren = list.isNotEmpty()
        if (mHasChildren) {
            chooseChildCallback(list[0].content, "${list[0].id}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // When finishing, clears the shared static state so a later launch without newInstance does
        // not reuse this MAC or flag.
        if (isFinishing) {
            mDeviceMac = null
            mIsNTT = null
        }
        EventBus.getDefault().unregister(this)
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    private fun setContentVisibility(
        hasChild: Boolean = false
    ) {
        // The two panels are mutually exclusive; notifyChildState runs afterwards because the
        // button rule depends on which panel is visible.
        if (hasChild) {
            findViewById<ConstraintLayout>(R.id.csl_select_stu).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.csl_input_data).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.csl_select_stu).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.csl_input_data).visibility = View.VISIBLE
        }
        notifyChildState()
    }

    override fun onClick(v: View) {

        // Taps that AntiShake flags for this view id are dropped before dispatch.
        if (AntiShake.instance().check(v.id)) return

        when (v.id) {
            // Switches to the input form through the default hasChild of false.
            R.id.tv_add_child -> setContentVisibility()
            R.id.tv_select -> mPresenter?.chooseChildrenBindBox(mSelectChildId)
            R.id.tv_s_section -> mPresenter?.chooseChildPeriod(findViewById<BSYDrawableTextView>(R.id.tv_s_section).text.toString())
            // The grade picker also gets the current period so it can offer that period's grades.
            R.id.tv_s_grade -> mPresenter?.chooseChildGrade(findViewById<BSYDrawableTextView>(R.id.tv_s_section).text.toString(),findViewById<BSYDrawableTextView>(R.id.tv_s_grade).text.toString())
            R.id.tv_s_class -> mPresenter?.chooseChildClass(findViewById<BSYDrawableTextView>(R.id.tv_s_class).text.toString())
            R.id.ble_reconnect -> {
                // The visible panel decides the action: the input form creates a child from
                // trimmed field values, while selection mode binds the box to the chosen child.
                if (findViewById<ConstraintLayout>(R.id.csl_input_data).visibility == View.VISIBLE) {
                    mPresenter?.addChild(
                        findViewById<EditText>(R.id.edt_in_name).text.toString().trim(),
                        findViewById<EditText>(R.id.edt_in_s_name).text.toString().trim(),
                        findViewById<BSYDrawableTextView>(R.id.tv_s_section).text.toString()
                            .trim(),
                        findViewById<BSYDrawableTextView>(R.id.tv_s_grade).text.toString()
                            .trim(),
                        findViewById<BSYDrawableTextView>(R.id.tv_s_class).text.toString()
                            .trim()
                    )
                } else {
                    mPresenter?.bindingBox(mSelectChildId)
                }
            }
        }
    }

    override fun onBackPressed() {
        // When a child list exists and the input form is open, back returns to the selection panel
        // instead of closing the activity.
        if (mHasChildren && findViewById<ConstraintLayout>(R.id.csl_input_data).visibility == View.VISIBLE) {
            setContentVisibility(mHasChildren)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 根据加载状态显示或隐藏加载框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadingStateChange(event: LoadingStateEvent) {
        // Delivered on the main thread because of ThreadMode.MAIN, and only while registered,
        // which is from initView until onDestroy.
        if (event.showLoading) {
            showLoadView()
        } else {
            hideLoadView()
        }
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Runs for either name field, keeping the button state in step with each edit.
        notifyChildState()
    }
}
