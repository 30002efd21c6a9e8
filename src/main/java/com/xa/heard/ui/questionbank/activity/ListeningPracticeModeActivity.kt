/*
 * Shows the listening practice modes of one class hour as a two-column grid, plus an entry to
 * wrong-topic review. The intent supplies the class hour as JSON, which is parsed into
 * QuestionBankData for its name and id. It also supplies a class hour id, which the presenter uses
 * to load modes and return them through callbackListenModel. Every onResume reloads the modes.
 * Tapping a mode opens QuestionListActivity. The wrong-topic button opens
 * WrongTopicConsolidateActivity only when the product was bought.
 */
package com.xa.heard.ui.questionbank.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.ui.questionbank.adapter.ListeningPracticeModeAdapter
import com.xa.heard.ui.questionbank.bean.ListenModeBean
import com.xa.heard.ui.questionbank.presenter.ListeningPracticeModePresenter
import com.xa.heard.ui.questionbank.view.ListeningPracticeModeView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.questionbank.QuestionBankDataByProductIdResponse.QuestionBankData
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import kotlinx.android.synthetic.main.activity_listening_practice_mode_layout.*
import org.jetbrains.anko.startActivity

class ListeningPracticeModeActivity : AActivity(), ListeningPracticeModeView, View.OnClickListener {

    private var mPresenter: ListeningPracticeModePresenter? = null
    private var mQuestionBankData: QuestionBankData? = null

    private val mQuestionBankDataJson by lazy {
        intent.getStringExtra("QuestionBankDataJson") ?: ""
    }

    private val isBuyProduct by lazy {
        intent.getBooleanExtra("is_buy_product", false)
    }

    private val mClassHourId by lazy {
        intent.getStringExtra("class_hour_id") ?: ""
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_listening_practice_mode_layout)
        // The presenter is still null here, so the title falls back to an empty string until
        // initData calls initTitle again.
        initTitle()
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = ListeningPracticeModePresenter.newInstance(this)
        mPresenter?.setmContext(this)
        // Called a second time now that mPresenter exists, so getListenModeTitle can supply the
        // real title.
        initTitle()
        // 学校账号隐藏错题入口
        if (User.isSchool()) {
            // Hiding the view also keeps its click listener from ever firing.
            tv_wrong_topic.visibility = View.GONE
        }
        tv_wrong_topic.setOnClickListener(this)
        // 获取课时名称
        if (mQuestionBankDataJson != ""){
            mQuestionBankData = ClassOrJsonUtils.json2Bean(mQuestionBankDataJson,QuestionBankData::class.java)
            tv_class_name.setText(mQuestionBankData?.classHourInfo?.className.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after initData, so returning from a
        // question list rebuilds the grid with fresh data.
        mPresenter?.initListenModeData(mClassHourId)
    }

    private fun initTitle() {
        title_bar.setBackgroundC(R.color.white)
        title_bar.setTitle(mPresenter?.getListenModeTitle() ?: "")
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.mipmap.nav_btn_back_black)
    }

    override fun callbackListenModel(list: MutableList<ListenModeBean>) {
        // Each callback builds a new adapter and grid layout, replacing whatever the previous load
        // showed.
        val recyclerAdapter = ListeningPracticeModeAdapter(R.layout.adapter_listening_practice_mode, list)
        RvUtil.initRvGrid(rv_listen_mode, this, 2)
        rv_listen_mode.adapter = recyclerAdapter
        // The position indexes the list captured by this callback. The class name comes from the
        // TextView text, not from the parsed bean.
        recyclerAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity<QuestionListActivity>(
                "select_listen_type" to list[position].modelId,
                "select_class_name" to tv_class_name.text.toString(),
                "select_class_id" to mQuestionBankData?.classHourInfo?.classHourId.toString(),
                "class_hour_model_name" to list[position].modeName,
                "select_student_id" to StudyTaskShared.currentStudyTaskChildId.toString(),
                "is_from_mode_adapter" to true)
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_wrong_topic -> {
                Log.d("skdmkndvn", "onClick: "+AApplication.selectListenModel)
                // Defaults to false when the extra is absent, so such launches only show the
                // toast.
                if (isBuyProduct){
                    startActivity<WrongTopicConsolidateActivity>(
                        "book_id" to QuestionBankDirectoryActivity.spGoodsId,
                        "subject_wrong" to AApplication.selectListenModel
                    )
                }
                else{
                    ToastUtil.show(mContext.getString(R.string.wrong_topic_dialog_content))
                }
            }
        }
    }
}
