/*
 * Shows the members of the user's current family group and lets the user scan a code, add a
 * member, switch removal mode on or off, or leave the group. Each onResume reloads the member list
 * from the server into `list`, and reads the org name and logo from the local user database. A
 * RemoveFamilyMemSuccess event also reloads the list. Leaving calls removeMember and then fetches
 * the portrait. If no real org is left, the session is cleared and the login screen opens;
 * otherwise the first remaining org becomes current and a ChangeOrg event is posted.
 */
package com.xa.heard.activity

import android.app.AlertDialog
import android.content.Intent
import android.view.View

import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.MyFamilyAdapter
import com.xa.heard.eventbus.RemoveFamilyMemSuccess
import com.xa.heard.model.bean.databasebean.OrgsBean
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.special.activity.CaptureHmsActivity
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.shared.User

import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.utils.SysIntentUtils
import com.xa.heard.utils.player.MediaPlayService
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.AApplication
import com.xa.heard.ActivityManager

import kotlinx.android.synthetic.main.activity_my_family.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@Deprecated("已重构，请使用CreateFamilyActivity")
class MyFamilyActivity : AActivity() {
    /**
     * MyFamilyAdapter holds this same list object, so refreshes clear and refill it instead of
     * replacing it, and notifyDataSetChanged then shows the new rows.
     */
    private var list = ArrayList<FamilyUserResponse.UserBean>()
    /**
     * Created on the first non-empty load and reused for every later load.
     */
    private var myAdapter: MyFamilyAdapter? = null

    override fun initView() {
        super.initView()
        // Registered here and unregistered in onDestroy, so removeMember gets events for the whole
        // life of the activity.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_my_family)
        setClick()
    }

