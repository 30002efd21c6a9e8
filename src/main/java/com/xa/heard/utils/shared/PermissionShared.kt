/*
 * Exposes the needLocationDialog flag under the same SP key and default as DialogShared, so both
 * see one stored value.
 */
package com.xa.heard.utils.shared

import com.xa.heard.utils.rxjava.util.SP

@Deprecated("please use DialogShared")
object PermissionShared {

    @get:JvmStatic
    @set:JvmStatic
    var needLocationDialog: Boolean
        get() = SP.getBoolean("needLocationDialog", true)
        set(value) = SP.putBooleanWait("needLocationDialog", value)
}
