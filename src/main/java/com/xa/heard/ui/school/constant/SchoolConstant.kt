/*
 * Holds prompt texts for creating a topic and distinct request codes for the album, camera and
 * crop steps.
 */
package com.xa.heard.ui.school.constant

object SchoolConstant {
    const val SCHOOL_DESC_RECORD_TOPIC = "创建一个专题"
    const val SCHOOL_DESC_TOPIC_TITLE = "填写标题名称"
    const val SCHOOL_DESC_RECORD_SUMMARY = "编写简介，让内容变得更精彩"
    const val SCHOOL_DESC_RECORD_NAME = "专题未命名"
    const val SCHOOL_GET_ALBUM = 0x191 //相册
    const val SCHOOL_TAKE_PHOTO = 0x192 //拍照
    const val SCHOOL_PICTURE_CROP = 0x193 //裁剪
}
