/*
 * Shows the user's orgs, and on a tap shows a progress bar and calls DeviceCache.refresh, whose
 * first callback result drives changeSuccess. A true result copies the tapped org's flags into
 * User and closes the dialog. It then fires the onChange callback only if User.orgId() now differs
 * from its value when the dialog was built. A false result restores that id and asks the user to
 * pick again. The list setup and the delayed scroll toward the current org work as in
 * ChangeOrgAndBackDialog.
 */
package com.xa.heard.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.adapter.UserOrgListAdapter
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.dialog_change_org.*

class ChangeOrgDialog @JvmOverloads constructor(context: Context, val needRollBack: Boolean = true) : Dialog(context, R.style.translateDialog) {
    private var change: () -> Unit = {}
    // Captured at construction, this is both the value rollBack restores and the baseline that
    // decides whether change runs.
    private val lastOrgId = User.orgId()

    private val orgs by lazy {
        User.getOrgs()
    }

    private val orgListAdapter by lazy {
        UserOrgListAdapter(context, orgs).apply {
            onItemClick { position ->
                pb_change_org.visibility = View.VISIBLE
                DeviceCache.refresh({
                    changeSuccess(it, position)
                }, { list ->
                    changeSuccess(null)
                    // This callback's changeSuccess(null) returns at once. The value handed back
                    // is true when rollback is off or the list is not empty.
                    !needRollBack || list.isNotEmpty()
                })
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
            val index = orgs.indexOfFirst {
                User.orgId() == it.orgId
            } + rv_org_list.childCount / 2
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

    // A null result returns before the progress bar is hidden, so the bar stays visible. pos stays
    // -1 when the caller passes no position, which skips copying the org flags.
    internal fun changeSuccess(success: Boolean?, pos: Int = -1) {
        if (success == null) {
            return
        }
        pb_change_org.visibility = View.GONE
        if (success) {
            if (pos != -1) {
                // The test-user flag is the inverse of free: "no" stores "yes", and any other
                // value stores "no".
                User.editTestUser(if (orgs[pos].free == "no") "yes" else "no")
                User.editAdminFlag(orgs[pos].adminFlag)
                User.editPromoter(orgs[pos].isPromoter_flag)
            }
            dismiss()
            // Picking the org that was already current closes the dialog without calling change.
            if (lastOrgId != User.orgId()) {
                change()
            }
        } else {
            rollBack()
            ToastUtil.show(R.string.select_org_not_device_please_again_select)
        }
    }

    // Writes lastOrgId back into User and redraws every row after calling the adapter's
    // setLastDefault.
    private fun rollBack() {
        User.editOrgId(lastOrgId)
        orgListAdapter.setLastDefault()
        orgListAdapter.notifyDataSetChanged()
    }

    // Returns this for chaining; the default callback does nothing.
    fun onChange(change: () -> Unit): ChangeOrgDialog {
        this.change = change
        return this
    }
}
