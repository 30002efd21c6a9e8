/*
 * Template record read by Gson, with the JSON key nick_name mapped to nickName. isSelected sits
 * outside the constructor, so equals, hashCode and copy ignore it.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.SerializedName

data class Template(var id: String,
                    var name: String,
                    @SerializedName("nick_name") var nickName: String?,
                    var descr: String,
                    var icon: String,
                    var poster: String) {
    var isSelected: Boolean = false
}
