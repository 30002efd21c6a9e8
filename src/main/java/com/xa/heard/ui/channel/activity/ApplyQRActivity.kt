/*
 * Shows the result of a scanned code used to join an organization. During initView, the string in
 * the intent extra "org_info" is decoded: links under a fixed host prefix carry a Base64 payload,
 * and its prefix decides how an organization id is parsed. A parsed id triggers an org-detail
 * fetch, and a successful fetch fills in the icon, name and address. Anything that does not decode
 * is shown as plain text instead. The apply button joins using either the raw scan or the parsed
 * id, depending on that prefix. The refresh button reloads user info and moves on to the main
 * screen once the stored user has an organization.
 */
package com.xa.heard.ui.channel.activity

import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.MainActivity
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.model.bean.OrgSearchBean
import com.xa.heard.model.bean.ResTopicBean
import com.xa.heard.presenter.SearchOrgPresenter
import com.xa.heard.ui.setting.presenter.OrgInfoPresenter
import com.xa.heard.ui.setting.presenter.UserInfoPresenter
import com.xa.heard.ui.setting.view.OrgInfoView
import com.xa.heard.ui.setting.view.UserInfoView
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.shared.User
import com.xa.heard.view.SearchOrgView
import com.xa.heard.widget.filterpopup.UserFilterPopupWindow

/**
 * 扫一扫二维码申请加入机构
 */
