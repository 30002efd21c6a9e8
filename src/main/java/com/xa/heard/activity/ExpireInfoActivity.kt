/*
 * Shows one sentence about the current organization's expiry, taken from User.currentOrg(), in
 * tv_expire_info. initView builds the layout and title bar, and initData picks a template by the
 * organization's expired and expireSoon flags, falling back to a fixed message when there is no
 * organization.
 */
package com.xa.heard.activity

import android.os.Bundle
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.shared.User

class ExpireInfoActivity : AActivity() {
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_expire_info)
        initTitleBar(mContext.getString(R.string.check_expire_info_title))
        mTitleBar.setBackgroundC(R.drawable.bg_white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val org = User.currentOrg()
        var tips = if (org != null) {
            //机构即将到期或已到期
            if (org.expireSoon == 1 || org.expired == 1) {
                // Reformats expireTime from the yyyy-MM-dd pattern to the 年/月/号 pattern used in
                // the message.
                val time = TimeUtils.transform(
                    org.expireTime,
                    "yyyy-MM-dd",
                    "yyyy年MM月dd号"
                )
                if (org.expired == 1) {
                    // Each template gets the org name in place of "*", then the date in place of
                    // "-".
                    mContext.getString(R.string.expire_info_maturity)
                        .replace("*", org.orgName).replace("-", time)
                } else {
                    mContext.getString(R.string.expire_info_expiring)
                        .replace("*", org.orgName).replace("-", time)
                }
            } else {
                val time = TimeUtils.transform(
                    org.expireTime,
                    "yyyy-MM-dd",
                    "yyyy年MM月dd号"
                )
                // An organization that is neither expiring nor expired still gets its plain expiry
                // date.
                mContext.getString(R.string.expire_info_time)
                    .replace("*", org.orgName).replace("-", time)
            }
        } else {
            // Used when there is no current organization.
            mContext.getString(R.string.no_expire_info)
        }
        findViewById<TextView>(R.id.tv_expire_info).text = tips
    }
}
