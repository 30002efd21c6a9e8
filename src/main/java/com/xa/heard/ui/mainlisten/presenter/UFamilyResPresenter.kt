/*
 * Loads a family's resource categories and the resources inside one category, then hands the
 * results to a UFamilyResView. Each request shows the view's loading state first. The state is
 * hidden in get when a response arrives, or in over when the request did not succeed. The
 * presenter also decides whether a play-all tap opens a play-mode popup or starts playback at
 * once. It can also rebuild a playable item list from a category's modules.
 */
package com.xa.heard.ui.mainlisten.presenter

import android.widget.ImageView
import com.xa.heard.R
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.mainlisten.view.UFamilyResView
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FamilyResResponse
import com.xa.heard.utils.rxjava.response.FamilyResResponse.DataBean.ClassifyListBean
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.shared.User

class UFamilyResPresenter : APresenter<UFamilyResView>() {
    companion object {
        /**
         * Sets the view right after construction, since every callback below calls mView.
         */
        fun newInstance(v: UFamilyResView): UFamilyResPresenter = UFamilyResPresenter().also { it.mView = v }
    }

    /**
     * When the category id is 0 and the current user is not the family admin, two local entries
     * are listed before the server's categories. They have ids -2 (purchased) and -1 (borrowed).
     */
    fun requestDirectory(classifyBean: ClassifyListBean = ClassifyListBean()) {

        mView.showLoadView()

        val observable = HttpUtil.res().familyRes(User.orgId(), classifyBean.id)

        Request.request(observable, "家庭资源", object : Result<FamilyResResponse>() {
            override fun get(response: FamilyResResponse?) {

                // Hiding happens here on success. Over hides it only when success is false, so the
                // two paths do not overlap.
                mView.hideLoadView()
                val mList = arrayListOf<ClassifyListBean>()
                if(User.familyAdminId() != User.uid() && classifyBean.id == 0L){
                    val classifyListBean2 = ClassifyListBean()
                    classifyListBean2.id = -2L
                    classifyListBean2.classify_name = mContext.getString(R.string.purchased_resources)
                    mList.add(classifyListBean2)
                    val classifyListBean3 = ClassifyListBean()
                    classifyListBean3.id = -1L
                    classifyListBean3.classify_name = mContext.getString(R.string.borrow_resources)
                    mList.add(classifyListBean3)
                }

                // A null response or missing classify_list adds nothing. The view then gets just
                // the two local entries, or an empty list.
                val list = response?.data?.classify_list ?: arrayListOf()
                mList.addAll(list)
                mView.resultDirectoryList(mList)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })

    }

    // 家庭资源详情
    fun requestResList(id: Long?) {

        // A null id returns before the loading view is shown, so nothing needs hiding.
        if (id == null) return
        mView.showLoadView()

        val observable = HttpUtil.res().schoolResDetail("0", User.orgId(), id)

        Request.request(observable, "家庭资源列表", object : Result<SchoolDetailListResponse>() {
            override fun get(response: SchoolDetailListResponse?) {
                mView.hideLoadView()
                // Missing fields fall back to an empty list, an empty map and "". The raw
                // response, possibly null, is passed as well.
                mView.resultResList(
                    response?.data?.res_list ?: arrayListOf(),
                    response?.schedules ?: hashMapOf(),
                    response?.last_play_res_id ?: "", response
                )
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    //选择播放状态弹窗
fun showPlayLocallyPopDialog(resList: List<ResBean.ItemsBean>, currentChannelId: Long?, imgPlayAll: ImageView, play: (List<ResBean.ItemsBean>) -> Unit) {
        // With an empty list, the user sees a toast and play is never invoked.
        if (resList.isEmpty()) {
            StandToastUtil.showNewMsg(R.string.resource_list_is_empty)
            return
        }
        // map is used only for its side effect of clearing ifContinue on every item before
        // playback.
        resList.map { it.ifContinue = false }
        // The popup appears for three or more items, or when a play record exists for the channel.
        // A null channel id is looked up as the string "null". Example: two items and no record
        // skip the popup and play directly.
        if (resList.size >= 3 || PlayRecords.getDataFromDB(currentChannelId.toString()) != null) {
            PopUtil.choosePlayMode(
                mContext,
                imgPlayAll,
                currentChannelId,
                resList,
                object : PopUtil.PlayMode {
                    override fun randomPlay() {
                        if (resList.isNotEmpty()) {
                            play.invoke(resList)
                        } else {
                            StandToastUtil.showNewMsg(R.string.resource_list_is_empty)
                        }
                    }

                    override fun continuePlay(pos: Int, seekPos: Int) {
                        // Plays from pos to the end. pos must lie within 0..size or subList
                        // throws.
                        play.invoke(resList.subList(pos, resList.size))
                    }

                    override fun allPlay() {
                        play.invoke(resList)
                    }

                })
        } else {
            play.invoke(resList)
        }
    }


    /**
     * Replaces the contents of resList with one ItemsBean per module, keeping module order.
     * Example: three modules leave resList with exactly three items, whatever it held before.
     */
    fun tidyResList(
        mList: ArrayList<SchoolDetailListResponse.DataBean.ModulesBean>,
        resList: ArrayList<ResBean.ItemsBean>,
        currentChannelId: Long,
    ) {
        resList.clear()

        resList.addAll(
            mList.map {
                ResBean.ItemsBean().apply {
                    this.channelId = currentChannelId.toString()
                    this.file_path = it.file_path
                    this.duration = it.duration
                    this.poster = it.poster
                    this.schedule = it.schedule
                    // Null names and ids become "", and every item is stamped with the channel id
                    // as a string and from "O".
                    this.name = it.name ?: ""
                    this.descr = it.descr
                    this.from = "O"
                    this.isSelect = it.select
                    this.res_id = it.id ?: ""
                }
            }

        )

    }

}
