/*
 * Request codes shared by the organisation-editing screens, one per action such as album, camera,
 * crop and each input field, plus an 80-character limit for address input.
 */
package com.xa.heard.ui.setting.constant

/**
 * The codes are distinct integers, so a result can be matched to the action that started it.
 */
object ResultCode {
    //调用相册
    const val EDIT_ORG_GET_ALBUM = 3116
    //拍照
    const val EDIT_ORG_TAKE_PHOTO = 3115
    //剪裁
    const val EDIT_ORG_PICTURE_CROP = 3114
    //输入联系电话
    const val EDIT_ORG_TEL_PHONE_CODE = 3118
    //输入邮箱
    const val EDIT_ORG_EMAIL_CODE = 3117
    //输入地址
    const val EDIT_ORG_ADDRESS_CODE = 3119
    //选择地址
    const val EDIT_ORG_AREA_CODE = 3120
    //输入名称
    const val EDIT_ORG_NAME_CODE = 3121
    //输入图标
    const val EDIT_ORG_ICON_CODE = 3122

    //输入地址最大值
    const val INPUT_ADDRESS_MAX = 80
}
