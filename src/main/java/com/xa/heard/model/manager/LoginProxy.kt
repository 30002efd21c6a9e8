/*
 * Logs the user in against the server and copies what comes back into the local User, TokenShared
 * and MqttShared stores. loginMethodV3 builds the request for one of five login types. login runs
 * that request with the saved credentials and returns the reply directly. loginV3 sends it through
 * requestLogin, which turns a successful reply into a RESULT_ code after a 500 ms delay.
 * dealResult hands the payload to the deal* helpers, so User state is only current once it has
 * returned. The teacher-data checks fill UserAddAudit and report a boolean, which oldUserVerifyT
 * uses to choose between the certification screen and MainActivity.
 */
package com.xa.heard.model.manager

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.xa.heard.AApplication
import com.xa.heard.activity.MainActivity
import com.xa.heard.model.bean.LoginBean
import com.xa.heard.model.bean.MqttTokenBean
import com.xa.heard.model.bean.ResTopicBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.OrgsBean
import com.xa.heard.model.bean.databasebean.PortraitBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.LoginBeanV2
import com.xa.heard.model.network.OrgThemeData
import com.xa.heard.model.network.Template
import com.xa.heard.ui.certification.activity.OldUserCertificationActivity
import com.xa.heard.utils.SecurityUtils
import com.xa.heard.utils.SysIntentUtils
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.remotecontrol.source.RemoteControlAudioSourceCache
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.TeacherIsConfirmResponse
import com.xa.heard.utils.rxjava.response.audit.OldUserAuditResponse
import com.xa.heard.utils.shared.MqttShared
import com.xa.heard.utils.shared.TokenShared
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.UserAddAudit
import com.xa.heard.viewmodel.OrgThemeViewModel
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

/**
 * Description:登录代理控制类
 */
object LoginProxy {

    /**
     * The TYPE_ values choose which request slots loginMethodV3 fills, so the same userName and
     * password arguments land in different positions for each type.
     */
    const val TYPE_PHONE_CODE = 1
    const val TYPE_PHONE_PASSWORD = 2
    const val TYPE_OPENID = 3
    const val TYPE_WX_CODE = 4
    const val TYPE_TOURIST = 5
    /**
     * The RESULT_ values are what requestLogin passes to onLogin once the delayed checks have
     * picked the next step.
     */
    const val RESULT_FINISH = 0
    const val RESULT_JUMP_NICKNAME = 1
    const val RESULT_JUMP_BIND_PHONE = 2
    const val RESULT_JUMP_ROLE_SELECTION = 3
    const val RESULT_JUMP_TEACHER_CONFIRM = 4

    /**
     * 老用户是否上传过认证信息
     */
    const val RESULT_OLD_USER_ROLE = 5

    /**
     * 重新请求头像数据
     */
    @JvmStatic
    @JvmOverloads
    fun getPortrait(success: (PortraitBean) -> Unit = {}, fail: () -> Unit = {}) {

        // An orgId of 0 means no organisation and always asks with "S". Otherwise family users and
        // orgId -1 get "S" and the rest get "T", so a school user with orgId 12 sends ("12", "T").
        val portraitCall =
            if (User.orgId() != 0L) {//登录用户
                HttpUtil.user().getNewUserProtrait(
                    "" + User.orgId(),
                    if (User.isFamily() || User.orgId() == -1L) "S" else "T"
                )
            } else {
                HttpUtil.user().getNewUserProtrait("" + User.orgId(), "S")
            }
        // The portrait is stored through dealPortrait before success runs, so the callback already
        // sees the updated User fields.
        Request.request(portraitCall, "", object : Result<ResultBean<PortraitBean>>() {
            override fun get(response: ResultBean<PortraitBean>?) {
                // A null reply invokes neither callback here; fail is only reached through
                // over(false).
                response ?: return
                val portrait = response.data
                dealPortrait(portrait)
                success.invoke(portrait)
            }

            override fun over(success: Boolean) {
                if (!success) fail()
            }
        })
    }

