/*
 * Screen for creating or editing one questionnaire item: a question text of up to 150 characters
 * plus four answer options. The intent extra picks the mode. The literal "Create" starts empty.
 * Any other value is parsed as a Questionnaire, and its content and answers are echoed. initData
 * sets up the title bar and input rules, then asks the presenter for the option items, which
 * return through callbackSelectItemData to build the list. Saving is gated by mCanSave:
 * saveQuestion clears it before calling the presenter, and saveQuestionType sets it again from the
 * presenter's reply.
 */
package com.xa.heard.ui.questionbank.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.setMaxLength
import com.xa.heard.model.bean.questionnaire.QuestionnaireSelectItemBean
import com.xa.heard.ui.questionbank.adapter.EditQuestionnaireAdapter
import com.xa.heard.ui.questionbank.presenter.QuestionnairePresenter
import com.xa.heard.ui.questionbank.view.QuestionnaireView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionnaireResponse
import com.xa.heard.widget.TitleBar
import kotlinx.android.synthetic.main.activity_edit_questionnaire_layout.*

//编辑问卷
class EditQuestionnaireActivity : AActivity(), QuestionnaireView {
    // Holds either the "Create" marker or a questionnaire as JSON; a missing extra becomes an
    // empty string and so takes the edit path.
    private val intentPushData: String by lazy {
        intent.getStringExtra("questionnaire_json") ?: ""
    }

    private var editQuestionnaireBean: SelectQuestionnaireResponse.Questionnaire? = null
    private var mAdapter: EditQuestionnaireAdapter? = null

    //问卷
    private var mQuestionnairePresenter: QuestionnairePresenter? = null
    // Save lock: true lets the title bar's right button save, false while a save request is
    // pending.
    private var mCanSave: Boolean = true
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_edit_questionnaire_layout)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitle()
        initEditRule()
        // Runs before the presenter exists, so the echoed text reaches the watcher while
        // mQuestionnairePresenter is null and the safe call skips the counter update.
        initEditQuestionnaireData()
        mQuestionnairePresenter = QuestionnairePresenter.newInstance(this)
        mQuestionnairePresenter?.setmContext(this)
        // The presenter replies through callbackSelectItemData with the option items.
        mQuestionnairePresenter?.initEditSelectItems()
    }

    private fun initTitle() {
        title_bar.setBackgroundC(R.color.white)
        title_bar.setTitle(getString(R.string.edit_questionnaire_title))
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.mipmap.nav_btn_back_black)
        title_bar.setRightText(getString(R.string.edit_questionnaire_content_right_button_title))
        title_bar.setRightOnclick(object : TitleBar.RightCallBack {
            override fun onClick() {
                // Taps are ignored while a save is in flight.
                if (mCanSave) saveQuestion()
            }
        })
    }

    private fun initEditQuestionnaireData() {
        if (TextUtils.equals(intentPushData, "Create")) {//创建问卷
        } else {//编辑问卷
            editQuestionnaireBean = ClassOrJsonUtils.json2Bean(
                intentPushData, SelectQuestionnaireResponse.Questionnaire::class.java
            )
            //编辑内容回显
            edit_content.setText(editQuestionnaireBean?.content)
        }
    }

    //选项回调初始化
    override fun callbackSelectItemData(list: List<QuestionnaireSelectItemBean>) {
        // In create mode the bean is null and the items are used unchanged; in edit mode answers a
        // to d are written by position into the first four items, so the list needs at least four
        // entries.
        if (editQuestionnaireBean != null) {
            list[0].selectContent = editQuestionnaireBean?.a_answer ?: ""
            list[1].selectContent = editQuestionnaireBean?.b_answer ?: ""
            list[2].selectContent = editQuestionnaireBean?.c_answer ?: ""
            list[3].selectContent = editQuestionnaireBean?.d_answer ?: ""
        }
        //列表初始化
        mAdapter = EditQuestionnaireAdapter(R.layout.adapter_edit_select_item, list)
        RvUtil.initRvLinear(rv_select, this)
        // Change duration is zeroed and then the animator is removed, so typing into an option
        // does not animate item changes.
        val mItemAnimator = rv_select.itemAnimator
        mItemAnimator?.changeDuration = 0
        rv_select.itemAnimator = null
        //列表加载
        rv_select.adapter = mAdapter
        mAdapter?.addItemAfterTextChangedListener {
        }
    }

    //保存问卷上锁开锁
    override fun saveQuestionType(type: Boolean) {
        // The presenter passes true to unlock saving again; this also closes the loading dialog
        // opened in saveQuestion.
        mCanSave = type
        hideLoadingDialog()
    }

    //输入规则
    private fun initEditRule() {
        //格式
        InputFilterUtils.setEditTextInfoStringCHNENNUM(edit_content)
        //最多150字
        edit_content.setMaxLength(150,
            { StandToastUtil.showNewMsg(mContext.getString(R.string.input_edit_max_text).replace("_", it.toString())) })
        //编辑框内容监听
        edit_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The counter reads length over 150, e.g. "42/150", with the range 0 to the digit
                // count (2 here) covering the typed-count part.
                val msgLength = s?.length ?: 0
                mQuestionnairePresenter?.initShowData(
                    msgLength.toString() + "/" + "150",
                    tv_content_count,
                    0,
                    msgLength.toString().length
                )
            }
        })
    }

    //保存问卷
    private fun saveQuestion() {
        //判断是否可以往下一步
        if (edit_content.text.isEmpty()) {
            // Empty question text leaves the lock open so the user can retry after the toast.
            ToastUtil.show(mContext.getString(R.string.question_msg_not_null))
            mCanSave = true
            return
        } else {
            // Locked before the request; only saveQuestionType unlocks it.
            mCanSave = false
            showLoadingDialog()
        }
        if (TextUtils.equals("Create", intentPushData)) {//创建问卷
            // Option texts come from the adapter items at positions 0 to 3, which hold what the
            // user typed into each option.
            mQuestionnairePresenter?.createQuestionnaire(edit_content.text.toString(),
                mAdapter?.data?.get(0)!!.selectContent ?: "",
                mAdapter?.data?.get(1)!!.selectContent ?: "",
                mAdapter?.data?.get(2)!!.selectContent ?: "",
                mAdapter?.data?.get(3)!!.selectContent ?: "",
                this)
        } else {//编辑问卷
            // Edit mode sends the parsed questionnaire's id, or an empty string if no bean was
            // parsed.
            mQuestionnairePresenter?.editQuestionnaire(editQuestionnaireBean?.tab_questionnaire_id
                ?: "",
                edit_content.text.toString(),
                mAdapter?.data?.get(0)!!.selectContent ?: "",
                mAdapter?.data?.get(1)!!.selectContent ?: "",
                mAdapter?.data?.get(2)!!.selectContent ?: "",
                mAdapter?.data?.get(3)!!.selectContent ?: "",
                this)
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }


    // Required by QuestionnaireView; this screen does nothing with list results or deletions.
    override fun responseQuestionnaireData(list: List<SelectQuestionnaireResponse.Questionnaire>) {
    }

    override fun deleteQuestionnaire(tab_questionnaire_id: String) {
    }

}
