/*
 * Shows the management screen for the user's current organization: a header with name, logo and
 * blurred background, an expiry banner, a member total, and a list of groups. initView sets the
 * layout, registers for EventBus and creates the presenter. initData then wires the title bar,
 * list adapter and click handlers. Every onResume asks the presenter for organization details and
 * the group list, and the presenter answers through the UOrgManagerView callbacks, which fill the
 * views. Group creation, group deletion and MoveMemberSuccess events each trigger a reload, and
 * header scrolling fades the title bar.
 */
package com.xa.heard.ui.setting.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.CreateOrJoinActivity
import com.xa.heard.activity.ExpireInfoActivity
import com.xa.heard.activity.MsgListActivity
import com.xa.heard.activity.OrgAddUserActivity
import com.xa.heard.activity.OrgQcrActivity
import com.xa.heard.adapter.OrgListAdapter
import com.xa.heard.eventbus.MoveMemberSuccess
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.model.bean.QCRBean
import com.xa.heard.model.bean.databasebean.DeptsStructureBean
import com.xa.heard.model.bean.databasebean.OrgStructureBean
import com.xa.heard.model.bean.databasebean.UserStructureBean
import com.xa.heard.ui.setting.presenter.UOrgManagerPresenter
import com.xa.heard.ui.setting.view.UOrgManagerView
import com.xa.heard.utils.DensityUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.image.ImageUtils
import com.xa.heard.utils.rxjava.util.GlideBlurformation
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.menu.SettingItem
import com.xa.heard.widget.recycleview.RecycleItemListener
import com.xa.heard.widget.scrollview.OnChangeScorllView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, the scroll listener that fades the title bar, and the single click
 * handler for the header and menu views registered in initData.
 */
class UOrgManagerActivity : AActivity(), UOrgManagerView, OnChangeScorllView.ScrollListener, View.OnClickListener {

    private var mPresenter: UOrgManagerPresenter? = null

