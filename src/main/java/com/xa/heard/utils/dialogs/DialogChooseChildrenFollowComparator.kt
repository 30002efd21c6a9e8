/*
 * Each element is cast to FamilyUserResponse.StudentBean, so elements of any other type throw
 * ClassCastException, and ids compare o2 before o1, giving descending order.
 */
package com.xa.heard.utils.dialogs

import com.xa.heard.utils.rxjava.response.FamilyUserResponse

/** Orders students by id, highest first. */
internal class DialogChooseChildrenFollowComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {

        return compareValues(
            (o2 as FamilyUserResponse.StudentBean).id,
            (o1 as FamilyUserResponse.StudentBean).id
        )
    }
}
