/*
 * Presenter for the listening-practice mode screen. It fetches the status of each mode for a class
 * hour and the current study task child, turns the response into ListenModeBean rows plus a fixed
 * free-mode row, and hands them to the attached view. It also maps the globally selected listen
 * mode string to its title string. The view must be set through newInstance(view) before requests,
 * since every loader and result callback goes through mView.
 */
package com.xa.heard.ui.questionbank.presenter

import android.util.Log

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.bean.ListenModeBean
import com.xa.heard.ui.questionbank.view.ListeningPracticeModeView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.questionbank.ClassHourStatusResponse
import com.xa.heard.utils.shared.task.StudyTaskShared

class ListeningPracticeModePresenter : APresenter<ListeningPracticeModeView>() {

    companion object {

        /**
         * Returns a ListenPracticeServicePresenter rather than this class, and sets no view on it.
         */
        fun newInstance(): ListenPracticeServicePresenter {
            val presenter = ListenPracticeServicePresenter()
            return presenter
        }

        /**
         * Attaches the view so that later loader and result callbacks reach it.
         */
        fun newInstance(listeningPracticeModeView: ListeningPracticeModeView): ListeningPracticeModePresenter {
            val presenter = ListeningPracticeModePresenter()
            presenter.mView = listeningPracticeModeView
            return presenter
        }

    }

    /**
     * 初始化  听课模式数据
     */
    fun initListenModeData(mClassHourId: String?) {
        // A missing class hour id stops here with a toast, so no loader is shown and the view
        // receives no list.
        if (mClassHourId == null) {
            StandToastUtil.showMsg("课时信息获取异常")
            return
        }
        mView?.showLoadView()
        val listenModeList = mutableListOf<ListenModeBean>()
        // The request pairs the class hour id with the current study task child id converted to
        // text.
        Request.request(
            HttpUtil.questionBankApi()
                .requestClassHourModeStatus(mClassHourId, StudyTaskShared.currentStudyTaskChildId.toString() ),
            "获取课时下模块状态",
            object : Result<ClassHourStatusResponse>() {
                // Hides the loader only when success is false; the loader for a delivered response
                // is hidden in get.
                override fun over(success: Boolean) {
                    if (!success) mView?.hideLoadView()
                }

                override fun get(response: ClassHourStatusResponse?) {
                    mView?.hideLoadView()
                    Log.d("show_lg10_json", "get: ${response?.data}")
                    // Clearing keeps the captured list holding only this response's rows.
                    listenModeList.clear()

                    // Null data adds no server rows. Null listener or play counts become 0, and
                    // both accuracies pass through unchanged.
                    response?.data?.let {
                        for (status in it) {
                            listenModeList.add(
                                ListenModeBean(
                                    status.name ,
                                    status.status,
                                    status.type,
                                    status.totalListeners?.toInt() ?: 0,
                                    status.playCount?.toInt() ?: 0,
                                    status.averageAccuracy,
                                    status.personalAccuracy
                                )
                            )
                        }
                    }

                    // A free-mode row with status 2 and type "3" is always appended last. With two
                    // server modes the view gets three rows, and even an empty response yields one
                    // row.
                    listenModeList.add(
                        ListenModeBean(
                            mContext.getString(R.string.listen_mode_free_status),
                            2 ,
                            "3"
                        )
                    )

                    mView?.callbackListenModel(listenModeList)
                }
            }
        )
    }

    /**
     * Compares the selected mode with the three tab strings from resources. Any other value,
     * including null, falls back to the mode-1 title.
     */
    fun getListenModeTitle():String{
        val selectListenModel = AApplication.selectListenModel
        return when(selectListenModel){
            mContext.getString(R.string.listen_service_tab_mod_1) -> {
                mContext.getString(R.string.listen_mode_title_mode_1)
            }
            mContext.getString(R.string.listen_service_tab_mod_2) -> {
                mContext.getString(R.string.listen_mode_title_mode_2)
            }
            mContext.getString(R.string.listen_service_tab_mod_3) -> {
                mContext.getString(R.string.listen_mode_title_mode_3)
            }
            else ->{
                mContext.getString(R.string.listen_mode_title_mode_1)
            }
        }
    }

}
