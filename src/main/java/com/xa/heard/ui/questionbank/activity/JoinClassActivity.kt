/*
 * Screen where a student or teacher finds a class and asks to join it. It is launched through
 * toInstance with a user id, a role flag and an optional prefilled code. initView must run before
 * initData because it creates the presenter. initData requests the user's detail and the
 * class-manage list. The presenter answers through the JoinClassView callbacks, which refill the
 * shared searchClassList that the adapter shows; tapping a class sends a join request.
 */
package com.xa.heard.ui.questionbank.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zennetra.utillib.app.ClipboardUtil
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.isEmpty
import com.xa.heard.ui.questionbank.adapter.SearchJoinClassAdapter
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.questionbank.presenter.JoinClassPresenter
import com.xa.heard.ui.questionbank.view.JoinClassView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_join_class.*

class JoinClassActivity : AActivity(), JoinClassView, EmptyLayout.EmptyRetry {
   private lateinit var joinClassPresenter: JoinClassPresenter
   // A missing extra falls back to an empty id, and requests still go out with it.
   private val userId: String by lazy { intent?.getStringExtra(USER_ID) ?: "" }
   // Defaults to true, so a launch without the flag treats the user as a student.
   private val isStudent: Boolean by lazy { intent?.getBooleanExtra(IS_STUDENT, true) ?: true }
   private val code: String by lazy { intent?.getStringExtra(CODE) ?: "" }
   // Set only by responseUserName; until then, join requests and toasts use an empty name.
   var userName: String = ""
   private val searchClassList = arrayListOf<ManageCreateClassBean>()
   // The click callback uses joinClassPresenter, which initView assigns.
   private val searchJoinClassAdapter: SearchJoinClassAdapter by lazy {
      // The join uses the tapped bean's own code, not the text in et_code.
      SearchJoinClassAdapter(searchClassList) { _, manageBean ->
         joinClassPresenter.requestJoinClass(userId, userName, isStudent, manageBean.code, manageBean)
      }
   }

   companion object {
      const val USER_ID = "USER_ID"
      const val IS_STUDENT = "IS_STUDENT"
      const val CODE = "CODE"

      /**
       * With the default empty code, the code field starts blank.
       */
      fun toInstance(context: Context, userId: String, isStudent: Boolean, code: String = "") {
         val intent = Intent(context, JoinClassActivity::class.java)
         intent.putExtra(USER_ID, userId)
         intent.putExtra(IS_STUDENT, isStudent)
         intent.putExtra(CODE, code)
         context.startActivity(intent)
      }
   }

   override fun initView() {
      super.initView()
      setContentView(R.layout.activity_join_class)
      joinClassPresenter = JoinClassPresenter.newInstance(this)
      joinClassPresenter.setmContext(this)
   }

   private fun initListeners() {
      initTitleBar(mContext.getString(R.string.tv_join_class))
      InputFilterUtils.setEditTextInfoNumber(et_code, 10)
      et_code?.setText(code)
      view_btn_start?.setOnClickListener {
         val codeCopyField = et_code?.text?.toString() ?: ""
         // An empty field reloads the full manage list instead of searching.
         if (codeCopyField.isEmpty()) {
            retry()
         } else {
            joinClassPresenter.requestSearchClass(codeCopyField)
            // The clipboard is cleared only after a search request has been sent.
            ClipboardUtil.clearClipboard(mContext)
         }
      }
   }

   override fun initData(savedInstanceState: Bundle?) {
      super.initData(savedInstanceState)
      initListeners()
      RvUtil.initRvLinear(rv_choose_class, mContext)
      rv_choose_class?.adapter = searchJoinClassAdapter
      // The role flag picks which detail request runs; both take the same userId.
      if (isStudent) {
         joinClassPresenter.requestStudentDetail(userId)
      } else {
         joinClassPresenter.requestTeacherDetail(userId)
      }
      joinClassPresenter.requestClassManageList()
   }

   override fun responseSearchClass(list: List<ManageCreateClassBean>) {
      // Search results replace whatever list was shown, including the initial manage list.
      emptyLayout?.show()
      searchClassList.clear()
      searchClassList.addAll(list)
      searchJoinClassAdapter.notifyDataSetChanged()
      if (isOnline()) {
         emptyLayout?.isEmpty(searchClassList, mContext.getString(R.string.question_bank_is_null))
      } else {
         // Passing this as the retry target makes a retry reload the manage list, not repeat the
         // search.
         emptyLayout?.showNoNet(mContext.getString(R.string.device_history_net_word_error), this)
      }
      // Visibility is set after isEmpty or showNoNet, so only list emptiness decides it. For
      // example, offline with three results still hides the layout. Unlike
      // responseClassManageList, an empty result also shows a toast.
      if (searchClassList.isEmpty()) {
         StandToastUtil.showNewMsg(R.string.search_class_error_tips)
         emptyLayout?.visibility = View.VISIBLE
      } else {
         emptyLayout?.visibility = View.GONE
      }
   }

   override fun responseJoinClass(success: Boolean, clazz: ManageCreateClassBean, errMsg: String) {
      // When offline, the join result gives no toast and no navigation.
      if (isOnline()) {
         if (success) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.join_class_success, userName))
            // On success, the screen opens MyClassActivity with the joined class.
            MyClassActivity.toInstance(mContext, clazz)
         } else if (errMsg.isNotEmpty()) {
            StandToastUtil.showNewMsg(errMsg)
         } else {
            StandToastUtil.showNewMsg(mContext.getString(R.string.join_class_fail, userName))
         }
      }

   }

   override fun responseUserName(userName: String) {
      this.userName = userName
   }

   override fun responseClassManageList(manageCreateClassBeans: List<ManageCreateClassBean>) {
      emptyLayout?.show()
      searchClassList.clear()
      searchClassList.addAll(manageCreateClassBeans)
      searchJoinClassAdapter.notifyDataSetChanged()
      if (isOnline()) {
         emptyLayout?.isEmpty(searchClassList, mContext.getString(R.string.question_bank_is_null))
      } else {
         emptyLayout?.showNoNet(mContext.getString(R.string.device_history_net_word_error), this)
      }
      if (searchClassList.isEmpty()) {
         emptyLayout?.visibility = View.VISIBLE
      } else {
         emptyLayout?.visibility = View.GONE
      }
   }

   // Called by EmptyLayout's retry and by the search button when the field is empty.
   override fun retry() {
      joinClassPresenter.requestClassManageList()
   }
}
