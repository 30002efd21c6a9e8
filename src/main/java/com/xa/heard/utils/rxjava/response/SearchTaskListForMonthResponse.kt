/*
 * Holds a response mapping string keys to lists of task names.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class SearchTaskListForMonthResponse : HttpResponse() {

        /**
         * Starts empty rather than null when nothing is filled in.
         */
        var data:HashMap<String,List<MonthTaskInfo>> = HashMap()


    data class MonthTaskInfo(
        var taskName: String
    )
}
