/*
 * Models a paged HTTP response that lists history tasks. Each item carries its devices, its source
 * list and a display state for expanding or collapsing that list. The computed more flag and the
 * open flag together decide what currentList returns.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

import java.util.ArrayList

class HistoryTaskListResponse : HttpResponse() {
    val data: DataBean? = null

    class DataBean {
        var start = 0
        var limit = 0
        var total = 0
        var items: MutableList<ItemBean> = mutableListOf()

        class ItemBean {
            var id: String = ""
            var task_id: String = ""
            var last_play_res_id: String = ""
            var task_name: String = ""
            var task_type: Int = 0
            var user_name: String = ""
            var conflict = 1
            var play_mode = 0
            var play_volume = 0
            var control_lock: String = ""
            var play_day: String = ""
            var tts_text: String = ""
            var task_repeat = 0
            var task_start_time: String = ""
            var play_time: String = ""
            var task_week: String = ""
            var create_user_id: String = "0"
            var create_time: String = ""
            var update_time: String = ""
            var expire_time: String = ""
            var org_id: String = ""
            var task_duration  = 0
            var task_device_list : MutableList<String> = mutableListOf()
            var task_source_list : ArrayList<TaskSourceListBean> = arrayListOf()
            var open : Boolean = false
            // The getter works this out from task_source_list on each read: 4 sources gives true,
            // 3 gives false.
            var more : Boolean = false
            get() {
                return task_source_list.size > 3
            }

            //当前展示的条目
            val currentList : ArrayList<TaskSourceListBean>
                get() = if (open){
                    // When open, the same list object is returned, not a copy.
                    task_source_list
                }else{
                    // When collapsed with more than three sources, a new list holds only the first
                    // three, so 5 sources shows 3.
                    if (!open && more){
                        arrayListOf<TaskSourceListBean>().apply {
                            addAll(task_source_list.take(3))
                        }
                    }else{
                        // When collapsed with three or fewer sources, nothing is hidden, so the
                        // whole list is shown.
                        task_source_list
                    }
                }


            class TaskSourceListBean {
                var res_id = ""
                var res_name = ""
                var poster = ""
                var schedule = ""
                var md5 = ""
                var eq  = ""
                var duration = 0
                /**
                 * Unlike the item's more, these are plain stored flags.
                 */
                var more : Boolean = false
                var open : Boolean = false
            }
        }
    }
}
