/*
 * Runs a paged student search by name for NSearchStudentDataView and shows a custom bottom toast.
 * The search takes its page window from the view's getStart and getLimit. It reports through
 * callbackQueryStudentListData, whose second argument is true only when the request failed.
 */
package com.xa.heard.ui.ts_relation.presenter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.xa.heard.R
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.ts_relation.view.NSearchStudentDataView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse

class NSearchStudentDataPresenter : APresenter<NSearchStudentDataView>() {

    companion object{
        fun newInstance(v : NSearchStudentDataView) : NSearchStudentDataPresenter{
            val presenter = NSearchStudentDataPresenter()
            presenter.mView = v
            return presenter
        }
    }

    fun requestSearchStudentByName(name: String){
        Request.request(HttpUtil.user().searchStudentList(name,mView.getStart(),mView.getLimit()), "",
                object : Result<SearchStudentListResponse>() {
                    override fun get(response: SearchStudentListResponse) {
                        if (response.ret){
                            // Both a null list and ret false give an empty list with the error
                            // flag false, so the view sees no results rather than a network error.
                            mView.callbackQueryStudentListData(response.data?.study_list?: ArrayList<SearchStudentListResponse.Student>(),false)
                        }else{
                            mView.callbackQueryStudentListData(ArrayList<SearchStudentListResponse.Student>(),false)
                        }
                    }

                    // Only a failed request reports the error flag as true; a successful one is
                    // handled entirely in get.
                    override fun over(success: Boolean) {
                        if (!success) {
                            mView.callbackQueryStudentListData(ArrayList<SearchStudentListResponse.Student>(),true)
                        }
                    }
                })

    }

    /**
     * type true shows the phone prompt string and false the student prompt; the layout is inflated
     * with no parent and placed at the bottom with a vertical offset of 20 pixels.
     */
    fun myToast(type : Boolean){
        val toastView: View = LayoutInflater.from(mContext).inflate(R.layout.choice_school_toast_layout, null)
        val text = toastView.findViewById<TextView>(R.id.textView13)
        val toastText = if (type) R.string.toast_choice_phone else R.string.toast_choice_student
        text.setText(toastText)
        val toast = Toast(mContext)
        toast.setGravity(Gravity.BOTTOM, 0, 20)
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.setView(toastView)
        toast.show()
    }
}
