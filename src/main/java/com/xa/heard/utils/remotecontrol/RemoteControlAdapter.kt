/*
 * Binds each RemoteControlItem to an item_remote_control row. The title and button name are set as
 * string resources. The check box is ticked when the item's type id matches the id in
 * RemoteControlCache.currentUseRemoteControl. Tapping the row only forwards the item to the
 * switchRemoteControl callback, and only ZenneTra rows can be swiped open to reach the edit
 * button.
 */
package com.xa.heard.utils.remotecontrol

import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.xa.heard.R
import com.xa.heard.ui.school.activity.ButtonManageActivity
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlType

class RemoteControlAdapter(
    data: List<RemoteControlItem>,
    private val switchRemoteControl: (item: RemoteControlItem) -> Unit
) :
    BaseQuickAdapter<RemoteControlItem, BaseViewHolder>(R.layout.item_remote_control, data) {

    override fun convert(helper: BaseViewHolder, item: RemoteControlItem) {
        helper.apply {
            setText(R.id.tvAsk, item.title)
            setText(R.id.tvPrincipalSubtitle, item.btName)
            // This state is read from the shared cache only when a row is bound, so the checkmarks
            // change only after the cache is updated and the adapter is notified.
            getView<CheckBox>(R.id.cbSelect).isChecked =
                RemoteControlCache.currentUseRemoteControl.id == item.type.id

            getView<View>(R.id.llAsk).setOnClickListener {
                // The adapter does not change the cache or refresh itself here; the callback owns
                // the switch.
                switchRemoteControl(item)
            }
            // Only the ZenneTra row can be swiped open to reveal the edit button; every other
            // row is locked because recycled holders keep the previous lock state otherwise.
            if (item.type == RemoteControlType.ZenneTra) {
                getView<SwipeRevealLayout>(R.id.srl_contain).setLockDrag(false)
            } else {
                getView<SwipeRevealLayout>(R.id.srl_contain).setLockDrag(true)
            }
            // Every row gets this listener, but the button can only be reached on rows whose drag
            // is unlocked.
            getView<View>(R.id.btn_edit).setOnClickListener {
                ButtonManageActivity.toInstance(mContext)
            }
        }
    }
}
