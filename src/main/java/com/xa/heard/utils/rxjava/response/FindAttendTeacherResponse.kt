/*
 * Models a server reply whose payload is a list of records with file, media and counter fields,
 * extending HttpResponse. Every field, numeric ones such as size, kbps and duration included, is
 * held as text.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

import java.util.ArrayList

class FindAttendTeacherResponse:HttpResponse(){
    /**
     * This starts as null rather than an empty list, so callers must null-check before iterating.
     */
    var data:ArrayList<ResBean>?=null

    /**
     * The first 21 properties have no default and must be passed to the constructor. The last six
     * default to an empty string or null, so they may be omitted.
     */
    data class ResBean(
         var ext: String,
         var file_path: String,
         var handle_state: String,
         var create_time: String,
         var mime: String,
         var kbps: String,
         var play_times: String,
         var coll_times: String,
         var descr: String,
         var update_time: String,
         var size: String,
         var user_id: String,
         var group_id: String,
         var data_state: String,
         var name: String,
         var id: String,
	     var duration: String,
	     var poster: String,
	     var comment_times: String,
	     var life_type: String,
	     var md5: String,
	     var org_id: String = "",
	     var url: String = "",
	     var video: String? = null,
	     var title: String? = null,
	     var add_time: String = "",
	     var eq: String = "")

}
