/*
 * Bundles a student list, an optional single student and an error message into one result.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.response.FamilyUserResponse

data class AllKidsResult(
    val sortedByDescending: List<FamilyUserResponse.StudentBean>,
    val newStu: FamilyUserResponse.StudentBean?,
    val errorMsg: String
)
