/*
 * Fetches the current organization's theme and mode flag, and publishes the theme through one
 * LiveData held in the companion object, so every OrgThemeViewModel instance observes the same
 * value. changeTheme fires two independent requests that do not wait on each other. On success,
 * the theme request posts the returned data, then for school users may open the certification
 * screen, and for family users reloads the child list to keep a valid current child id. The mode
 * request saves its data to WinterOlympicsShared, and the static changeOrgTheme lets other code
 * post a theme directly.
 */
package com.xa.heard.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xa.heard.AApplication
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.extension.requestBackOver
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.network.OrgThemeData
import com.xa.heard.ui.certification.activity.OldUserCertificationActivity
import com.xa.heard.ui.mainlisten.fragment.ListenBlankFragment
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CheckOrgModeResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.WinterOlympicsShared
import com.xa.heard.utils.shared.task.StudyTaskShared

/**
 * @location: com.xa.heard.viewmodel
 */
class OrgThemeViewModel : ViewModel() {
    val orgTheme: LiveData<OrgThemeData>
        get() = orgThemeData

    /**
     * Delegates to the static changeTheme, so results arrive through orgTheme rather than as a
     * return value.
     */
    fun changeOrgTheme(){
        changeTheme()
    }

    companion object {
        internal val orgThemeData: MutableLiveData<OrgThemeData> by lazy {
            MutableLiveData<OrgThemeData>()
        }

        @JvmStatic
        fun changeOrgTheme(orgTheme: OrgThemeData?) {
            // postValue lets callers on any thread publish; observers receive the value later on
            // the main thread, and a null clears the theme.
            orgThemeData.postValue(orgTheme)
        }

        @JvmStatic
        fun changeTheme(){
            Request.request(HttpUtil.user().orgTheme("0",User.uid(),User.orgId()),
                    "", object : Result<ResultBean<OrgThemeData>>() {
                override fun get(t: ResultBean<OrgThemeData>?) {
                    // Only a non-null body with ret true counts as success; anything else reaches
                    // the else branch, which posts null so observers drop a stale theme.
                    if (t != null && t.ret) {
                        ListenBlankFragment.group_count = 0
                        orgThemeData.postValue(t?.data)
                        if (User.isSchool()) {
                            // If teacher data already exists, hasBack is cleared and the
                            // certification screen opens; FLAG_ACTIVITY_NEW_TASK is needed
                            // whenever an activity is started from a non-Activity context.
                            LoginProxy.checkHasExistedTeacherData { existed ->
                                if (existed){
                                    OldUserCertificationActivity.hasBack = false
                                    val intent = Intent(AApplication.context,OldUserCertificationActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    AApplication.context.startActivity(intent)
                                }
                            }
                        }else if(User.isFamily()){
                            val requestChildren = HttpUtil.user().searchChildrenList("5", null, "${User.orgId()}")
                            requestChildren.requestBackOver("请求孩子数据", { success ->
                                if (!success) {
                                    //获取失败
                                    StandToastUtil.showMsg("获取孩子数据失败")
                                }
                            }, { data: SearchChildDataResponse ->
                                if (data.ret){
                                    data.data?.let {
                                        if (it.isNotEmpty()) {
                                            // Sorting by id, highest first, makes the fallback
                                            // pick the largest id; for example, ids [3, 9, 5]
                                            // become [9, 5, 3].
                                            val sortList = it.sortedByDescending { s->
                                                s.id
                                            }
                                            val elements = sortList.firstOrNull { student -> student.id == StudyTaskShared.getCurrentStudyTaskChildId() }
                                            // A stored child id that is missing from the list is
                                            // replaced by the first, highest-id child; an id that
                                            // still matches is kept.
                                            if (elements == null){
                                                StudyTaskShared.setCurrentStudyTaskChildId(sortList[0].id)
                                            }
                                            // ChangeOrg is posted only after a non-empty list has
                                            // been handled, and the return skips the failure check
                                            // below.
                                            org.greenrobot.eventbus.EventBus.getDefault().post(ChangeOrg())
                                            return@requestBackOver
                                        }
                                    }
                                }

                                // Reached when ret is false or the list is null or empty; only a
                                // false ret shows the toast, so an empty list passes silently.
                                if (!data.ret) {
                                    //获取失败
                                    StandToastUtil.showMsg("获取孩子数据失败")
                                }
                            })
                        }
                    } else {
                        orgThemeData.postValue(null)
                    }
                }

                // over reporting false also posts null, matching the failed-result branch in get.
                override fun over(ret: Boolean) {
                    if (!ret) {
                        orgThemeData.postValue(null)
                    }
                }

            })

            //检测组织模式是否为冬奥模式
            Request.request(HttpUtil.user().checkOrgModeType(User.orgId().toString()), "",
                object : Result<CheckOrgModeResponse>() {
                    override fun get(t: CheckOrgModeResponse?) {
                        if (t != null && t.ret){
                            // The mode value is stored only when ret is true; on failure the
                            // previously stored value stays unchanged.
                            WinterOlympicsShared.editWinterOlympicsType(t.data)
                            if (User.isSchool()) {

                            }
                        }

                    }

                    override fun over(ret: Boolean) {

                    }

                })
        }
    }
}
