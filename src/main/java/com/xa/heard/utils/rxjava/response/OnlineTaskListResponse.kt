package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class OnlineTaskListResponse : HttpResponse() {


    /**
     * Starts as an empty list, so it is not null unless the response sets it to null.
     */
    var data: MutableList<DataBean>? = mutableListOf()

    class DataBean {


        var id = "" //任务 id
        var task_name = "" //任务名
        // Values 0 to 3 select once, weekly, monthly or yearly; play_day and task_week are read
        // according to this type.
        var task_type = 0  //任务类型 0-单次 1-周循环，2-月循环 ,3年循环
        var task_repeat = 0  //任务重复次数
        var play_day = ""   //任务执行时间：年循环 mm-dd，非年月天循环 dd
        var play_time = ""
        var tts_text = "" //待语音合成的文本
        var task_source = 2     //任务资源类型：0-接口 1-链接，2-设备地址
        var task_source_list:MutableList<TaskSourceListBean> = mutableListOf() //任务资源列表  text,audio,video
        // Evaluated once when the bean is built, while task_source_list is still empty;
        // reassigning or filling the list later does not update this flag.
        var more = task_source_list.size > 3

        var create_user_id = ""  //创建 id
        var create_time = ""  //创建时间
        var update_time = ""  //更新时间
        var expire_time = ""  //到期时间
        var org_id = ""  //机构 id
        // Each inner list holds the time strings for one execution slot.
        var task_time_list:List<List<String>> = mutableListOf()  //任务执行时间
        var play_mode = 0  //播放方式  0-循环  1-单曲  2-顺序
        var play_volume = 0  //播放音量
        var control_lock = "yes"  //锁屏
        var task_week = ""   //任务执行时间：0-6 标识周日-周六
        var task_duration =  0//任务时长
        var task_device_list:MutableList<String> = mutableListOf()   //设备id
        var user_name = ""  //创建人
        var open = false

        var device_groups = ""  //设备组  device_groups,device_ids
        var device_ids = ""
        
        // Evaluated once at construction from the open and more values held at that moment; later
        // changes to open do not re-select the list.
        var currentList = if (open) task_source_list else if (more) task_source_list.subList(0,3) else task_source_list

        class TaskSourceListBean {
            /**
             * duration : 0
             * res_id :
             * res_name :
             * poster :
             * md5 :
             * eq :
             */
            var duration = 0
            var res_id = ""
            var res_name: String? = ""
            var poster = ""
            var md5 = ""
            var eq = ""

            var more = false
            var open = false

        }
    }
}