    private fun setClick() {
        iv_back.setOnClickListener { finish() }
        iv_scan.setOnClickListener { clickScan() }
        ll_add_member.setOnClickListener {
            startActivity(Intent(this, AddFamilyActivity::class.java))
        }
        ll_remove.setOnClickListener {
            // For non-admins this click does nothing.
            if (User.isAdmin()) {

                // Each click flips isEdit on every member, so the adapter moves all rows into or
                // out of removal mode together.
                list.forEach {
                    it.isEdit = !it.isEdit
                }

                // The mode is read back from the label: if it shows remove_member, removal mode is
                // being entered, so the icon hides and the label becomes cancel.
                if (tv_remove_member.text == mContext.getString(R.string.remove_member)) {
                    iv_remove.visibility = View.GONE
                    tv_remove_member.setText(R.string.cancel)
                } else {
                    iv_remove.visibility = View.VISIBLE
                    tv_remove_member.setText(R.string.remove_member)
                }

                myAdapter?.notifyDataSetChanged()
            }
        }

        tv_quit_family.setOnClickListener {
            // With a zero uid or an empty list there is nothing to leave, and the message below
            // needs list[0].
            if (User.uid() == 0L || list.isEmpty()) {
                // 没有数据不让删除
                return@setOnClickListener
            }
            // The "*" in the confirm message is replaced by the first member's username; only the
            // positive button calls quitFamily, with the user's own uid.
            val alertDialog = AlertDialog.Builder(mContext)
                .setTitle(R.string.quit_family)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure) { _, _ ->
                    quitFamily(User.uid())
                }
                .setMessage(mContext.getString(R.string.sure_quit_this_family).replace("*", list[0].username))
                .create()
            alertDialog.show()
        }
    }

    private fun clickScan() {
        //打开扫码二维码需要的权限
        PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                //请求成功
                if (User.phone().isEmpty()) {
                    ToastUtil.show(R.string.show_user_app_binding_phone_number)
                    startActivity<BindPhoneActivity>()
                } else {
                    startActivity<CaptureHmsActivity>()
                }
            }

            // If camera permission is denied, the screen stays as it is.
            override fun onRequestPermissionFailure() {
            }
        })
    }

    private fun getFamilyUsers() {
        Request.request(HttpUtil.user().familyUsers(User.uid(), User.orgId()), "创建家庭",
            object : Result<FamilyUserResponse>() {
                override fun get(responseS: FamilyUserResponse?) {
                    list.clear()
                    // A null response or null data gives an empty list, which makes
                    // initRecyclerView call finish().
                    list.addAll(responseS?.data?.users ?: arrayListOf())
                    // Each reload resets the label to remove_member, which ends removal mode on
                    // screen.
                    tv_remove_member.setText(R.string.remove_member)

                    // Removal is offered only to an admin with at least two members: an admin with
                    // 1 member sees it hidden, and with 2 members sees it.
                    if (User.isAdmin() && list.size >= 2) {
                        ll_remove.visibility = View.VISIBLE
                    } else {
                        ll_remove.visibility = View.GONE
                    }

                    initRecyclerView()
                }

                override fun over(success: Boolean) {}
            })
    }

    /**
     * Set by getFamilyInfo to the org whose id equals User.orgId(); stays null when no org
     * matches.
     */
    private var currentOrg: OrgsBean? = null

    private fun getFamilyInfo() {
        val userDBUtils = UserDBUtils(mContext)
        val portraitBean = userDBUtils.getById(User.uid())
        val orgs: ArrayList<OrgsBean> = ArrayList(portraitBean?.orglist!!)

        if (orgs.size>0){
            // The loop does not break on a match, so if several orgs share the current id, the
            // last one sets the name and logo.
            for (bean in orgs){
                if (bean.orgId == User.orgId()){
                    currentOrg = bean
                    tv_who_family.text = bean.orgName
                    // A missing or empty logo keeps whatever background the layout already shows.
                    if (bean.orgLogo?.isNotEmpty() == true){
                        ImageLoadUtils.loadImage(this, bean.orgLogo, iv_bg, R.mipmap.img_familybg)
                    }
                }
            }
        }

    }

    private fun initRecyclerView() {
        if (list.isEmpty()) {
            finish() // 可能已经退出了
            return
        }

        // Only the first member's vip_level decides whether the VIP badge shows.
        if (list[0].vip_level > 0) {
            tv_vip.visibility = View.VISIBLE
        } else {
            tv_vip.visibility = View.GONE
        }

        val recyclerView = recyclerView
        // The "*" in the count text is replaced by list.size, so 3 members puts 3 into that
        // string.
        tv_number.text = mContext.getString(R.string.member_count).replace("*", list.size.toString())
        if (myAdapter == null) {
            RvUtil.initRvLinear(recyclerView, this)
            myAdapter = MyFamilyAdapter(R.layout.adapter_my_family_item, list)
            recyclerView.adapter = myAdapter
        } else {
            myAdapter?.notifyDataSetChanged()
        }
    }

    private fun quitFamily(userId: Long) {
        Request.request(HttpUtil.user().removeMember(userId, User.orgId()), "删除家庭成员",
            object : Result<HttpResponse>() {
                override fun get(responseS: HttpResponse?) {
                    if (responseS != null && responseS.ret) {
                        ToastUtil.show(R.string.quit_family_success)

                        // The portrait is fetched after a successful removal, so the branch below
                        // works from the orgs the user still belongs to.
                        LoginProxy.getPortrait({
                            val orgs = it.orgs

                            // Since && binds tighter than ||, this is true for zero orgs, or for
                            // exactly one org whose orgId is -1.
                            if (orgs.size == 0 || orgs.size == 1 && orgs[0].orgId != null && orgs[0].orgId == -1L) {
                                // 如果以前的数据没有或者只有登录的时候加上去的默认数据，则需要重新登陆
                                val phone = User.phone()
                                // The phone is read before clearAll and written back after it, so
                                // it survives the reset.
                                User.clearAll()
                                User.editPhone(phone)
                                SysIntentUtils.clearWebViewCache(this@MyFamilyActivity.mContext)
                                PlayManager.getInstance(mContext).release()
                                PlayManager.getInstance(mContext).stop()
                                val intent = Intent(mContext, MediaPlayService::class.java)
                                SysIntentUtils.getActivity().stopService(intent)
                                // 停掉mqtt
                                Speaker.disConnect()
                                //这里跳转登录页面
                                val i = Intent(AApplication.getContext(), LoginV2Activity::class.java)
                                // NEW_TASK is needed because the start uses the application
                                // context; CLEAR_TASK removes the old task's activities.
                                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                AApplication.getContext().startActivity(i)
                                ActivityManager.getInstance().finishAfterActivity(LoginV2Activity::class.java)
                            } else {

                                // In every other case the first org in the list becomes current;
                                // its id, admin flag and promoter flag are copied into User, with
                                // 0, 0 and false used when a value is absent.
                                val orgsBean = orgs[0]
                                User.editOrgId(orgsBean?.orgId ?: 0)
                                User.editAdminFlag(orgsBean?.adminFlag?:0)
                                User.editPromoter(orgsBean?.isPromoter_flag ?: false)

                                //清除mqtt订阅主题
                                Speaker.clearTopic()

                                //刷新智能设备信息
                                DeviceCache.refresh { true }

                                //切换主题
                                OrgThemeViewModel.changeTheme()
                                //通知切换成功
                                EventBus.getDefault().post(ChangeOrg())
                                //关闭页面
                                finish()

                            }
                        })


                    }
                }

                override fun over(success: Boolean) {}
            })
    }

    override fun onResume() {
        super.onResume()
        getFamilyUsers()
        getFamilyInfo()
        // Only the non-admin case is set here; for admins, both views keep the visibility set by
        // the layout.
        if (!User.isAdmin()) {
            tv_quit_family.visibility = View.VISIBLE
            ll_add_member.visibility = View.GONE
        }
    }

    /**
     * Runs on the main thread and reloads the members after a removal made elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun removeMember(success: RemoveFamilyMemSuccess) {
        getFamilyUsers()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
