/*
 * Orders student entries by id, largest first, because the arguments to compareValues are swapped;
 * ids 3, 7, 5 sort as 7, 5, 3.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.response.FamilyUserResponse

class RemoteControlRequestAllKidsSyncComparator : Comparator<FamilyUserResponse.StudentBean> {
    override fun compare(
        o: FamilyUserResponse.StudentBean,
        o1: FamilyUserResponse.StudentBean
    ): Int {
        return compareValues(o1.id, o.id)
    }
}
