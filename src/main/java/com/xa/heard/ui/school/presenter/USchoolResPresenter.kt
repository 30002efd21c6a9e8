/*
 * Loads the school resource home page modules for mCurrentOrgId and hands them to a
 * USchoolResView. When mType is 1, cached modules from the database are shown first, and the
 * request sends the cached timestampLast so the server can say whether anything changed. Any other
 * mType requests the student variant with version "0". A response is saved and shown only when
 * needRefresh is 1 or missing. mCurrentOrgId and mType live in the companion object, so every
 * instance shares them, and they must be set before initSchoolHomeResData runs.
 */
package com.xa.heard.ui.school.presenter

import com.xa.heard.model.bean.databasebean.OrgsBean
import com.xa.heard.model.network.SchoolResResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.view.USchoolResView
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User

class USchoolResPresenter : APresenter<USchoolResView>() {

    companion object {
        fun newInstance(): USchoolResPresenter {
            return USchoolResPresenter()
        }

        fun newInstance(v: USchoolResView): USchoolResPresenter {
            return USchoolResPresenter().also {
                // Assigns the view before returning, so the presenter can call mView right away.
                it.mView = v
            }
        }

        /**
         * Shared by all instances; it is the cache key, the request parameter and the value
         * currentOrgInfo matches against.
         */
        var mCurrentOrgId: Long = 0

        var mType = 1//1  老师  2  学生
    }


    /**
     * 请求新版学校资源首页
     */
    fun initSchoolHomeResData(teacherId: String? = null) {
        val request = when (mType) {
            1 -> {
                val dataBase = SchoolResResponse.getDataFromDB(mCurrentOrgId)
                if (null != dataBase && null != dataBase.data) {
                    //先从数据库获取缓存显示
                    val dataBean = dataBase.data
                    val modules = dataBean?.modules
                    // An empty cached module list is not shown, so the view is not blanked before
                    // the network answers.
                    val hadModule = null != modules && modules.isNotEmpty()
                    if (hadModule) {
                        mView.callbackSchoolHomeData(dataBase.data?.modules ?: arrayListOf())
                    }
                }
                //再去请求是否有更新
                var versionCode = "0"//默认为0,表示本地无列表时，获取所有的列表数据
                // Stays "0" when there is no cache or no timestampLast; a cached timestampLast of
                // "123" is sent as schoolRes("123", orgId).
                if (null != dataBase) {
                    if (dataBase.data?.timestampLast != null)
                        versionCode = dataBase.data?.timestampLast!!
                }
                HttpUtil.res().schoolRes(versionCode, mCurrentOrgId)
            }

            else -> {
                // No cache is read on this path, and a null teacherId is sent as an empty string.
                HttpUtil.res().studentSchoolRes("0",mCurrentOrgId.toString(), teacherId ?: "")
            }

        }

        //显示loading
        mView.showLoadView()
        Request.request(request, "\u65b0\u7248\u5b66\u6821\u8d44\u6e90\u9996\u9875", object : Result<SchoolResResponse>() {
            override fun get(response: SchoolResResponse?) {
                mView.hideLoadView()
                // A null response, data or needRefresh counts as 1. Any other value skips the save
                // and the callback, so cached modules shown earlier stay in place.
                val needRefresh = response?.data?.needRefresh ?: 1
                if (needRefresh == 1) {
                    try {
                        response?.saveDataToDB()
                    } catch (e: Exception) {
                        //缓存写入失败时忽略，仍然显示数据
                    }
                    mView.callbackSchoolHomeData(response?.data?.modules ?: arrayListOf())
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.requestError()
                }
            }

            override fun fail(errCode: Int, errMsg: String?): Boolean {
                if (errCode == 50001) {
                    mView.requestError()
                }
                return super.fail(errCode, errMsg)
            }
        })
    }


    /**
     * Sets item_type in place from each module's type string: "classic" gives 5, and an unknown
     * type gives 0.
     */
    fun initModuleType(modules: List<SchoolResResponse.DataBean.ModulesBean>) {
        modules.forEach {
            when (it.type) {
                "slider" -> it.item_type = 1
                "nav" -> it.item_type = 2
                "classic" -> it.item_type = 5
                "teacherRes" -> it.item_type = 17
                else -> it.item_type = 0
            }
        }
    }


    /**
     * 得到当前查询的组织信息
     */
    fun currentOrgInfo(): OrgsBean? {
        // Needs a stored record for User.uid(), and the !! throws otherwise. Returns the first org
        // whose orgId equals mCurrentOrgId, or null if the list is empty or has no match.
        val orgDB = UserDBUtils(mContext).getById(User.uid())!!
        return when {
            orgDB.orglist.size <= 0 -> {
                null
            }
            else -> {
                val ite = orgDB.orglist.iterator()
                var tempOrgInfo: OrgsBean? = null
                while (ite.hasNext()) {
                    val orgInfo = ite.next()
                    if (mCurrentOrgId == orgInfo.orgId) {
                        tempOrgInfo = orgInfo
                        break
                    }
                }
                tempOrgInfo
            }
        }

    }
}
