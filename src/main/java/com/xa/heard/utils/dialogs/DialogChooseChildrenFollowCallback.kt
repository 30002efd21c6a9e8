package com.xa.heard.utils.dialogs

import com.xa.heard.utils.rxjava.response.FamilyUserResponse

/** Default no-op callback for the selected children. */
internal object DialogChooseChildrenFollowCallback : (List<FamilyUserResponse.StudentBean>) -> Unit {
    /**
     * Used as a default so callers may omit the callback; selections are discarded.
     */
    override fun invoke(it: List<FamilyUserResponse.StudentBean>) {
    }

}
