/*
 * Extension that turns an empty string or the literal "null" into "".
 */
package com.xa.heard.ui.setting.util

import android.text.TextUtils

fun String.require():String{
    return if (!TextUtils.isEmpty(this) && this != "null"){
        this
    }else{
        ""
    }
}
