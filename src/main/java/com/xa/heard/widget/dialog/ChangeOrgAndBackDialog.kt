/*
 * Shows the user's orgs in a list sized to four fifths of the screen width and three fifths of its
 * height. A tapped org goes to the callback set through onChange, and then the dialog closes.
 * Shortly after creation, the list scrolls toward the org whose id matches User.orgId().
 */
package com.xa.heard.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.adapter.UserOrgListAdapter
import com.xa.heard.model.bean.databasebean.OrgsBean
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.dialog_change_org.*

class ChangeOrgAndBackDialog(context: Context) : Dialog(context, R.style.translateDialog) {
    // The default does nothing, so a tap before onChange is called just closes the dialog.
    private var change: (OrgsBean) -> Unit = {}

    // Loaded once on first use, and both the adapter and the scroll step read this same list, so
    // adapter positions index straight into it.
    private val orgs by lazy {
        User.getOrgs()
    }

    private val orgListAdapter by lazy {
        UserOrgListAdapter(context, orgs).apply {
            onItemClick {
                // A null entry at the tapped position keeps the dialog open and shows an error
                // toast instead of calling back.
                if (orgs[it] != null) {
                    change(orgs[it])
                    dismiss()
                } else {
                    StandToastUtil.showNewMsg(R.string.request_org_info_error)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            layoutInflater.inflate(R.layout.dialog_change_org, null), ViewGroup.LayoutParams(
                DeviceUtils.getScreenWidthInt(context) * 4 / 5, (DeviceUtils.getScreenHeight(context) * 3 / 5).toInt()
            )
        )
        if (context != null) {
            rv_org_list.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = orgListAdapter
            }
        } else {
            rv_org_list.apply {
                layoutManager = LinearLayoutManager(AApplication.context,RecyclerView.VERTICAL,false)
                adapter = orgListAdapter
            }
        }
        //跳到真实学校位置
        rv_org_list.postDelayed({
            // indexOfFirst gives -1 when no org matches, and half the rows currently laid out is
            // added to it; for example, a match at 2 with 6 rows gives 5.
            val index = orgs.indexOfFirst {
                User.orgId() == it.orgId
            } + rv_org_list.childCount / 2
            // Clamped to the last index: with 4 orgs, 5 becomes 3. With no orgs and no rows the
            // result stays -1, so the range check skips scrolling.
            val mindex = if (index < orgs.size) {
                index
            } else {
                orgs.size - 1
            }
            EasyLog.t("切换组织").debug("滑动到第${mindex}个组织")
            if (mindex in 0..(orgs.size)) {
                try {
                    rv_org_list.smoothScrollToPosition(mindex)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }, 100)

    }

    // Returns this so the call can be chained after the constructor.
    fun onChange(change: (OrgsBean) -> Unit): ChangeOrgAndBackDialog {
        this.change = change
        return this
    }

}