    private var mAdapter: OrgListAdapter? = null
    /**
     * Holds only the groups returned by the server, refilled on each list result, so its size
     * leaves out the synthetic ungrouped entry shown in the adapter.
     */
    private val mDeptList: ArrayList<DeptsStructureBean> = ArrayList<DeptsStructureBean>()


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_org_manage)
        // Registered here and unregistered in onDestroy, so moveMemberSuccess is delivered only
        // while the activity exists.
        EventBus.getDefault().register(this)
        setStatuBarTran()
        mPresenter = UOrgManagerPresenter.newInstance(this)
        // The presenter receives the context right after creation, before onResume issues its
        // first requests.
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initDefaultTitleBar("")
        mTitleBar.setBackgroundC(R.color.color_clear)
        mTitleBar.setBackgroundResource(R.color.color_clear)
        // The first handler does nothing; the second replaces this screen with
        // CreateOrJoinActivity by finishing it.
        mTitleBar.onClick({ }, {
            startActivity(CreateOrJoinActivity.initIntent(mContext))
            finish()
        })

        mAdapter = OrgListAdapter(mContext, null)
        findViewById<RecyclerView>(R.id.rc_org_list).let {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = mAdapter
            it.isNestedScrollingEnabled = false
        }
        mAdapter?.run {
            setmRecycleItemListener(object : RecycleItemListener<Any> {
                override fun OnItemClick(t: Any?) {
                    val mImageList = ArrayList<UserStructureBean>()
                    // Adapter items are DeptsStructureBean, including the appended ungrouped entry
                    // with id 0, which is opened the same way.
                    val item = t as DeptsStructureBean
                    // Copies userList element by element into a new list and stores it through
                    // setUsers before handing the group on; a null userList leaves an empty list.
                    item.userList?.run {
                        val i = iterator()
                        while (i.hasNext()) {
                            mImageList.add(i.next())
                        }
                    }
                    item.setUsers(mImageList)
                    // The count passed is the number of real groups, not the number of adapter
                    // rows.
                    startActivity(EditMemberActivity.initIntent(mContext, item, mDeptList.size))
                }

                override fun OnItemClick(t: Any?, position: Int) {

                }
            })
            notifyDataSetChanged()
            // A successful delete comes back through deleteDeptSuccess, which reloads the list.
            setRecycleItemDeleteListener {
                mPresenter?.requestDeleteDeptData(it as DeptsStructureBean)
            }
        }

        // Starts fully opaque, matching the alpha that onScrollChanges computes at t = 0.
        mTitleBar.setAlpha(1f)

        findViewById<SettingItem>(R.id.si_add_member).setOnClickListener(this)
        findViewById<SettingItem>(R.id.si_audit_msg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_org).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_total_member).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_school).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_org_change).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_school_manage_expire_detail).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Both requests run on every resume, so returning from edit, info or message screens shows
        // fresh data.
        mPresenter?.requestOrgDetails()
        mPresenter?.requestOrgDeptList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun resultHttpFail(msg: String) {
        showTip(msg, true)
    }

    override fun resultOrgDetailsSuccess(data: OrgInfoBean?) {
        User.editIndustry(data?.industry)
        // Null data or an unrecognised industry falls to the family labels; "party" and "dev_test"
        // share the organization labels.
        when (data?.industry) {
            "school" -> {
                initShowStyle(mContext.getString(R.string.school_manager), mContext.getString(R.string.school_member))
            }
            "party" -> {
                initShowStyle(mContext.getString(R.string.org_manager), mContext.getString(R.string.org_member))
            }
            "dev_test" -> {
                initShowStyle(mContext.getString(R.string.org_manager), mContext.getString(R.string.org_member))
            }
            else -> {
                initShowStyle(mContext.getString(R.string.family_manager), mContext.getString(R.string.family_member))
            }
        }
        data?.run { initInfoDataShow(this) }

        // The banner is shown only for a non-empty expireTime and is hidden otherwise, so it
        // disappears when a later response drops the date.
        if (data?.expireTime != null && data.expireTime!!.isNotEmpty()) {
            val finalTime = TimeUtils.transform(data.expireTime, "yyyy-MM-dd", "yyyy年MM月dd号")
            // In the template string, "*" is replaced by the organization name and every "-" is
            // replaced by the reformatted date, which is converted from yyyy-MM-dd to the
            // yyyy年MM月dd号 form.
            var expireInfo = mContext.getString(R.string.expire_info_time).replace("*", data.org_name!!).replace("-", finalTime)
            findViewById<TextView>(R.id.tv_school_manage_expire_info).setText(expireInfo)
            findViewById<LinearLayout>(R.id.ll_school_manage_expired).setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout>(R.id.ll_school_manage_expired).setVisibility(View.GONE)
        }
    }

    private fun initShowStyle(orgText: String, memberText: String) {
        findViewById<TextView>(R.id.org_manager).setText(orgText)
        findViewById<TextView>(R.id.tv_member).setText(memberText)
    }

    private fun initInfoDataShow(data: OrgInfoBean) {
        findViewById<TextView>(R.id.tv_school_name).setText(data.org_name ?: "")

        if (TextUtils.isEmpty(data.org_logo)) {
            // Without a logo, the first character of the org name is drawn as a circular 45dp
            // icon; an empty or null name draws an icon with no text.
            findViewById<ImageView>(R.id.img_school).setImageBitmap(ImageUtils.createCircleIcon(mContext, DensityUtils.dp2px(mContext, 45f), DensityUtils.dp2px(mContext, 45f), (data.org_name ?: "").take(1)))
        } else {
            // Glide.with on a destroyed activity fails, so a response that arrives after
            // destruction stops here.
            if (isDestroyed) {
                return
            }
            // The same logo URL is loaded twice: as a circular icon in img_school and as a blurred
            // copy behind the header.
            ImageLoadUtils.loadCircleIcon(mContext, data.org_logo, findViewById(R.id.img_school))
            Glide.with(this)
                    .load(data.org_logo)
                    .apply(RequestOptions.bitmapTransform(GlideBlurformation(this)))
                    .into(findViewById<ImageView>(R.id.img_top_bac))
        }
    }


    @SuppressLint("SetTextI18n")
    override fun resultOrgDeptListSuccess(data: OrgStructureBean?) {
        // mDeptList is filled before the ungrouped entry is appended. The later add mutates
        // data.items, not this copy.
        mDeptList.clear()
        mDeptList.addAll(data?.items ?: ArrayList<DeptsStructureBean>())
        findViewById<TextView>(R.id.tv_total_member).setText("共" + data?.org_user_total + "人")
        // The synthetic "ungrouped" row uses id 0 and no_groupuser_total, defaulting to 0. It is
        // appended last and is only added when items is non-null.
        val unGroupStructure = DeptsStructureBean()
        unGroupStructure.setId(0L)
        unGroupStructure.setGroup_name(mContext.getString(R.string.un_group_people))
        unGroupStructure.setUser_count(data?.no_groupuser_total ?: 0)
        data?.items?.add(unGroupStructure)
        mAdapter?.setOrgStructureList(data?.items)
        mAdapter?.notifyDataSetChanged()
    }

    override fun deleteDeptSuccess() {
        mPresenter?.requestOrgDeptList()
    }

    override fun resultOrgQCRData(data: QCRBean) {
        // For schools the QR data is not used; the add-user screen opens with type "family"
        // instead.
        if (User.isSchool()) {
            var intent = Intent(mContext, OrgAddUserActivity::class.java)
            intent.putExtra("type", "family")
            startActivity(intent)
        } else {
            startActivity(OrgQcrActivity.initIntent(mContext, data))
        }
    }

    override fun resultCreateOrgDeptSuccess() {
        mPresenter?.requestOrgDeptList()
    }

    /**
     * For a 2000-pixel-high screen the divisor is 400, so t = 200 gives alpha 0.5, t ≥ 400 gives
     * 0, and negative t is clamped to 1.
     */
    override fun onScrollChanges(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Alpha fades from 1 to 0 as t grows to a fifth of the screen height, and stays at 0
        // beyond it.
        val alpha = (1 - t / (resources.displayMetrics.heightPixels / 5f)).coerceIn(0f, 1f)
        mTitleBar.setAlpha(alpha.toFloat())
    }

    /**
     * Delivered on the main thread, and refreshes the details as well as the list, because moved
     * members change both the counts and the groups.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun moveMemberSuccess(moveMemberSuccess: MoveMemberSuccess) {
        mPresenter?.requestOrgDetails()
        mPresenter?.requestOrgDeptList()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_back -> {
                finish()
            }

            R.id.tv_org_change -> {
                // Switching organization closes this screen, so it is rebuilt for the new
                // organization when it is opened again.
                startActivity(SwitchOrgActivity.initIntent(mContext))
                finish()
            }
            // The presenter's answer arrives in resultOrgQCRData, which picks the screen to open.
            R.id.si_add_member -> {
                //添加二维码
                mPresenter?.requestOrgQCR()
            }
            R.id.si_audit_msg -> {
                //查看请求列表
                startActivity(MsgListActivity.initIntent(mContext))
            }
            R.id.tv_add_org -> {
                //添加编组信息
                mPresenter?.showJoinOrgDialog()
            }
            //编辑学校信息
            R.id.img_school -> {
                startActivity(UOrgInfoActivity.initIntent(mContext))
            }
            //过期信息
            R.id.tv_school_manage_expire_detail -> {
                startActivity(Intent(mContext, ExpireInfoActivity::class.java))
            }

        }

    }

    companion object {
        /**
         * Carries no extras; the screen loads everything through the presenter in onResume.
         */
        fun initIntent(context: Context): Intent {
            return Intent(context, UOrgManagerActivity::class.java)
        }
    }
}