    @JvmStatic
    @Synchronized
    fun login(mContext: Context): HttpResponse? {
        // 登录方式 1 表示微信/openId 登录
        val isWxLogin = User.loginType() == 1
        // For WeChat logins (loginType 1) the openId and WeChat password take the place of phone
        // and password. Both branches map to a type that loginMethodV3 handles, so the null return
        // is not reached from here.
        val phone: String = if (isWxLogin) User.openId() else User.phone()
        val password: String = if (isWxLogin) User.wxPass() else User.password()
        val type = if (isWxLogin) TYPE_OPENID else TYPE_PHONE_PASSWORD
        val loginCall = loginMethodV3(mContext, type, phone, password)
            ?: return null
        // The reply is cast unchecked to the login result type.
        val response = Request.call(loginCall) as ResultBean<LoginBeanV2>
        // Only a successful reply is stored through dealResult; a failed one is still returned for
        // the caller to inspect.
        if (response.ret)
            dealResult(response.data)
        return response
    }

    //region 登录

    @JvmStatic
    @JvmOverloads
    fun loginV3(
        context: Context,
        loginType: Int,
        userName: String,
        password: String,
        onLogin: (Int) -> Unit = {},
        onFail: () -> Unit = {},
        onFails: (String) -> Unit = {}
    ) {
        // An unknown loginType returns quietly, and none of the three callbacks fire.
        val loginCall = loginMethodV3(context, loginType, userName, password)
            ?: return
        requestLogin(loginCall, onLogin, onFails, onFail)
    }

    /**
     * Before the request is sent, the login mode is saved with User.editLogin: 1 for the openId
     * and WeChat-code types, 2 for the others. That stored mode is what login() later reads, and
     * it is written even if the request then fails.
     */
    private fun loginMethodV3(
        mContext: Context,
        loginType: Int,
        userName: String,
        password: String
    ): Observable<ResultBean<LoginBeanV2>>? {
        // The device id, the manufacturer and the org id ("0" when no organisation is stored) go
        // into every login request, whatever the type.
        val deviceId = SecurityUtils.getDeviceUNID(mContext)
        val brand = Build.MANUFACTURER

        val orgId = if (User.orgId() != 0L)
            User.orgId().toString()
        else
            "0"

        return when (loginType) {
            // Phone plus password: the user name goes in the first slot and the password in the
            // fourth.
            LoginProxy.TYPE_PHONE_PASSWORD -> {
                User.editLogin(2)
                HttpUtil.user().loginV3(
                    userName,
                    "", "", password, "", "", "AN",
                    "V3.1.4", deviceId, brand, orgId, ""
                )
            }

            // For code login the password argument carries the verification code, which goes in
            // the second slot.
            LoginProxy.TYPE_PHONE_CODE -> {
                User.editLogin(2)
                HttpUtil.user().loginV3(
                    userName,
                    password, "", "", "", "", "AN",
                    "V3.1.4", deviceId, brand, orgId, ""
                )
            }

            // The openId goes in the fifth slot and its password in the sixth, while the phone
            // slots stay empty.
            LoginProxy.TYPE_OPENID -> {
                User.editLogin(1)
                HttpUtil.user().loginV3(
                    "", "", "", "", userName,
                    password, "AN",
                    "V3.1.4", deviceId, brand, orgId, ""
                )
            }

            // The WeChat code travels as userName in the third slot, and the password argument is
            // ignored.
            LoginProxy.TYPE_WX_CODE -> {
                User.editLogin(1)
                HttpUtil.user().loginV3(
                    "", "", userName,
                    "", "", "", "AN",
                    "V3.1.4", deviceId, brand, orgId, ""
                )
            }

            // Tourist login puts userName in the last slot and the password in the fourth.
            LoginProxy.TYPE_TOURIST -> {
                User.editLogin(2)
                HttpUtil.user().loginV3(
                    "", "", "", password, "", "", "AN",
                    "V3.1.4", deviceId, brand, orgId, userName
                )
            }

            else -> {
                // Any other type gives null, which both callers treat as "do nothing".
                null
            }
        }
    }

