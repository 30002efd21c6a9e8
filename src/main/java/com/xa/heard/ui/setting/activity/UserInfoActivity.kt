/*
 * Shows the signed-in user's profile and lets them edit name, avatar, sex, birthday and phone,
 * bind WeChat, pick classes and subject, and open a sales QR page. initView sets the layout,
 * registers with EventBus and creates both presenters, and initData asks them for user info and
 * org details. The callbacks getUserInfoSuccess and getDetailSuccess fill the views from the local
 * user database and the User store. Edits are kept in view descriptions, mList, mSubCode and the
 * picked image, and the UserInfoView getters expose them when the title-bar save calls
 * submitUserInfoV3. EventBus delivers the WeChat code and class picks, so the register in initView
 * must stay paired with the unregister in onDestroy.
 */
package com.xa.heard.ui.setting.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import com.bumptech.glide.Glide
import com.bumptech.glide.util.Util
import com.zennetra.utillib.mediapicker.MediaPickerUtil
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.BindPhoneActivity
import com.xa.heard.eventbus.CallBackSelectClassEvent
import com.xa.heard.eventbus.UserInfoBindWx
import com.xa.heard.extension.showSelectSubjectBottomDialog
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.ui.channel.activity.SalePersonalQRInfoActivity
import com.xa.heard.ui.setting.presenter.OrgInfoPresenter
import com.xa.heard.ui.setting.presenter.UPersonalInfoPresenter
import com.xa.heard.ui.setting.presenter.UserInfoPresenter
import com.xa.heard.ui.setting.view.OrgInfoView
import com.xa.heard.ui.setting.view.UserInfoView
import com.xa.heard.ui.ts_relation.activity.SelectClassActivity
import com.xa.heard.ui.ts_relation.activity.TeacherQRCodeActivity
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.image.ImageUtils
import com.xa.heard.utils.rxjava.response.GeneralSearchDeviceResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.MenuDialog
import com.xa.heard.widget.wheelview.WheelDateSelectDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_user_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoActivity : AActivity(), UserInfoView, OrgInfoView, MenuDialog.OnMenuSelectListener, View.OnClickListener {

    /**
     * Created in initView before any other method runs, so later calls use safe calls only to
     * satisfy the nullable type.
     */
    private var mUserInfoPresenter: UserInfoPresenter ? = null
    /**
     * Built on the first birthday tap and reused afterwards, so its wheel lists are computed once.
     */
    private var dateDialog: WheelDateSelectDialog?=null
    companion object{
        /**
         * Kept in the companion object, so it is shared across instances. It is set when a picture
         * is picked and cleared by upLoadUserIconSuccess, and getIconPath uses it to choose
         * between the local file and the uploaded URL.
         */
        @JvmField
        var imageUri : Uri? = null
        @JvmStatic
        fun initIntent(context: Context):Intent{
            val intent = Intent(context,UserInfoActivity::class.java)
            return intent
        }
    }
    /**
     * 机构信息
     */
    private var mOrgInfoPresenter: OrgInfoPresenter? = null
    /**
     * Selected devices (classes), filled either from the stored device ids in getUserInfoSuccess
     * or from a CallBackSelectClassEvent; getSelectDeviceIds and getSelectDeviceNames join it with
     * commas.
     */
    private val mList = ArrayList<GeneralSearchDeviceResponse.DeviceBean>()
    /**
     * -1 means no subject chosen, so getSubjectId returns "-1" until a subject is loaded or
     * picked.
     */
    private var mSubCode = -1L

    /**
     * Remote avatar URL returned by a finished upload; getIconPath returns it only while imageUri
     * is null.
     */
    private var imageUrL: String? = null
    private var mFilePath: File? = null

    /**
     * Filled only when the identification check reports type 1, and passed as extras to
     * SalePersonalQRInfoActivity; they stay null before that.
     */
    private var saleUserId: String? = null
    private var distributorId: String? = null
    private var isSales: Boolean = false

    override fun initView() {
        setContentView(R.layout.activity_user_info)
        // Registration is required for bindWx and callbackSelectClass to receive events.
        EventBus.getDefault().register(this)
        mUserInfoPresenter = UserInfoPresenter.newInstance(this)
        mUserInfoPresenter?.setmContext(mContext)

        mOrgInfoPresenter = OrgInfoPresenter.newInstance(this)
        mOrgInfoPresenter?.setmContext(mContext)

        initViewVisibility()
        initListeners()

        showBindWx()
        // The picker is initialised here, before any camera or album request can be made from the
        // avatar menu.
        MediaPickerUtil.getInstance().initMediaPickerUtil(this)
    }

    private fun initListeners() {
        si_bind_phone.setOnClickListener(this)
        si_user_icon.setOnClickListener(this)
        si_user_birthday.setOnClickListener(this)
        si_user_sex.setOnClickListener(this)
        si_user_qr.setOnClickListener(this)
        si_user_class.setOnClickListener(this)
        si_user_subject.setOnClickListener(this)
        si_sales_code.setOnClickListener(this)
    }

    private fun initViewVisibility() {
        //机构信息
        if (sg_user_org_info != null) {
            // An org id of -1 is treated as having no organisation, which hides the org info
            // group; a null id keeps it visible.
            sg_user_org_info.visibility = if (User.orgId() != null && User.orgId() == -1L) {
                GONE
            } else {
                VISIBLE
            }
        }
        //部门
        if (si_user_section != null) {
            si_user_section.visibility =
                if (User.isFamily() || (User.orgId() != null && User.orgId() == -1L))
                    VISIBLE
                else
                    GONE
        }
        //班级
        if (si_user_stu_class != null) {
            si_user_stu_class.visibility =
                if (User.isFamily() || (User.orgId() != null && User.orgId() == -1L))
                    VISIBLE
                else
                    GONE
        }
        si_user_subject?.visibility = if (User.isSchool()) VISIBLE else GONE
        //二维码
        si_user_qr?.visibility = if (User.isSchool()) VISIBLE else GONE
        //班级
        si_user_class?.visibility = if (User.isSchool()) VISIBLE else GONE
        //部门
        si_user_section?.visibility = GONE
        //班级
        si_user_stu_class?.visibility = GONE
        //班级
        si_user_class?.visibility = GONE
        si_user_subject?.visibility = GONE
    }

    override fun onResume() {
        super.onResume()
        // Login type 1 gets a tappable row for binding or changing the phone; any other type gets
        // a read-only row with a masked number.
        val loginType = User.loginType()
        if (loginType == 1) {
            si_bind_phone?.showArrow = true
            val phone = User.phone()
            if (phone.isEmpty()) {
                si_bind_phone?.setLabel(mContext.getString(R.string.binding_phone))
                si_bind_phone?.desc = ""
            } else {
                si_bind_phone?.setLabel(mContext.getString(R.string.account_change_phone_num))
                // The now_phone_num string carries a "*" placeholder that is replaced by the full
                // number.
                if (si_bind_phone != null) si_bind_phone?.desc = mContext.getString(R.string.now_phone_num).replace("*", phone)
            }
        } else {
            si_bind_phone?.showArrow = false
            si_bind_phone?.setLabel(mContext.getString(R.string.phone_num))

            var phone : StringBuffer?
            if (User.phone().length > 10) {
                phone = StringBuffer()
                phone.append(User.phone().substring(0, 3))
                    .append(User.phone().substring(3, 7).replace(User.phone().substring(3, 7), "****"))
                    .append(User.phone().substring(7, 11))
                si_bind_phone?.desc = phone.toString()
            }

        }
    }

    /**
     * Only login type 2 shows the WeChat row. The button's label and listener depend on the stored
     * bind flag, so this is called again after each bind or unbind result to swap them.
     */
    private fun showBindWx() {
        if (User.loginType() == 2) {
            fl_bind_wx?.visibility = View.VISIBLE
            if (User.bindWX()) {
                bt_bind_wx?.setText(R.string.untie)
                bt_bind_wx?.setOnClickListener {
                    // A repeated click on the same id reported by AntiShake is dropped, so the
                    // unbind request is not sent twice.
                    if (AntiShake.instance().check(it.id)) {
                        return@setOnClickListener
                    }
                    mUserInfoPresenter?.unBindWx()
                }
            } else {
                bt_bind_wx?.setText(R.string.binding)
                bt_bind_wx?.setOnClickListener {
                    if (AntiShake.instance().check(it.id)) {
                        return@setOnClickListener
                    }
                    doRegistToWX("user_info_bind_wx")
                }
            }
        } else {
            fl_bind_wx?.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindWx(bindWx: UserInfoBindWx) {
        mUserInfoPresenter?.bindWx(bindWx.code)
    }

    /**
     * Updates the stored bind flag, suppresses the bind tip and redraws the row; ret is not
     * consulted.
     */
    override fun resultBindWx(ret: Boolean) {
        User.editShowBindWxTip(false)
        User.editBindWX(true)
        StandToastUtil.showNewMsg(R.string.binding_success)
        showBindWx()
    }

    override fun resultUnBindWx(ret: Boolean) {
        User.editBindWX(false)
        StandToastUtil.showNewMsg(R.string.untie_success)
        showBindWx()
    }

    /**
     * Sets up the title bar with a save action, then loads the user info; org details are
     * requested only when the org id is null or not -1, matching the visibility rule in
     * initViewVisibility.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initDefaultTitleBar(R.string.user_info)
        mTitleBar.setRightText(R.string.tv_save_userinfo)
        mTitleBar.setLeftClickBack(true)
        mTitleBar.onClick({
            // The loading dialog shown here is hidden by submitUserInfoSuccess, hideLoadView or
            // showErrorTips.
            showLoadingDialog(mContext.getString(R.string.personal_info_save_data_loading))
            si_user_name?.clearFocus()

            mUserInfoPresenter?.submitUserInfoV3()
        })
        mUserInfoPresenter?.getUserInfo()
        if (User.orgId() == null || User.orgId() != -1L) {
            //机构信息
            mOrgInfoPresenter?.getOrgDetail()
        }

    }

    /**
     * Item 1 (take picture) and item 2 (choose photo) come back through this activity's
     * onMenu1Select and onMenu2Select.
     */
    private fun showDialogMenu() {
        val mMenuDialog = MenuDialog(mContext)
        mMenuDialog.setMenuSelectListener(this)
        mMenuDialog.styleType = 1
        mMenuDialog.setItem(arrayOf(mContext.getString(R.string.take_picture),mContext.getString(R.string.choose_photo)))
        mMenuDialog.show()
        mMenuDialog.setTitle(mContext.getString(R.string.upload_head_picture))
        // The background is cleared after show(), once the dialog window exists.
        mMenuDialog.window?.setBackgroundDrawable(null)
    }

    /**
     * Picking a sex only changes the row's description; it is sent when the user saves, through
     * getGander.
     */
    private fun showSexDialogMenu() {
        val mMenuDialog = MenuDialog(mContext)
        mMenuDialog.styleType = 3
        mMenuDialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener{
            override fun onMenu1Select() {
                si_user_sex?.desc = mContext.getString(R.string.man)
            }

            override fun onMenu2Select() {
                si_user_sex?.desc = mContext.getString(R.string.female)
            }

            override fun onMenu3Select() {
            }

            override fun onMenuCancelSelect() {
            }

        })
        mMenuDialog.setItem(arrayOf(mContext.getString(R.string.man),mContext.getString(R.string.female)))
        mMenuDialog.show()
        mMenuDialog.setTitle(mContext.getString(R.string.select_sex))
        mMenuDialog.window?.setBackgroundDrawable(null)
    }


    /**
     * Builds year, month and day lists in one loop: years from 1917 to the current year (count is
     * current year minus 1916), months 1 to 12 and days 1 to 30. The day list relies on the loop
     * running at least 30 times, and it always has 30 entries whatever month is chosen.
     */
    private fun showDateDialog(v: View) {
        DeviceUtils.hideSoftKeyboard(mContext, v)
        if (null != dateDialog) {
        } else {
            val mParendList = ArrayList<String>()
            val mChildList = ArrayList<String>()
            val mThreeList = ArrayList<String>()
            for (i in 0 until TimeUtils.getCurrentYear()-1917+1) {
                val data = i + 1917
                mParendList.add("" + data)
                if(i<12) {
                    mChildList.add("" + (i + 1))
                }
                if(i<30) {
                    mThreeList.add("" + (i + 1))
                }
            }
            // The year wheel starts at index 80, meaning 1917 plus 80; month and day start at
            // index 0.
            dateDialog = WheelDateSelectDialog(this).setFirstAndData(80,0, 0,mParendList,mChildList,mThreeList)
            // Wheel positions are turned back into numbers: year is position1 + 1917, and month
            // and day are position + 1, both passed through conver2Even. For example positions (0,
            // 2, 9) give year 1917, month 3, day 10.
            dateDialog?.setOnSelectListener { position1, position2, position3 ->
                si_user_birthday?.desc =
                    "" + (position1 + 1917) + "年" + TimeUtils.conver2Even(position2+1) + "月" + TimeUtils.conver2Even(position3+1) + "日"
            }
            dateDialog?.window?.setBackgroundDrawable(null)
        }
        dateDialog?.show()
    }

    /**
     * Camera and album launches are posted to the UI thread, since these are menu callbacks.
     */
    override fun onMenu1Select() {
        runOnUiThread {
            takePictureFromCamera()
        }
    }

    override fun onMenu2Select() {
        runOnUiThread {
            takePictureFromAlum()
        }
    }

    override fun onMenu3Select() {
    }

    override fun onMenuCancelSelect() {
    }

    /**
     * Every row click first passes the AntiShake check, so a fast double tap opens only one screen
     * or dialog.
     */
    override fun onClick(v: View) {
        if (AntiShake.instance().check(v.id)) {
            return
        }
        when (v.id) {
            R.id.si_bind_phone -> {
                startActivity(Intent(this, BindPhoneActivity::class.java))
            }

            R.id.si_user_icon -> {
                //头像
                showDialogMenu()
            }
            R.id.si_user_birthday -> {
                //生日
                showDateDialog(v)
            }
            R.id.si_user_sex -> {
                //性别
                showSexDialogMenu()
            }
            R.id.si_user_qr -> {
                //二维码
                startActivity(Intent(this, TeacherQRCodeActivity::class.java))
            }
            R.id.si_user_class -> {
                if (User.isSchool()) {
                    // The !! throws if the org id is null; the branch is entered only for school
                    // users. The current comma-joined device ids are passed along.
                    startActivity(SelectClassActivity.initIntent(mContext, User.orgId()!!, getSelectDeviceIds()))
                }
            }
            R.id.si_user_subject -> {
                showSelectSubjectDialog()
            }
            R.id.si_sales_code -> {
                val salePersonalQrInfo = Intent(this, SalePersonalQRInfoActivity::class.java)
                // These extras are null until the identification check has marked the user as
                // sales.
                salePersonalQrInfo.putExtra("user_info_sale_id",saleUserId)
                salePersonalQrInfo.putExtra("user_info_distributor_id",distributorId)
                startActivity(salePersonalQrInfo)
            }
        }
    }

    /**
     * 拍照
     */
    private fun takePictureFromCamera() {

        // The camera opens only after the permission is granted; a denial does nothing.
        PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission{
            override fun onRequestPermissionSuccess() {
                MediaPickerUtil.getInstance().toCamera(this@UserInfoActivity)
            }
            override fun onRequestPermissionFailure() {
            }
        })
    }

    /**
     * 从相册
     */
    private fun takePictureFromAlum() {
        PermissionHelper.readExternalStorage(mContext, object : PermissionHelper.RequestPermission{
            override fun onRequestPermissionSuccess() {
                MediaPickerUtil.getInstance().toAlbum(this@UserInfoActivity)
            }
            override fun onRequestPermissionFailure() {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first picked item is used. It becomes mFilePath and imageUri, is cached as the
        // head picture in User and is shown at once; an empty result changes nothing.
        MediaPickerUtil.getInstance().onResult(requestCode, resultCode, data) {
            if (it.isNotEmpty()) {
                mFilePath = File(it.first().path)
                imageUri = Uri.fromFile(mFilePath)
                User.editHead(ImageUtils.parsePicturePath(this, imageUri))
                si_user_icon?.setDescIconUrl(ImageUtils.parsePicturePath(this, imageUri))
            }
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun getUsername(): String = si_user_name?.input ?: ""

    /**
     *  显示error提示
     */
    override fun showErrorTips(tips: String?) {
        hideLoadView()
        showTip(tips ?: "", false)
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun getGander(): String = si_user_sex?.desc ?: ""

    override fun getBirthday(): String = si_user_birthday?.desc ?: ""

    /**
     * With no pending local pick it returns the uploaded URL, or "" if there is none. Otherwise it
     * returns the local file path, falling back to the URI path. Any exception yields "".
     */
    override fun getIconPath(): String {
        try {
            return if (imageUri == null) {
                imageUrL ?: ""
            } else {
                val path = if (mFilePath != null) mFilePath?.path else imageUri?.path
                path ?: ""
            }
        } catch (e: Exception) {
            return ""
        }
    }

    override fun getStudentClass(): String = si_user_stu_class?.input ?: ""

    override fun getClassName(): String = ""

    override fun getStudentGrade(): String = ""

    override fun getSubjectName(): String = ""

    override fun getDeviceIds(): String {

        // Returns "" when nothing is selected, otherwise the same comma-joined ids as
        // getSelectDeviceIds.
        return if (mList.isNullOrEmpty()) "" else getSelectDeviceIds()
    }

    /**
     * Reports "-1" when no subject is set and "0" when the subject dialog returned no bean.
     */
    override fun getSubjectId(): String = "" + mSubCode

    /**
     * Clearing imageUri makes later getIconPath calls return this remote URL instead of the local
     * file.
     */
    override fun upLoadUserIconSuccess(iconUrl: String) {
        imageUri = null
        imageUrL = iconUrl
    }

    override fun submitUserInfoSuccess(tips: String?) {
        StandToastUtil.showNewMsg(R.string.save_success)

        hideLoadingDialog()
        // Reloads user info after a save so the views show what the server now holds.
        mUserInfoPresenter?.getUserInfo()
    }

    override fun submitUserInfoFail(tips: String?) {
        if (tips.isNullOrEmpty()) {
            return
        }
        StandToastUtil.showNewMsg(tips ?: "")
    }



    /**
     * Fills the views from the user record stored under the current uid. A sex of "M" shows man,
     * and any other non-empty value shows female.
     */
    override fun getUserInfoSuccess(tips: String) {
        hideLoadingDialog()

        val uid = User.uid()

        val bean = UserDBUtils(mContext).getById(uid)
        if (!TextUtils.isEmpty(bean.sex)) {
            val sex = mContext.getString(if ("M" == bean?.sex) R.string.man else R.string.female)
            si_user_sex?.desc = sex
        }

        //姓名
        if (!TextUtils.isEmpty(bean.username)) {
            si_user_name?.input = bean.username
        }
        si_user_name?.initEditTextInputFilter(5)
        if (!TextUtils.isEmpty(bean.head_pic)) {
            bean?.head_pic?.let {
                if (it.startsWith("http://") || it.startsWith("https://")) {
                    si_user_icon?.setDescIconUrl(it,R.drawable.set_pic_user)
                } else {
                    si_user_icon?.setDescIconUrl("http://${bean?.head_pic}",R.drawable.set_pic_user)
                }
            }
        }



        // Only the org entry matching the current org id fills the org and department rows, and
        // family or no-org users then have those rows and the QR row hidden. An empty org list
        // hides them all.
        if (bean.orglist.size > 0){
            for (i in  bean?.orglist!!){
                if (i.orgId == User.orgId()){
                    si_user_org_info?.desc = i.orgName?:""
                    si_user_depart?.desc = i.userDept
                    if (User.isFamily() || (User.orgId() != null && User.orgId() == -1L)){
                        si_user_org_info?.visibility = GONE
                        si_user_depart?.visibility = GONE
                        si_user_qr?.visibility = GONE
                    }
                }
            }
        }else{
            si_user_org_info?.visibility = GONE
            si_user_depart?.visibility = GONE
            si_user_qr?.visibility = GONE
        }

        // The birthday is cut at fixed positions, expecting four digits of year at 0-3, month at
        // 5-6 and day at 8-9; a value shorter than 10 characters makes substring throw.
        if (!TextUtils.isEmpty(bean?.birthday)) {
            val birthday = bean?.birthday
            val year = birthday?.substring(0, 4)
            val month = birthday?.substring(5, 7)
            val day = birthday?.substring(8, 10)
            si_user_birthday?.desc = "$year" + "年" + "$month" + "月" + "$day" + "日"
        }

        // Family or no-org users get student class and grade inputs; everyone else gets class and
        // subject descriptions plus restored device and subject selections.
        if (User.isFamily() || (User.orgId() != null && User.orgId() == -1L)) {
            //学生班级
            si_user_class?.input = User.restStudentClass()
            si_user_section?.input = User.restStudentGrade()
            //学生班级
            si_user_stu_class?.input = User.restStudentClass()
        } else {
            si_user_class?.desc = User.restClassName()
            si_user_subject?.desc = User.restSubjectName()

            if (!TextUtils.isEmpty(User.getUserDeviceIds())) {
                // Stored ids and names are split on commas, and trailing empty pieces are dropped.
                // When the counts differ the ids are reused as names, so ids "11,12" with names
                // "A" show as "11" and "12". A non-numeric id makes toLong throw.
                val deviceListStr = User.getUserDeviceIds().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var deviceNames = User.restClassName().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (deviceNames.size != deviceListStr.size)
                    deviceNames = deviceListStr

                mList.clear()
                deviceListStr.forEachIndexed { index, s ->
                    mList.add(
                        GeneralSearchDeviceResponse.DeviceBean(
                            device_name = deviceNames[index],
                            id = s.toLong()
                        )
                    )
                }
            }
            if (!TextUtils.isEmpty(User.getUserSubjectId()) ) {
                mSubCode = User.getUserSubjectId().toLong()
            }
        }
        // A result of type 1 marks the user as sales, shows the sales code row and keeps the
        // distributor and sale ids, with null or empty values stored as "".
        UPersonalInfoPresenter.newInstance().checkUserIdentification {
            if (it != null) {
                if (it.type != null && it.type == 1) {
                    isSales = true
                    si_sales_code?.visibility = VISIBLE
                    distributorId = if (it.distributor_id.isNullOrEmpty()) "" else it.distributor_id
                    saleUserId = if (it.sale_user_id.isNullOrEmpty()) "" else it.sale_user_id
                }
            }

        }

    }

    override fun getUserInfoFail(tips: String) {
        showTip(tips, false)
        si_user_name?.initEditTextInputFilter(5)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Glide requests are paused only on the main thread and only when the activity is not
        // finishing.
        if (Util.isOnMainThread() && !isFinishing) {
            Glide.with(this).pauseRequests()
        }
    }

    //<editor-fold desc="和机构有关的">

    override fun toJoinOrg() {}

    override fun exitOrgSuccess() {}

    override fun exitOrgFail(tip: String) {}

    /**
     * Stores the org industry and relabels the org row: "school", "party" or a family label for
     * any other value.
     */
    override fun getDetailSuccess(infoBean: OrgInfoBean) {
        User.editIndustry(infoBean.industry)
        if ("school" == infoBean.industry) {
            si_user_org_info?.setLabel(mContext.getString(R.string.tv_ort_info))
        } else if ("party" == infoBean.industry) {
            si_user_org_info?.setLabel(mContext.getString(R.string.personal_info_org_detail_org_data))
        } else {
            si_user_org_info?.setLabel(mContext.getString(R.string.personal_info_org_detail_family_data))
        }
    }

    override fun getDetailFail(tip: String) {
        showTip(tip, false)
    }


    //</editor-fold>

    /**
     * 选中科目
     */
    private fun showSelectSubjectDialog() {
        // The dialog opens with the current subject preselected by id. A null result resets
        // mSubCode to 0 and clears the description.
        showSelectSubjectBottomDialog(mContext, "" + User.orgId(), mSubCode) { bean ->
            mSubCode = bean?.id ?: 0L
            si_user_subject?.desc = bean?.subjectName ?: ""
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackSelectClass(data: CallBackSelectClassEvent) {
        mList.clear()
        if (data.list.isNullOrEmpty()) {
            si_user_class?.desc = ""
        } else {
            mList.addAll(data.list)
            si_user_class?.desc = getSelectDeviceNames()
        }
    }

    /**
     * Joins the ids in list order with commas and no trailing comma: ids 11, 12, 13 give
     * "11,12,13", and an empty list gives "".
     */
    private fun getSelectDeviceIds(): String {
        if (mList.isNullOrEmpty())
            return ""
        val builder = StringBuilder()
        mList.forEachIndexed { index, deviceBean ->
            builder.append(deviceBean.id)
            if (index != mList.size - 1) {
                builder.append(",")
            }
        }
        return "" + builder.toString()
    }

    /**
     * Same joining as getSelectDeviceIds, but over device names, for display in the class row.
     */
    private fun getSelectDeviceNames(): String {
        if (mList.isNullOrEmpty())
            return ""
        val builder = StringBuilder()
        mList.forEachIndexed { index, deviceBean ->
            builder.append(deviceBean.device_name)
            if (index != mList.size - 1) {
                builder.append(",")
            }
        }
        return "" + builder.toString()
    }
}
