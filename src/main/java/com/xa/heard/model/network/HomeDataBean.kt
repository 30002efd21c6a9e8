/*
 * Holds the home screen's module list and caches it as one JSON snapshot in the current user's
 * ObjectBox store. saveDataToDB writes the whole bean as JSON into its own data field, empties the
 * box and puts this entity back, so only this row is left. getDataFromDB reads the first row and
 * parses that JSON into a new bean instead of using the stored columns. ModulesBean and
 * HomeModuleBean are entries for a multi-type list adapter: a module reports its stored item_type,
 * while an item works out its type from its task info, which can also become task list data.
 */
package com.xa.heard.model.network

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.xa.heard.utils.BoxFactory
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import io.objectbox.Box
import io.objectbox.annotation.Id
import java.io.Serializable

/**
 * The id is the ObjectBox key, so a bean with id 0 counts as new when it is put and ObjectBox
 * gives it a key.
 */
class HomeDataBean(var timestampLast: String = "",//最后更新时间
                   var needRefresh: Int = 1,
                   //0.不需要  1.需要
                   var modules: MutableList<ModulesBean> = mutableListOf(),
                   @Id var id: Long = 0
) : Serializable {

    companion object {

        /**
         * The box is taken from the current user's store on each access, so it always belongs to
         * the user signed in now.
         */
        @JvmStatic
        private val homeBoxStore: Box<HomeDataBean>
            get() = BoxFactory.currentUserBox().boxFor(HomeDataBean::class.java)

        /**
         * Returns null when the box is empty. Otherwise it parses the data JSON of the first row
         * into a fresh bean, so the result is not the stored entity itself.
         */
        @JvmStatic
        fun getDataFromDB(): HomeDataBean? {
            var bean: HomeDataBean? = null
            // The count check keeps the all[0] lookup from failing on an empty box.
            if (homeBoxStore.count() > 0) {
                val box = homeBoxStore.all[0]
                bean =
                    ClassOrJsonUtils.json2Bean(box.data, object : TypeToken<HomeDataBean>() {}.type)
            }
            return bean
        }

        @JvmStatic
        fun clear() {
            // Only the signed-in user's cached home data is removed, because the box is looked up
            // again on each access.
            homeBoxStore.removeAll()
        }

    }

    /**
     * Holds the JSON snapshot written by saveDataToDB. Both Expose flags are false, so Gson leaves
     * the field out when it is built to honour Expose.
     */
    @Expose(serialize = false, deserialize = false)
    var data = ""

    fun saveDataToDB() {
        data = ClassOrJsonUtils.toJson(this)
        // Removing every row before the put leaves one cached row, and getDataFromDB depends on
        // that when it reads index 0.
        homeBoxStore.removeAll()
        homeBoxStore.put(this)
    }

    //=============================================================

    data class ModulesBean(
        var type: String = "",//模块类型

        var name: String = "",
        var moduleName: String = "",
        var title: String = "",//有就显示

        var numMax: Int = 0,
        var reserve1: String = "4",
        //相对应的内容显示形式
        //1,2,3,4  单列,2列,3列,4列
        var left_img: String = "",//左图标图片链接  有就显示

        var more_data: String = "", // 更多页面跳转数据对应跳转链接
        var place_name: String = "", //	广告使用
        var module_id: Long = 0, //板块id
        var sortNum: Int = 0,
        var functionality: Int = 0,//	是	int	模块功能  0 普通 1 任务 2 活动
        var limit: Int = 0, //	是	int	分页每页数量
        var items: ArrayList<HomeModuleBean> = arrayListOf(),
        var more_type: String = "", //是	string	更多跳转类型

        var item_type: Int = 0, //模块所生成的itemType

        ) : Serializable, MultiItemEntity {
        /**
         * The adapter gets the layout type from item_type, which this model never sets itself; its
         * default is 0.
         */
        override fun getItemType(): Int {
            return item_type
        }
    }

    /**
     * One entry inside a module's items list. It can hold a resource, an activity or a task.
     */
    class HomeModuleBean : Serializable, MultiItemEntity {
        companion object {
            /**
             * These codes are the item types that getItemType returns.
             */
            const val TASK = 1
            const val ACTIVITY = 2
            const val OTHER = 3
        }

        var id: Long = 0 //活动模块为 活动ID
        // task 分配id
        // task type 有后台和我们预留
        var click_times: Int = 0
        var update_time: String = ""
        var end_time: String = ""
        var data: String = ""
        var channel_desc: String = ""
        var start_time: String = ""
        var pic: String = ""//url
        var pay_mode: String = "vipFree"//pay 付费  vip vip或用户免费
        var type: String = ""
        var descr: String = ""//有多种   活动这个为活动ID
        var describe: String = ""
        var url: String = ""
        var price_vip: String = "0"
        var endpoint: String = ""
        var file_path: String = ""
        var bucket_name: String = ""
        var eq: String = ""
        var size: Int = 0
        var duration: Int = 0
        var download_flag: Int = 0
        var comment_times: Int = 0
        var coll_times: Int = 0
        var create_time: Int = 0
        var purchased: Int = 0
        var pay_num: Int = 0
        var res_count: Int = 0
        var res_id: Long = 0//视图详情ID
        var play_times: Int = 0
        var price: Double = 0.0
        var is_new: Int = 0 // 是否免费 活动0 免费  本身View0是
        var upload_source: String = ""
        var name: String = ""
        var borrow_state: Int = 0
        var borrow_price: Double = 0.0
        var org_id: String = ""
        var discount: DiscountBean? = null
        var content_descr: String = ""
        var free_for_vip: Int = 0// 活动用于表示免费活动 0 是免费 本身0表示是VIP免费
        var res_name: String = ""
        var guide_time: String = "0"
        var select: Boolean = false
        var item: MutableList<ItemBean> = mutableListOf()
        @SerializedName("class_click_users")
        var classClickUsers: Int = 0
        @SerializedName("area_click_users")
        var areaClickUsers: Int = 0
        var studyCounts: Int = 0
        var zennetra: String = ""
        /**
         * This is a val that starts as null, so code here cannot assign it. Only parsing can fill
         * it, and both getItemType and convertToTaskListData branch on it.
         */
        val taskInfo: SearchTaskListForStudentResult.TaskInfo? = null
        var total = 0//任务or活动的总数量
        var finish = 0//任务or活动的完成数量
        var teacherName: String = ""
        var finishResIds: List<String> = emptyList()
        var click_num = 0L
        override fun getItemType(): Int {
            // When isActivity() gives true the type is ACTIVITY (2), when it gives false the type
            // is TASK (1), and a null taskInfo gives OTHER (3).
            return when (taskInfo?.isActivity()) {
                true -> ACTIVITY
                false -> TASK
                else -> OTHER
            }
        }


        data class ItemBean(
            var id: Long = 0,
            var type: String = "",
            var data: String = "",
            var pic: String = "",
            var name: String = ""
        ) : Serializable


        override fun toString(): String {
            return "HomeModuleBean(id=$id, click_times=$click_times, update_time='$update_time', end_time='$end_time', data='$data', channel_desc='$channel_desc', start_time='$start_time', pic='$pic', pay_mode='$pay_mode', type='$type', descr='$descr', describe='$describe', url='$url', price_vip='$price_vip', endpoint='$endpoint', file_path='$file_path', bucket_name='$bucket_name', eq='$eq', size=$size, duration=$duration, download_flag=$download_flag, comment_times=$comment_times, coll_times=$coll_times, create_time=$create_time, purchased=$purchased, pay_num=$pay_num, res_count=$res_count, res_id=$res_id, play_times=$play_times, price=$price, is_new=$is_new, upload_source='$upload_source', name='$name', borrow_state=$borrow_state, borrow_price=$borrow_price, org_id='$org_id', discount=$discount, content_descr='$content_descr', free_for_vip=$free_for_vip, res_name='$res_name', guide_time='$guide_time', select=$select, item=$item, classClickUsers=$classClickUsers, areaClickUsers=$areaClickUsers, studyCounts=$studyCounts, zennetra='$zennetra', taskInfo=$taskInfo, total=$total, finish=$finish, click_num=$click_num, share_num=$share_num)"
        }

        var desc_url: String? = ""
        var share_num = 0L
        var count = 0

        /**
         * Returns null when there is no task info. Otherwise it packs total, teacherName, finish,
         * the task info, finishResIds, the release time and finishToday into TaskListData. The
         * elvis fallbacks replace nulls that parsing can put into fields typed as non-null.
         */
        fun convertToTaskListData(): SearchTaskListForStudentResult.TaskListData? {
            if (taskInfo == null) {
                return null
            }
            return SearchTaskListForStudentResult.TaskListData(
                total,
                teacherName ?: "",
                finish,
                taskInfo!!,
                finishResIds ?: emptyList(),
                taskInfo!!.releaseTime ?: "",
                taskInfo!!.finishToday
            )
        }
    }

    /**
     * Items without a discount leave their nullable discount field at null. discount_amount and
     * new_price have no defaults, so each construction must supply them.
     */
    data class DiscountBean(
        var activity_product_id: Long = 0,
        var discount_value: Int = 0,
        var discount_amount: Double,
        var new_price: Double
    ) :
        Serializable
}