    private fun requestLogin(
        login: Observable<ResultBean<LoginBeanV2>>,
        onLogin: (Int) -> Unit,
        onFails: (String) -> Unit,
        onFail: () -> Unit
    ) {
        // Shows the loading text and routes the reply into get, over and fail.
        Request.request(
            call = login,
            loadingText = "登录",
            result = object : Result<ResultBean<LoginBeanV2>>() {
                override fun get(response: ResultBean<LoginBeanV2>) {
                    if (response.ret) {
                        val loginData = response.data
                        dealResult(loginData)
                        // The !! throws if the callback thread has no Looper. The delayed block
                        // runs on that same thread 500 ms later.
                        val looper = Looper.myLooper()!!
                        Handler(looper).postDelayed({
                            // The first matching branch wins, in this order: phone binding, then
                            // nickname, then an empty org list or a single org -1 (role
                            // selection). For example, needBinding "no" with needNicknamed "yes"
                            // gives RESULT_JUMP_NICKNAME even when there are no orgs. A single org
                            // 5 for a school user gives RESULT_JUMP_TEACHER_CONFIRM.
                            val result = when {
                                loginData.needBinding == "yes" -> RESULT_JUMP_BIND_PHONE//没有绑定手机
                                loginData.needNicknamed == "yes" -> RESULT_JUMP_NICKNAME//没有昵称需要设置
                                loginData.portrait.orgs.size == 0 -> RESULT_JUMP_ROLE_SELECTION//没有身份需要选择
                                (loginData.portrait.orgs.size == 1 && loginData.portrait.orgs[0].orgId != null &&
                                        loginData.portrait.orgs[0].orgId == /*org_self*/-1L) -> RESULT_JUMP_ROLE_SELECTION//没有身份需要选择
                                loginData.portrait.orgs.size == 0 -> RESULT_JUMP_ROLE_SELECTION//没有身份需要选择
                                (loginData.portrait.orgs.size == 1 && loginData.portrait.orgs[0].orgId != null &&
                                        loginData.portrait.orgs[0].orgId == /*org_self*/-1L) -> RESULT_FINISH
                                // isSchool reads the state that dealResult has just written for
                                // the chosen organisation.
                                User.isSchool() ->  {// 采集老用户认证信息
                                    RESULT_JUMP_TEACHER_CONFIRM
                                }
                                else -> RESULT_FINISH
                            }
                            //其他身份只做绑定微信提醒绑定
                            if (loginData.wxInfo == null) {
                                // With no wxInfo, the user is marked as not bound to WeChat. When
                                // wxInfo is present, the bind tip is also switched off.
                                User.editBindWX(false)
                            } else {
                                User.editShowBindWxTip(false)
                                User.editBindWX(true)
                            }
                            // onLogin runs first. The token update work and the MQTT connection
                            // start only after it, inside the same delayed block.
                            onLogin.invoke(result)
                            RemoteControlAudioSourceCache.setupUpdateTokenWorks()
                            Speaker.connect()
                        }, 500)
                    } else {
                        // Here the cancelled-account code is compared as a string from the reply
                        // body; in fail it arrives as an Int.
                        if (response.err_code == "4010201") {
                            ToastUtil.show("该账号已注销，无法登录")
                        }
                        // Every reply with ret false reaches onFails with the server message.
                        onFails.invoke(response.err_msg)
                    }
                }

                // onFail fires only when the request ends without success, and may follow onFails.
                override fun over(success: Boolean) {
                    if (!success) onFail.invoke()
                }

                // Codes 40029 and 4010054 wipe the stored uid and MQTT client id and disconnect
                // the speaker. onFails is called for every code, and the base class decides the
                // return value.
                override fun fail(errCode: Int, errMsg: String): Boolean {
                    if (errCode == 40029 || errCode == 4010054) {
                        User.clearUid()
                        MqttShared.clearClientId()
                        Speaker.disConnect()
                        ToastUtil.show(errMsg)
                    }
                    if (errCode == 4010201) {
                        ToastUtil.show("该账号已注销，无法登录")
                    }
                    onFails.invoke(errMsg)
                    return super.fail(errCode, errMsg)
                }
            }
        )
    }
    //endregion

    //region 解析登录数据
    @JvmStatic
    fun dealResult(data: LoginBeanV2) {
        // The payload is stored in this order: credentials and tokens, MQTT settings, portrait and
        // organisation, theme, tags, templates, then the new-VIP flag.
        dealLogin(data.login)//处理登录数据
        dealMqttToken(data.mqttToken)//处理mqtt
        dealPortrait(data.portrait)//处理班级数据
        dealInterface(data.orgTheme)//处理主页数据
        dealTags(data.tags)//处理添加订阅的数据

        dealTemplate(data.homeTemplate, data.defTemplateId)//处理模板数据
        User.editNewVip(data.isNewVip == "yes")
    }