class ApplyQRActivity : AActivity(), SearchOrgView, OrgInfoView, UserInfoView,
    UserFilterPopupWindow.UserFilterPopupWindowListener, View.OnClickListener {
    /**
     * Used for the topic and tag requests and for the join request.
     */
    private var mSearchOrgPresenter: SearchOrgPresenter? = null
    /**
     * Decoded payload, or null when the scan lacks the link prefix or is not valid Base64; its
     * prefix selects both the parsing in dealScanCodeResult and the join call in onClick.
     */
    private var decode: String? = null
    /**
     * Raw scanned text; it is passed unchanged to joinOrg and shown as-is when decoding fails.
     */
    private var result: String? = null
    /**
     * Filter popup that only receives topic and tag lists in this class.
     */
    private var pw: UserFilterPopupWindow? = null
    private var mUserInfoPresenter: UserInfoPresenter? = null
    private var mOrgInfoPresenter: OrgInfoPresenter? = null
    private var mResTopicBean: List<ResTopicBean>? = null
    private var topicList: MutableList<String>? = null
    private var isShowTopic = false
    /**
     * Parsed organization id; it is 0 when the id piece is missing or not a number, and null when
     * no known prefix matched.
     */
    private var orgId: Long? = null
    private var str: String? = null
    override fun initView() {
        setContentView(R.layout.activity_apply_qr)
        pw = UserFilterPopupWindow(this)
        mSearchOrgPresenter = SearchOrgPresenter.newInstance(this)
        mSearchOrgPresenter?.setmContext(this)
        mOrgInfoPresenter = OrgInfoPresenter.newInstance(this)
        mOrgInfoPresenter?.setmContext(this)
        mUserInfoPresenter = UserInfoPresenter.newInstance(this)
        mUserInfoPresenter?.setmContext(this)
        // Must run after setContentView and after the presenters are created, because it may call
        // getOrgDetail and it looks up views for the plain-text fallback.
        dealScanCodeResult()
        initListeners()
    }

    private fun initListeners() {
        findViewById<Button>(R.id.btn_apply_join).setOnClickListener(this)
        findViewById<Button>(R.id.btn_refresh).setOnClickListener(this)
    }

    private fun dealScanCodeResult() {
        result = intent.getStringExtra("org_info")
        // 链接最后一段为 Base64 编码的机构信息; a last segment that is not Base64 leaves decode null,
        // so the code is shown as raw text like any other.
        decode = try {
            // takeIf gives null for any scan without the link prefix, so such scans skip decoding
            // and reach the plain-text branch; the payload is everything after the last slash.
            result?.takeIf { it.startsWith("http://www.qrcode-host.example/qrcode/") }?.let {
                String(Base64.decode(it.substring(it.lastIndexOf("/") + 1).toByteArray(Charsets.UTF_8), Base64.DEFAULT), Charsets.UTF_8)
            }
        } catch (e: IllegalArgumentException) {
            null
        }
        // A decoded payload that starts with neither prefix leaves orgId null, fetches nothing and
        // keeps the organization card visible.
        if (decode != null) {
            // ORG_JOIN must be tested before ORG, because it also starts with ORG.
            if (decode!!.startsWith("ORG_JOIN")) {
                val decodes =
                    decode!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                str = if (decodes.size > 2) decodes[2] else "0"
                var index = 0L
                // A non-numeric piece such as abc throws NumberFormatException, which sets orgId
                // to 0; that 0 is still sent to getOrgDetail.
                try {
                    index = str!!.toLong()
                } catch (e: Exception) {
                    index = 0L
                }
                orgId = index
                mOrgInfoPresenter?.getOrgDetail(orgId!!)
            } else if (decode!!.startsWith("ORG")) {
                val decodes =
                    decode!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Here the id is the second piece, so ORG.42 gives 42 and a bare ORG falls back to
                // "0".
                str = if (decodes.size > 1) decodes[1] else "0"
                var index = 0L
                // A parse failure leaves index at its initial 0, which matches the ORG_JOIN
                // branch.
                try{
                 index=str!!.toLong()
                }catch (e:Exception){}
                orgId = index
                mOrgInfoPresenter?.getOrgDetail(orgId!!)
            }
        } else {
            // Plain-text fallback: it hides the organization card and shows the raw scan in
            // tv_result.
            val ll_content =
                findViewById<View>(R.id.ll_content) as LinearLayout?
            ll_content?.visibility = View.GONE
            val tv_result =
                findViewById<View>(R.id.tv_result) as TextView?
            tv_result?.visibility = View.VISIBLE
            val tv_result_up =
                findViewById<View>(R.id.tv_result) as TextView?
            tv_result_up?.text = result
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        initDefaultTitleBar(R.string.tv_scan_apply)
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftClickBack(true)
        // Their callbacks, getTagsListSuccess and getUserTagsListSuccess, feed the filter popup,
        // which initView has already created.
        mSearchOrgPresenter?.getTopics()
        mSearchOrgPresenter?.getUserAllTags()
    }

    override fun searchListSuccess(result: List<OrgSearchBean>) {}
    override fun onClick(view: View) {
        when (view.id) {
            // These checks include the dot, so a payload like ORGX, which did fetch details
            // earlier, matches neither branch. A null decode also does nothing.
            R.id.btn_apply_join -> if (decode != null && decode!!.startsWith("ORG_JOIN.")) {
                // The join-code form sends the whole raw scan, while the ORG form sends the parsed
                // id together with it.
                mSearchOrgPresenter?.joinOrg(result)
            } else if (decode != null && decode!!.startsWith("ORG.")) {
                mSearchOrgPresenter?.joinOrg(orgId,result)
            }
            // On success, getUserInfoSuccess decides whether to leave this screen.
            R.id.btn_refresh -> mUserInfoPresenter?.getUserInfo()
            else -> {
            }
        }
    }

    override fun showErrorTips(tips: String) {}
    override fun showErrorMsg(msg: String) {
        showTip(msg, false)
    }

    /**
     * These UserInfoView getters, like getSubjectId and getSubjectName, return empty strings; this
     * activity only calls getUserInfo on that presenter.
     */
    override fun getUsername(): String {
        return ""
    }

    override fun getGander(): String {
        return ""
    }
    override fun getClassName(): String {
        return ""
    }

    override fun getStudentClass(): String {
        return ""
    }
    override fun getStudentGrade(): String {
        return ""
    }
    override fun getBirthday(): String {
        return ""
    }
    override fun getKeyWrods(): String {
        return ""
    }
    override fun getApplyWrods(): String {
        return ""
    }
    override fun getDeviceIds(): String {
        return ""
    }
    override fun getIconPath(): String {
        return ""
    }

    override fun submitUserInfoSuccess(tips: String) {}
    override fun submitUserInfoFail(tips: String) {}
    override fun getUserInfoSuccess(tips: String) {
        // Reads the stored user by the current uid. A non-empty organization list opens
        // MainActivity and finishes this screen; otherwise the user stays here and can refresh
        // again.
        val udb = UserDBUtils(mContext)
        val user = udb.getById(User.uid())
        if (user.orglist.size > 0) {
            startActivity(MainActivity.initIntent(mContext))
            finish()
        }
    }

    override fun getUserInfoFail(tips: String) {}
    override fun getUserTagsListSuccess(resTopicBeanList: List<ResTopicBean>) {
        // pw is created in initView, so this callback relies on initView having run first.
        pw!!.setResTopicList(resTopicBeanList)
    }

    /**
     * Collects distinct topic names in first-seen order; for example, topics A, B, A give [A, B].
     */
    override fun getTagsListSuccess(resTopicBeanList: List<ResTopicBean>) {
        isShowTopic = User.showTopic()
        mResTopicBean = resTopicBeanList
        topicList = ArrayList()
        val size = resTopicBeanList.size
        var i = 0
        while (i < size) {
            if (!topicList!!.contains(resTopicBeanList[i].topic_name)) {
                topicList!!.add(resTopicBeanList[i].topic_name)
            }
            i++
        }
        pw!!.setTopicList(topicList)
    }

    override fun getSubjectId(): String {
        return ""
    }

    override fun getSubjectName(): String {
        return ""
    }

    /**
     * tv_name and tv_address use non-null casts, so the layout must contain them, while a missing
     * img_icon is passed on as null.
     */
    override fun getDetailSuccess(infoBean: OrgInfoBean) {
        ImageLoadUtils.loadCircleIcon(mContext,
            infoBean.org_logo,
            findViewById<View>(R.id.img_icon) as ImageView?)
        (findViewById<View>(R.id.tv_name) as TextView).text = infoBean.org_name
        (findViewById<View>(R.id.tv_address) as TextView).text = infoBean.area_name
    }

    /**
     * These callbacks are empty, so a failed detail fetch leaves the card with its layout
     * defaults.
     */
    override fun getDetailFail(tip: String) {}
    override fun toJoinOrg() {}
    override fun exitOrgSuccess() {}
    override fun exitOrgFail(tip: String) {}
    override fun upLoadUserIconSuccess(iconUrl: String) {}
    override fun onFilterSelect(filterKey: List<String>) {}
    override fun resultUnBindWx(ret: Boolean) {}
    override fun resultBindWx(ret: Boolean) {}
}
