/*
 * Fetches the collected broadcasts inside one collection group, and converts a collected record
 * into the ResBean.ItemsBean shape used for regular resources. This lets collected items be listed
 * and picked like other resources. The view is told about loading state and receives an empty list
 * when the request fails or when needRefresh is not 1.
 */
package com.xa.heard.ui.listeningtask.presenter.taskres

import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.view.taskres.AddCollectResListTaskView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CollectListResponse

class AddCollectResListTaskPresenter : APresenter<AddCollectResListTaskView>() {
    /**
     * 添加资源 获取当前主题下收藏的广播列表
     */
    fun requestCollectResList(topicId: Long) {
        mView.showLoadView()
        val api = HttpUtil.res()
        val observable =
            api.collectList("0", topicId, 0, 1000)
        // On failure, over hides loading and sends an empty list; on success both are left to get.
        Request.request(observable, "", object : Result<CollectListResponse>() {
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                    mView.callbackCollectResList(arrayListOf())
                }
            }

            override fun get(`object`: CollectListResponse?) {
                mView.hideLoadView()
                if (`object`?.data?.needRefresh == 1) {
                    mView.callbackCollectResList(`object`.data?.items ?: arrayListOf())
                } else {
                    mView.callbackCollectResList(arrayListOf())
                }
            }
        })
    }
    //将收藏的资源转换为res请求回来的格式
    fun  itemsDataConvertToResBean(record: CollectListResponse.DataBean.ItemsBean,currentSelectTopicId:Long): ResBean.ItemsBean {
        // Missing content fields become empty strings or 0. The topic id fills both channelId and
        // group_id, and the record's own id becomes collectId as a string. from and collState are
        // always set to the same fixed values.
        var itemList = ResBean.ItemsBean()
        val dataContent = record.data_content
        itemList.channelId = currentSelectTopicId.toString()
        itemList.res_id = dataContent?.res_id?:""
        itemList.name = dataContent?.name?:""
        itemList.from = "S"
        itemList.descr = dataContent?.descr?:""
        itemList.url = dataContent?.url?:""
        itemList.collState = 1
        itemList.duration = dataContent?.duration?:0
        itemList.poster = dataContent?.poster?:""
        itemList.group_id = currentSelectTopicId
        itemList.collectId = record.id.toString()
       return itemList
    }

    companion object {
        fun newInstance(): AddCollectResListTaskPresenter {
            return AddCollectResListTaskPresenter()
        }

        /**
         * The no-argument factory leaves mView unset, so a view must be assigned before
         * requestCollectResList is called.
         */
        fun newInstance(v: AddCollectResListTaskView): AddCollectResListTaskPresenter {
            val p = AddCollectResListTaskPresenter()
            p.mView = v
            return p
        }

    }
}