    /**
     * A null template list leaves the saved template and template count unchanged.
     */
    private fun dealTemplate(homeTemplate: List<Template>?, defTemplate: String?) {
        if (null == homeTemplate) return
        User.editTemplateSize(homeTemplate.size)
        // 如果只有1个，直接用返回的模板
        if (1 == homeTemplate.size) {
            // With exactly one template it is used directly. A non-empty default cannot replace it
            // afterwards, because that single id is then in ids.
            User.editTemplate(homeTemplate[0].id)
        }
        // 首先看有default字段，然后，如果有多个，判断之前拿本地是否有存有模板, 如果之前本地存过，那么沿用拿到用保存的，如果没有存过，用default的
        // 从服务端拿过来的
        if (defTemplate?.isNotEmpty() == true) {
            // The saved template is kept if the server still lists it; otherwise the default is
            // used. For example, ids [a, b], saved c and default b gives b. With an empty default
            // the saved value stays, even if it is stale.
            val ids: List<String> = homeTemplate.map { it.id }
            if (!ids.contains(User.template())) {
                User.editTemplate(defTemplate)
            }
        }
    }

    /**
     * 处理标签
     */
    private fun dealTags(tags: ArrayList<ResTopicBean>) {
        // Only the topic names are kept, and as a set, so duplicates collapse.
        User.editUserTags(tags.asSequence().map { it.topic_name }.toSet())
    }

    /**
     * 登录数据的处理
     */
    private fun dealLogin(loginBean: LoginBean) {
        // The uid is saved first, and then the guest flag, where a missing type counts as "".
        User.editUid(loginBean.userId)
        //type字段的内容是表征是否为游客模式 yes为游客 no或缺省是正常用户
        User.editIsGuest(loginBean.type ?: "")
        //登录成功保存密码及openId;无密码游客模式 不保存密码
        TokenShared.setAccessToken(loginBean.accessToken)
        TokenShared.setExpiresIn(loginBean.expiresIn)
        TokenShared.setRefreshToken(loginBean.refreshToken)
        // Empty password, WeChat password or openId values are skipped, so earlier saved values
        // survive a guest login with no password.
        if (loginBean.password.isNotEmpty()) {
            User.editPassword(loginBean.password)
        }
        if (loginBean.wxPassword.isNotEmpty()) {
            User.editWxPass(loginBean.wxPassword)
        }
        if (loginBean.openId.isNotEmpty()) {
            User.editOpenId(loginBean.openId)
        }
    }

    /**
     * 处理目前使用的当前界面以及当前界面支持的其它界面
     */
    private fun dealInterface(orgTheme: OrgThemeData?) {
        // The theme, which may be null, is handed to OrgThemeViewModel unchanged.
        OrgThemeViewModel.changeOrgTheme(orgTheme)
    }

    /**
     * 处理MQTT token
     */
    @JvmStatic
    fun dealMqttToken(tokenBean: MqttTokenBean) {
        //MQTT连接认证: AccessKey AccessKey ID 从mqttToken里获取
        MqttShared.editAk(tokenBean.ak)
        //MQTT broker
        var broker: String = tokenBean.broker
        //修改 mqtt 端口为 8883，协议为 ssl
        broker = broker.replace("1883", "8883")
        broker = broker.replace("tcp", "ssl")
        MqttShared.editBroker(broker)
        //客户端ID
        MqttShared.editClientId(tokenBean.client_id)
        // The client id and password come straight from the token, with no changes.
        MqttShared.editPassword(tokenBean.password)
    }

