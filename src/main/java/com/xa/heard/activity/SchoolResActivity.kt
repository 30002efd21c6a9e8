/*
 * Loads an organisation's resource home page, either the user's own (type 1, no "org_id" extra) or
 * a teacher's (type 0, taken from the intent extras). initView sets the title and the shared
 * companion state. Then initData, pull-to-refresh, retry, UpToTop events and, for type 0, each
 * resume call getSchoolHome. getSchoolHome shows cached modules first for type 1 and requests
 * fresh data. When the server asks for a refresh, it stores the response, refills the module list
 * and rebinds it through initRecyclerView.
 */
package com.xa.heard.activity

import android.annotation.SuppressLint
import android.os.Bundle

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.SchoolResHomeAdapter
import com.xa.heard.eventbus.UpToTop
import com.xa.heard.model.bean.databasebean.OrgsBean
import com.xa.heard.model.network.SchoolResResponse
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_school_res.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * "学校资源"主页
 */
class SchoolResActivity : AActivity(), EmptyLayout.EmptyRetry, OnRefreshListener {
    private val list by lazy { ArrayList<SchoolResResponse.DataBean.ModulesBean>() }
    /**
     * A missing "org_id" becomes an empty string, which makes initView pick the user's own
     * organisation and type 1.
     */
    private val orgId by lazy { intent.getStringExtra("org_id") ?: "" }
    private val teacherName by lazy { intent.getStringExtra("teacher_name") ?: "" }
    private val teacherId by lazy { intent.getStringExtra("teacher_id") ?: "" }

    /**
     * The indicator is finished at once, without waiting for the request getSchoolHome starts.
     */
    override fun onRefresh(refreshlayout: RefreshLayout?) {
        getSchoolHome()
        refreshlayout?.finishRefresh()
    }

    /**
     * Shared by every instance of this activity, so opening another one overwrites type and
     * currentOrgId for all of them.
     */
    companion object {
        var type = 1
        var currentOrgId = 0L
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_school_res)
        EventBus.getDefault().register(this)
        refreshLayout.setOnRefreshListener(this)
        if (User.isParty()) {
            initTitleBar(mContext.getString(R.string.org_res))
        } else {
            // The title comes from the organisation matching currentOrgId, which is set here
            // before the lookup.
            currentOrgId = if (orgId.isEmpty()) User.orgId().toLong() else orgId.toLong()
            if (currentOrgInfo() != null) {
                val orgsBean = currentOrgInfo()!!
                if (orgsBean.industry.equals("famliy")) {
                    initTitleBar(mContext.getString(R.string.family_res))
                } else {
                    initTitleBar(mContext.getString(R.string.school_res))
                }
            } else {
                initTitleBar(mContext.getString(R.string.school_res))
            }
        }

        // For party users this is where currentOrgId is first set; with an org_id given, the title
        // chosen above is replaced by who_res with "*" swapped for the teacher's name.
        if (orgId.isEmpty()) {
            currentOrgId = User.orgId().toLong()
            type = 1
        } else {
            currentOrgId = orgId.toLong()
            type = 0
            initTitleBar(mContext.getString(R.string.who_res).replace("*", teacherName))
        }
    }

    /**
     * Returns the stored user's organisation whose orgId equals currentOrgId, or null; the user
     * record for User.uid() must exist, as it is dereferenced with !!.
     */
    private fun currentOrgInfo(): OrgsBean? {
        val userBean = UserDBUtils(mContext).getById(User.uid())
        if (userBean!!.orglist.size > 0) {
            for (orgsBean in userBean.orglist) {
                if (orgsBean.orgId != null && orgsBean.orgId!! == currentOrgId) {
                    return orgsBean
                }
            }
        }
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        getSchoolHome()
    }

    @SuppressLint("CheckResult")
    private fun getSchoolHome() {
        // Type 1 shows the cached modules at once, then sends the cached timestampLast, or "0"
        // with no cache; type 0 skips the cache and always sends "0".
        val response = when (type) {
            1 -> {
                val dataBase = SchoolResResponse.getDataFromDB(currentOrgId)
                if (dataBase?.data?.modules?.isNotEmpty() == true) {
                    list.clear()
                    list.addAll(dataBase?.data?.modules ?: ArrayList())
                    initRecyclerView()
                }

                HttpUtil.res().schoolRes(
                    dataBase?.data?.timestampLast ?: "0", currentOrgId
                )
            }
            else -> {
                HttpUtil.res().studentSchoolRes("0", currentOrgId.toString(), teacherId)
            }
        }


        Request.request(response, "新版学校资源首页", object : Result<SchoolResResponse>() {
            override fun get(response: SchoolResResponse?) {
                // A missing needRefresh counts as 1. Example: the cached timestamp is sent, the
                // server answers needRefresh 0, and the cached modules stay on screen.
                val needRefresh = response?.data?.needRefresh ?: 1
                if (needRefresh == 1) {
                    // A failed database save is ignored, so the fresh modules are still shown.
                    try {
                        response?.saveDataToDB()
                    } catch (e: Exception) {
                    }
                    list.clear()
                    list.addAll(response?.data?.modules ?: ArrayList())
                    initRecyclerView()
                }
            }

            override fun over(success: Boolean) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (SchoolResResponse.getDataFromDB(currentOrgId) == null) emptyLayout.showNoNet(
            mContext.getString(
                R.string.no_internet
            ), this
        )
        // Type 0 is reloaded from the network on every resume.
        if (type == 0) {
            getSchoolHome()
        }
    }

    /**
     * Sets item_type from each module's type string, e.g. "nav" gives 2; a null or unrecognised
     * type gives 0.
     */
    private fun setType(sliderList: List<SchoolResResponse.DataBean.ModulesBean>) {
        sliderList.forEach {
            when (it.type ?: "") {
                "slider" -> it.item_type = 1
                "nav" -> it.item_type = 2
                "classic" -> it.item_type = 5
                "teacherRes" -> it.item_type = 17
                else -> it.item_type = 0
            }
        }
    }

    private fun initRecyclerView() {
        if (list.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.no_data))
        } else {
            emptyLayout.show()
        }
        setType(list)
        recyclerView?.apply {
            // The first call sets up the layout manager and adapter; later calls only notify,
            // since list is refilled in place rather than replaced.
            if (adapter == null) {
                RvUtil.initRvLinear(recyclerView, applicationContext)
                adapter = SchoolResHomeAdapter(list, this@SchoolResActivity, teacherId)
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun retry() {
        getSchoolHome()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uoToTop(up: UpToTop) {
        getSchoolHome()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
