/*
 * Presenter for the org switching screen: it finds the stored orgId in the view's list of joined
 * orgs and scrolls the given RecyclerView to that row.
 */
package com.xa.heard.ui.setting.presenter

import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.setting.view.SwitchOrgView
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel

class SwitchOrgPresenter : APresenter<SwitchOrgView>() {

    private var orgThemeViewModel : OrgThemeViewModel? = null

    fun jumpCurrentOrg(rcy: RecyclerView) {
        if (mView.getJoinOrgList().isEmpty()) return
        val orgId = User.orgId()
        // Only the first entry whose orgId matches is scrolled to, after a 100 ms delay; an empty
        // list or no match leaves the list where it is.
        for (index in 0 until mView.getJoinOrgList().size) {
            if (orgId == mView.getJoinOrgList()[index].orgId) {
                rcy.postDelayed({ rcy.smoothScrollToPosition(index) }, 100)
                break
            }
        }
    }

    companion object {
        fun newInstance(v: SwitchOrgView): SwitchOrgPresenter {
            val presenter = SwitchOrgPresenter()
            presenter.mView = v
            return presenter
        }
    }

}