    /**
     * 判断用户是否校验信息 老用户
     */
    @JvmStatic
    fun checkOldUserHasAudit(orgId: String?, onResponse: (Boolean /*true-已经提交过了*/) -> Unit) {
        // A null orgId falls back to the stored org id.
        Request.request(call = HttpUtil.userAuditApi().oldUserAudioT(orgId ?: "${User.orgId()}"),
            loadingText = "检验旧用户是否校验信息",
            result = object : Result<OldUserAuditResponse>() {
                override fun get(response: OldUserAuditResponse?) {
                    // A null reply or null data counts as false, meaning nothing has been
                    // submitted.
                    onResponse(response?.data ?: false)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        // A request that fails reports true, so callers treat the user as having
                        // already submitted.
                        onResponse(true)
                    }
                }
            }
        )
    }

    /**
     * 判断后台是否有老师数据
     */
    @JvmStatic
    fun checkHasExistedTeacherData(onResponse: (Boolean) -> Unit) {
        // User.phone() has to parse as a Long; an empty or non-numeric phone throws before the
        // request is sent.
        Request.request(call = HttpUtil.userAuditApi().teacherIsConfirm(User.phone().toLong(), User.orgId().toString()),
            loadingText = "",
            result = object : Result<TeacherIsConfirmResponse>() {
                override fun get(response: TeacherIsConfirmResponse?) {
                    // err_msg "3" means the server holds teacher data. Each field is copied into
                    // UserAddAudit, using "" for missing values (teaching age uses "0").
                    if ("3" == response?.err_msg ) {
                        UserAddAudit.editAuditOrgId(response.data?.let { it.org_id.toString() } ?: "")
                        UserAddAudit.editAuditUserTel(response.data?.user_tel?: "")
                        UserAddAudit.editAuditOrgName(response.data?.org_name?: "")
                        UserAddAudit.editAuditSection(response.data?.period?: "")
                        UserAddAudit.editAuditUserName(response.data?.teacher_name?: "")
                        UserAddAudit.editAuditGradeName(response.data?.grade?: "")
                        UserAddAudit.editAuditClassName(response.data?.class_name?: "")
                        UserAddAudit.editAuditSubName(response.data?.sub_name?: "")
                        UserAddAudit.editSubjectId(response.data?.sub_id?: "")
                        UserAddAudit.editAuditTeachLength(response.data?.let { it.teach_age.toString() } ?: "0")
                        UserAddAudit.editAuditTeachHonor(response.data?.teach_honor?: "")
                        UserAddAudit.editAuditTeachMind(response.data?.teach_principle?: "")

                        onResponse.invoke(true)
                    } else {
                        onResponse.invoke(false)
                    }
                }

                // Records that fail has already reported the result, so over does not report it a
                // second time.
                private var failed = false

                override fun over(success: Boolean) {
                    // Reports false only for failures that did not pass through fail.
                    if (!success && !failed) onResponse(false)
                }

                override fun fail(errCode: Int, errMsg: String?): Boolean {
                    // On failure onResponse runs once from fail; over then skips it.
                    failed = true
                    onResponse(false)
                    return super.fail(errCode, errMsg)
                }
            }
        )
    }

    /**
     * 判断后台是否有老师数据
     */
    @JvmStatic
    fun checkHasExistedTeacherData(orgId: Long,onResponse: (Boolean) -> Unit) {
        // Org -1 never has teacher data, so it answers false without making a request.
        if (orgId == -1L){
            onResponse(false)
            return
        }
        // Same flow as the parameterless check, except the given orgId is sent instead of the
        // stored one.
        Request.request(call = HttpUtil.userAuditApi().teacherIsConfirm(User.phone().toLong(), orgId.toString()),
            loadingText = "",
            result = object : Result<TeacherIsConfirmResponse>() {
                override fun get(response: TeacherIsConfirmResponse?) {
                    // Fills UserAddAudit exactly as the other overload does; any other err_msg
                    // reports false.
                    if ("3" == response?.err_msg ) {

                        UserAddAudit.editAuditOrgId(response.data?.let { it.org_id.toString() } ?: "")
                        UserAddAudit.editAuditUserTel(response.data?.user_tel?: "")
                        UserAddAudit.editAuditOrgName(response.data?.org_name?: "")
                        UserAddAudit.editAuditSection(response.data?.period?: "")
                        UserAddAudit.editAuditUserName(response.data?.teacher_name?: "")
                        UserAddAudit.editAuditGradeName(response.data?.grade?: "")
                        UserAddAudit.editAuditClassName(response.data?.class_name?: "")
                        UserAddAudit.editAuditSubName(response.data?.sub_name?: "")
                        UserAddAudit.editSubjectId(response.data?.sub_id?: "")
                        UserAddAudit.editAuditTeachLength(response.data?.let { it.teach_age.toString() } ?: "0")
                        UserAddAudit.editAuditTeachHonor(response.data?.teach_honor?: "")
                        UserAddAudit.editAuditTeachMind(response.data?.teach_principle?: "")

                        onResponse.invoke(true)
                    } else {
                        onResponse.invoke(false)
                    }
                }

                // Keeps onResponse to a single call when a failure goes through both fail and
                // over.
                private var failed = false

                // Covers failures that never reached fail.
                override fun over(success: Boolean) {
                    if (!success && !failed) onResponse(false)
                }

                // Reports false at once; over then sees failed set and stays silent.
                override fun fail(errCode: Int, errMsg: String?): Boolean {
                    failed = true
                    onResponse(false)
                    return super.fail(errCode, errMsg)
                }
            }
        )
    }

    //endregion
    /**
     * 处理头像班级
     */
    @JvmStatic
    fun dealPortrait(portraitBean: PortraitBean) {
        // The previous org id is read before editOrgId below changes it, so the earlier choice can
        // be found again in orgs.
        val id = User.orgId()
        // VIP is any vip_level above 0.
        User.editVip(portraitBean.vip_level > 0)
        User.editVipDueTime(portraitBean.due_time)
        User.editPhone(portraitBean.phone)
        portraitBean.new_user?.let { User.editNewUser(it) }
        User.editIsNew(portraitBean.is_new)
        portraitBean.username?.let { User.editName(it) }
        portraitBean.head_pic?.let { User.editHead(it) }
        portraitBean.area_name.let { if (!TextUtils.isEmpty(it)) User.editName(it) }
        portraitBean.area_id.let { if (!TextUtils.isEmpty(it)) User.editAreaId(it) }
        portraitBean.sex.let { if (!TextUtils.isEmpty(it)) User.editSex(it) }
        portraitBean.student_class?.let { User.editStudentClass(it) }
        portraitBean.student_grade?.let { User.editStudentGrade(it) }
        portraitBean.class_name?.let { User.editClassName(it) }
        portraitBean.subject_name?.let { User.editSubjectName(it) }
        portraitBean.device_ids?.let { User.editUserDeviceIds(it) }
        portraitBean.subject_id?.let { User.editUserSubjectId(it) }
        // The whole portrait is also written to the local user database.
        UserDBUtils(AApplication.context).createOrUpdate(portraitBean)
        val orgs = portraitBean.orgs
        // No organisations clears the stored org id and industry.
        if (orgs.isNullOrEmpty() || orgs.size < 1) {
            User.clearOrgId()
            User.removeIndustry()
        } else {
            // A single self org (-1) clears the organisation for normal users; guests keep it.
            if (orgs.size == 1 && orgs[0].orgId != null &&
                orgs[0].orgId == -1L &&
                !User.isGuest()
            ) {
                User.clearOrgId()
                User.removeIndustry()
            } else {
                // Prefers the organisation that matches the previous id, or else the first one.
                // For example, orgs [3, 7] with stored 7 picks 7, and with stored 9 picks 3.
                var bean: OrgsBean? = null
                //优先获取本地记录的身份
                orgs.forEach {
                    if (bean == null && it.orgId == id) {
                        bean = it
                    }
                }
                //如果未获取到，选取第一个
                if (bean == null) {
                    bean = orgs.firstOrNull()
                }
                bean?.let {
                    User.editAdminFlag(it.adminFlag)
                    User.editPromoter(it.isPromoter_flag)
                    User.editOrgId(it.orgId)
                    User.editIndustry(it.industry)
                    // Self-auth is on unless the org is -1 or addAuthSelf is "no".
                    User.editAuthSelf(it.orgId != -1L && "no" != it.addAuthSelf)
                    // The test-user flag is "yes" whenever free is not "yes".
                    User.editTestUser(if (it.free != "yes") "yes" else "no")
                    // The device list is posted to the main looper, with an empty list when it is
                    // null.
                    Handler(Looper.getMainLooper()).post {
                        DeviceCache.setDevices(it.devices ?: arrayListOf())
                    }
                    // isFamily reflects the industry written just above.
                    if (User.isFamily())
                        User.editFamilyAdminInfo(it.adminId, it.adminName, it.adminVIP == 2 /*是否是vip*/)
                }
            }
        }
        // The WebView cache is cleared on every call, whatever the org outcome.
        SysIntentUtils.clearWebViewCache(AApplication.context)
    }

    /**
     * School users are checked for existing teacher data. If it exists they go to certification,
     * with hasBackV2 passed on and the activity never finished; otherwise they go to MainActivity.
     * hasFinish decides whether the current activity closes after moving to MainActivity.
     */
    @JvmStatic
    fun oldUserVerifyT(context: Context,activity: Activity,hasFinish: Boolean,hasBackV2:Boolean) {
        if (User.isSchool()) {
            // This uses the stored phone and org id. A failed request answers false and so leads
            // to MainActivity.
            LoginProxy.checkHasExistedTeacherData { existed ->
                if (existed) {
                    OldUserCertificationActivity.hasBackLoginV2 = hasBackV2
                    activity.startActivity<OldUserCertificationActivity>()
                } else {
                    activity.startActivity<MainActivity>()
                    if (hasFinish) {
                        activity.finish()
                    }
                }
            }
        }else{
            activity.startActivity<MainActivity>()
            if (hasFinish){
                activity.finish()
            }
        }
    }
}
