/*
 * Mutable holder made only of string fields, each starting as an empty string.
 */
package com.xa.heard.model.network

class PopBean {
     var descr:String = ""
    var update_time:String = ""
    var create_time:String = ""
    var data:String = ""
    var name:String = ""
    var template_id:String = ""
    var id:String = ""
    var pic:String = ""
    var type:String = ""
}
