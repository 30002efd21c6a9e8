/*
 * Gson-mapped class member that also acts as a multi-type list row. beanType decides whether it
 * renders as a title or a person, and helpers derive student status and a full avatar URL.
 */
package com.xa.heard.ui.questionbank.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class ClassPersonBean(
    @SerializedName("class_id")
    val classId: Long = 0,
    @SerializedName("head_pic")
    val headPic: String = "",
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("identity")
    val identity: String = "T",
    @SerializedName("subject_name")
    val subjectName: String = "",
    @SerializedName("user_id")
    val userId: Long = 0,
    @SerializedName("user_name")
    val userName: String = "",
    val beanType: Int = PERSON,
    val personCount: Int = 0,
    var selected: Boolean = false
) : MultiItemEntity {

    companion object {
        val TITLE = 1
        val PERSON = 2
    }

    /**
     * Returns beanType, so TITLE and PERSON rows can use different layouts; the default is PERSON.
     */
    override fun getItemType(): Int = beanType

    /**
     * Only an identity of exactly S counts, so the default T does not.
     */
    val isStudent: Boolean
        get() = "S" == identity

    /**
     * Values containing .net, .com or .cn are kept as they are; others get the image host
     * prefixed, with a slash added only when missing.
     */
    val headPicReally: String
        get() = if (headPic.contains(".net") || headPic.contains(".com") || headPic.contains(".cn")) {
            headPic
        } else {
            if (headPic.firstOrNull() != '/') {
                "https://images.example/$headPic"
            } else {
                "https://images.example$headPic"
            }
        }
}
