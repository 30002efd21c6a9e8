/*
 * Models the reply to a task-list request. Gson maps ret and task_list, while mac is transient and
 * is set by the receiving code. Each TaskListBean carries its resources plus display helpers.
 * getListParams recomputes hasMore, and getResShownList uses it to collapse long lists to three
 * entries. The companion converters turn task resources into ResBean.ItemsBean items.
 */
package com.xa.heard.model.bean.mqttbean

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.bean.BaseBean
import com.xa.heard.model.network.ResBean

class GetTaskListRespBean : BaseBean() {
    @SerializedName("ret")
    var isRet = false
    @SerializedName("task_list")
    var taskList: List<TaskListBean> = ArrayList()
    /**
     * Being transient, this field is skipped by Gson in both directions, so it stays "" until
     * assigned.
     */
    @Transient
    var mac = ""

    class TaskListBean : BaseBean() {
        var id = ""

        @SerializedName("create_user")
        var createUser: Long? = null

        @SerializedName("play_date")
        var playDate: String? = null
        var name: String = ""

        @SerializedName("play_time")
        var playTime: String? = null

        @SerializedName("play_week")
        var playWeek: String? = null
        var type = 0
        var zone: String? = null
        var order = 0

        @SerializedName("control_lock")
        var controlLock: String = ""
        var currentResId: String = ""
        var loop = 0

        @SerializedName("res_list")
        var resList: List<ResListBean> = ArrayList()
        var res_id = ""

        private var status: String? = null

        fun setStatus(status: String?) {
            this.status = status
        }


        /**
         * A status that is unset or null is reported as "NOPLAY".
         */
        fun getStatus(): String {
            return status ?: "NOPLAY"
        }




        @Transient
        private var listParams = Extensions()


        /**
         * Overwrites hasMore on every call. For example, four resources give true and three give
         * false, so a caller cannot force hasMore.
         */
        fun getListParams(): Extensions {
            listParams.hasMore = resList.size > 3
            return listParams
        }

        fun setListParams(listParams: Extensions) {
            this.listParams = listParams
        }

        /**
         * With five resources, this returns the first three while collapsed and all five when
         * isOpen is true. The shorter result is a subList view backed by resList.
         */
        fun getResShownList(): List<ResListBean> {
            return if (getListParams().hasMore) {
                if (getListParams().isOpen) resList else resList.subList(0, 3)
            } else {
                resList
            }
        }

        /**
         * Adds up dur across all resources; an empty list yields 0.
         */
        fun getTaskDuration(): Int {
            var count = 0
            for (i in resList.indices) {
                count += resList[i].dur
            }
            return count
        }

        companion object {

            /**
             * Converts each resource through ResListBean.converTaskRes and keeps the input order.
             */
            fun converTaskRes(res_list: List<ResListBean>): List<ResBean.ItemsBean> {
                val list: MutableList<ResBean.ItemsBean> = ArrayList()
                for (i in res_list.indices) {
                    val bean = ResListBean.converTaskRes(res_list[i])
                    list.add(bean)
                }
                return list
            }

        }

        class ResListBean {
            var id = ""

            var name: String = ""

            var dur = 0

            var playTime: String = ""

            companion object {

                /**
                 * Copies name, maps id to res_id and dur to duration; playTime is not carried
                 * over.
                 */
                fun converTaskRes(res: ResListBean): ResBean.ItemsBean {
                    val bean = ResBean.ItemsBean()
                    bean.name = res.name
                    bean.res_id = res.id
                    bean.duration = res.dur
                    return bean
                }

            }

        }
    }

    /**
     * isOpen is set by the caller, while hasMore is always rederived from the resource count.
     */
    class Extensions {
        var isOpen: Boolean = false
        var hasMore: Boolean = false
    }
}
