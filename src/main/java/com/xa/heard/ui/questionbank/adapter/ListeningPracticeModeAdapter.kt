/*
 * Binds one card per listening mode. Each card gets its title, listener and play counts, and
 * average and personal accuracy, with fallback values when a field is null. modeType 1 marks the
 * earning variant and left-aligns the info block; any other value right-aligns it. Card layout is
 * chosen in two passes. The free-status mode, matched by name against a string resource, gets the
 * compact "random" layout. A school user then forces that same layout on every card, whatever was
 * chosen first.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.Gravity
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.ListenModeBean
import com.xa.heard.utils.shared.User

/**
 *听力练功模式Adapter
 */
class ListeningPracticeModeAdapter(layoutResId: Int, data: MutableList<ListenModeBean>) : BaseQuickAdapter<ListenModeBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ListenModeBean) {
        helper.setText(R.id.tv_listening_mode_title, item.modeName ?: "")
        helper.setText(R.id.tv_listening_title_con, item.modeName ?: "")
        // Null listener and play counts fall back to 1000. Null accuracies fall back to "100%" and
        // "0%".
        helper.setText(R.id.tv_listened_person_count, mContext.resources.getString(R.string.listened_person_count, item.modeTotalListeners ?: 1000))
        helper.setText(R.id.tv_listened_count, mContext.resources.getString(R.string.listened_count, item.modePlayCount ?: 1000))
        helper.setText(R.id.tv_listened_ave_right_percent, item.modeAverageAccuracy ?: "100%")
        helper.setText(R.id.tv_listened_my_right_percent, item.modePersonalAccuracy ?: "0%")
        helper.setText(R.id.tv_listen_mode_type, if (item.modeType == 1) mContext.getString(R.string.listen_mode_type_has_earning) else mContext.getString(R.string.listen_mode_type_not_earning))
        val mainLayout = helper.getView<LinearLayout>(R.id.ll_listened_info_container)
        mainLayout.gravity = if (item.modeType == 1) Gravity.START else Gravity.END
        // The mode is matched by its display name, so the name must equal the localized
        // free-status string exactly.
        if (item.modeName == mContext.getString(R.string.listen_mode_free_status)) {
            updateCard(helper, true)
            helper.setBackgroundRes(R.id.listen_mode_bg, R.mipmap.bg_listen_mode_4)
        } else {
            updateCard(helper, false)
            if (item.modeType == 1) {
                // setGone(false) removes the type label for modeType 1 cards. Other modes keep it,
                // since updateCard(false) made it visible.
                helper.setGone(R.id.tv_listen_mode_type, false)
                if (User.isSchool()) {
                    helper.setBackgroundRes(R.id.listen_mode_bg, R.mipmap.bg_listen_mode_1)
                } else {
                    helper.setBackgroundRes(R.id.listen_mode_bg, R.drawable.bg_listen_mode_1_orange)
                }
            } else {
                helper.setGone(R.id.tv_listen_mode_type, true)
                helper.setBackgroundRes(R.id.listen_mode_bg, R.mipmap.bg_listen_mode_1)
            }
        }
        // Runs last so it overrides the visibility set above for school users, but keeps the
        // background already chosen. The extra title line is removed as well, so both title views
        // end up gone.
        if (User.isSchool()) {
            updateCard(helper, true)
            helper.setGone(R.id.tv_listening_title_con, true)
        }
    }

    /**
     * isRandom true shows only the extra title line and removes the type label, mode title, info
     * container and person count. False does the opposite.
     */
    private fun updateCard(helper: BaseViewHolder, isRandom: Boolean) {
        helper.setGone(R.id.tv_listen_mode_type, !isRandom)
        helper.setGone(R.id.tv_listening_title_con, isRandom)
        helper.setGone(R.id.tv_listening_mode_title, !isRandom)
        helper.setGone(R.id.cl_listened_info, !isRandom)
        helper.setGone(R.id.tv_listened_person_count, !isRandom)
    }
}
