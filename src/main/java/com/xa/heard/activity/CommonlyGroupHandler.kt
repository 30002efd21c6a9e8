/*
 * Forwards a chosen CommonlyGroup to the activity's getCommonly and picks the argument by the
 * group's name.
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.model.network.CommonlyGroup

private class CommonlyGroupHandler(private val view: RecyclerView, private val activity: SpeakerChatActivity):Function1<CommonlyGroup, Unit> {
    override fun invoke(group: CommonlyGroup) {
        // The commonly_used group sends an empty id; any other group sends its id as text.
        if (group.name == view.context.getString(R.string.commonly_used)) {
            activity.getCommonly("")
        } else {
            activity.getCommonly(group.id.toString())
        }
    }
}
