/*
 * Compares students by id with the arguments swapped: for ids 7 and 3, compareValues(3, 7) is
 * negative, so 7 sorts first.
 */
package com.xa.heard.utils.dialogs

import com.xa.heard.utils.rxjava.response.FamilyUserResponse

/** Orders students by id, highest first. */
internal class DialogChooseChildrenDisFollowComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as FamilyUserResponse.StudentBean).id,
            (o1 as FamilyUserResponse.StudentBean).id
        )
    }
}
