/*
 * Screen contract told when the camera is authorized, plus create-type and collected-teacher
 * boolean results.
 */
package com.xa.heard.ui.certification.view

import com.xa.heard.view.AppView

interface UFamilyChoiceView : AppView {

    fun cameraIsAuthorized()
    fun isCreateType(type: Boolean)

    fun resultUserHasCollectionTeacher(type: Boolean)

}
