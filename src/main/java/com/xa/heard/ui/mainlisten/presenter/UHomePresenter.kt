/*
 * Drives the home listening screen: it shows cached home modules at once, then asks the server for
 * fresh ones, and maps each module's type string to a numeric item_type that the UHomeView uses to
 * render it. An "unlimited" module found by initHomeModelType sets mEndModelId, mEndLimit and
 * mEndLessList, which requestEndLessData then pages through, so a home load must happen before
 * load-more requests. Taps on the popup (doClick) and on function modules (onFunctionModelClick)
 * turn a type plus a data string into an activity launch; the data may be null, a URL or JSON. The
 * other requests fetch followed-teacher resources, a family account's children and a class by
 * code, and each reports back through mView.
 */
package com.xa.heard.ui.mainlisten.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.xa.heard.AApplication
import com.xa.heard.ActivityManager
import com.xa.heard.R
import com.xa.heard.activity.AudioListActivity
import com.xa.heard.activity.CultureActivity
import com.xa.heard.activity.CultureNewActivity
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.DiscountActivity
import com.xa.heard.activity.LoginV2Activity
import com.xa.heard.activity.MainActivity
import com.xa.heard.activity.SchoolDetailActivity
import com.xa.heard.activity.SeriseListActivityClassify
import com.xa.heard.activity.TemplateSwitchActivity
import com.xa.heard.activity.WebActivity
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity
import com.xa.heard.activity.olympic.OlympicWebActivity
import com.xa.heard.eventbus.ChangeHomeTitle
import com.xa.heard.model.cache.GroupStudentCache
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.manager.LogManager
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.model.network.HomeDataBean.HomeModuleBean
import com.xa.heard.model.network.HomeResNewResponse
import com.xa.heard.model.network.SeriesRecord
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.mainlisten.fragment.UHomeFragment
import com.xa.heard.ui.mainlisten.view.UHomeView
import com.xa.heard.ui.questionbank.activity.ListenPracticeServiceActivity
import com.xa.heard.ui.questionbank.activity.QuestionBankDirectoryActivity
import com.xa.heard.ui.questionbank.activity.WrongTopicConsolidateActivity
import com.xa.heard.ui.questionbank.presenter.QuestionBankDirectoryPresenter
import com.xa.heard.ui.school.activity.USchoolResActivity
import com.xa.heard.ui.special.activity.USeriesListActivity
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.EndlessResponse
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.FindAttendTeacherResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.rxjava.response.questionbank.SearchJoinClassResponse
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.view.SendMessageCommunitor
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * 首页控制器
 */
class UHomePresenter : APresenter<UHomeView>() {
    /**
     * The no-argument factory does not assign mView, while the other one does. Most request
     * methods call mView without a null check, so a view has to be set before they run.
     */
    companion object {
        fun newInstance(): UHomePresenter {
            return UHomePresenter()
        }

        fun newInstance(uHomeView: UHomeView): UHomePresenter {
            val uHomePresenter = UHomePresenter()
            uHomePresenter.mView = uHomeView
            return uHomePresenter
        }
    }

    /**
     * Holds the unlimited items gathered so far. Its size is the offset for the next page. The
     * same list instance goes to the view and out of getEndLessListData, so those holders see
     * later appends.
     */
    private val mEndLessList = ArrayList<HomeModuleBean>()
    //无限极栏目 id
    private var mEndModelId: Long? = null
    //无限极每页数量
    private var mEndLimit = 0

    /**
     * 请求无限极数据
     */
    fun requestEndLessData() {
        // Pages by offset: the offset is the current item count and the page size is mEndLimit.
        // For example, with 10 seeded items and a limit of 10, the first load-more asks for offset
        // 10, and after a full page the next one asks for offset 20.
        Request.request(
            HttpUtil.user().endlessList(
                mEndModelId.toString(),
                User.areaId(),
                mEndLessList.size,
                mEndLimit
            ), "首页无限上拉", object : Result<EndlessResponse>() {
                override fun get(response: EndlessResponse?) {
                    // A null body or an empty items list tells the view that nothing more can be
                    // loaded. Otherwise the items are appended.
                    if (response?.data != null && !response.data!!.items.isNullOrEmpty()) {
                        //多次请求累加数据
                        val listBean = response.data!!.items
                        // Each raw item is converted to a HomeModuleBean and appended after the
                        // existing ones, and then the whole accumulated list is sent to the view
                        // again.
                        for (bean in listBean)
                            mEndLessList.add(bean.convertToModule(bean))
                        mView.updateEndLessData(mEndLessList)
                    } else
                        mView.finishLoadMoreType(true)
                }

                // The success flag is ignored here, so the load-more indicator is finished
                // whatever outcome over reports.
                override fun over(success: Boolean) {
                    mView.finishLoadMoreForSuccess()
                }
            })
    }

    /**
     * 初始化栏目类型
     */
    fun initHomeModelType(modules: ArrayList<HomeDataBean.ModulesBean>) {

        // Adds an extra module. It gets the type "home_vip" only for a test user without vip. Any
        // other user gets the text "null", which the mapping below sends to item_type 0.
        val bean = HomeDataBean.ModulesBean()
        bean.type = if (User.isTestUser() && !User.vip()) "home_vip" else "null"
        // Inserting at index 2 throws when the list holds fewer than two modules. The bean is then
        // appended at the end instead; with one module, for example, it lands at index 1.
        try {
            modules.add(2, bean)
        } catch (e: Exception) {
            e.printStackTrace()
            modules.add(bean)
        }
        // Turns each type string into the item_type number the view renders by. Some numbers are
        // shared ("recent" and "classic" are both 5), and any unlisted type becomes 0.
        for (itemBean in modules) {
            when (itemBean.type) {
                "singlton_advertise" -> itemBean.item_type = 21
                "advertising" -> itemBean.item_type = 6
                "channel_list_double" -> itemBean.item_type = 12
                "channel_list_triple" -> itemBean.item_type = 13
                "res_list" -> itemBean.item_type = 10
                "nav" -> itemBean.item_type = 2
                "today" -> itemBean.item_type = 3
                "home_vip" -> itemBean.item_type = 15
                "level_nav" -> itemBean.item_type = 14
                "singltonC_title" -> itemBean.item_type = 11
                "singltonC" -> itemBean.item_type = 9
                "slider" -> itemBean.item_type = 1
                "recent" -> itemBean.item_type = 5
                "unlimited" -> {
                    //初始化栏目id
                    itemBean.item_type = 8
                    // Remembers the module id and the page size for requestEndLessData. The
                    // accumulated list is then reset to this module's first items, so after a
                    // refresh paging starts again from that item count. If several unlimited
                    // modules appear, the last one wins.
                    mEndModelId = itemBean.module_id
                    mEndLimit = itemBean.limit
                    //储存新的无限极数据类型
                    mEndLessList.clear()
                    mEndLessList.addAll(itemBean.items)
                    // The view gets the endless list during this loop, before the caller passes
                    // the whole module list to updateHomeModel.
                    mView.updateEndLessData(mEndLessList)
                }
                "classic" -> itemBean.item_type = 5
                "master" -> itemBean.item_type = 4
                "region" -> itemBean.item_type = 7
                "new_arrival" -> itemBean.item_type = 16
                "rank" -> itemBean.item_type = 20
                "task" -> itemBean.item_type = 19
                else -> itemBean.item_type = 0
            }
        }
    }

    /**
     * 请求新首页栏目数据
     */
    fun requestHomeModelData() {
        // School accounts refresh their cached group and student data on every home request,
        // before the template check can stop it.
        if (User.isSchool())
            GroupStudentCache.refreshGroupStudent()
        // False means checkTemplate has already stopped the indicators and opened the template
        // picker.
        if (!checkTemplate())
            return
        // Passing false clears any earlier "no more data" state, so load-more can work again after
        // a refresh.
        mView.finishLoadMoreType(false)
        // An orgId of 0 is treated as an invalid session and leads to the re-login branch below.
        if (User.orgId() != 0L) {
            // Shows the modules stored in the database straight away, before the network answers.
            // Copying them into a new ArrayList keeps the inserted extra module out of the cached
            // object's own list.
            val homeData = HomeDataBean.getDataFromDB()
            if (homeData != null) {
                val modules = ArrayList(homeData.modules)
                initHomeModelType(modules)
                mView.updateHomeModel(modules)
            }
            // The template is sent only for users with orgId -1 or family users. The child id is
            // sent only for family users with a nonzero current study-task child; all other cases
            // send null.
            Request.request(
                HttpUtil.user()
                    .homeData(
                        "0", User.uid(), "V3.1.4", User.areaId(),
                        User.orgId().toString() + "",
                        if (User.orgId() == -1L || User.isFamily()) {
                            User.template()
                        } else {
                            null
                        },
                        if (User.isFamily() && StudyTaskShared.currentStudyTaskChildId != 0L) {
                            StudyTaskShared.currentStudyTaskChildId.toString()
                        } else {
                            null
                        }
                    )
                , "新首页数据", object : Result<HomeResNewResponse>() {
                    override fun get(response: HomeResNewResponse?) {
                        // Load-more is finished as soon as any response arrives, before ret is
                        // checked.
                        mView.finishLoadMoreForSuccess()
                        if (response != null && response.ret) {
                            // Stores the server's last timestamp in UHomeFragment's shared mTemp
                            // field.
                            UHomeFragment.mTemp = response.data.timestampLast
                            //初始化标题头
                            mView.initOrUpdateTitleBar(response.specialParam)
                            val param = response.specialParam

                            // Every successful response posts a ChangeHomeTitle event. It carries
                            // specialParam only when both homeTitle and homeIcon are non-empty,
                            // and null otherwise.
                            EventBus.getDefault().post(ChangeHomeTitle().apply {
                                specialParam = null
                                if (null != param && param.homeTitle.isNotEmpty() && param.homeIcon.isNotEmpty())
                                    specialParam = response.specialParam
                            })
                            // A popup is shown once per id. Its id is saved through editPopIds
                            // right after the dialog opens, so later responses with the same id
                            // skip it. A tap on the dialog passes the popup's fields to doClick.
                            if (param?.pop != null) {
                                val popBean = param.pop
                                if (popBean != null && !User.popIds().contains(popBean.id)) {
                                    DialogUtil.dialogHomePopup(mContext, popBean.pic) {
                                        doClick(
                                            popBean.id!!.toLong(),
                                            popBean.type!!, popBean.data,
                                            popBean.name, popBean.pic
                                        )
                                    }
                                    User.editPopIds(popBean.id)
                                }
                            }
                            // Only needRefresh == 1 replaces the cache and redraws the modules.
                            // Any other value keeps the modules already drawn from the database.
                            if (1 == response.data.needRefresh) {
                                response.data.saveDataToDB()
                                val modules = ArrayList(response.data.modules)
                                initHomeModelType(modules)
                                mView.updateHomeModel(modules)
                            }
                            // The read module is added with item_type 18 at its own sortNum on
                            // every successful response, whether or not the modules were redrawn.
                            if (param != null && param.readModule != null) {
                                val bean = param.readModule!!
                                bean.item_type = 18
                                mView.addHomeModel(bean.sortNum, bean)
                            }
                        }
                    }

                    // The pull-to-refresh state is stopped only if the layout exists and is still
                    // refreshing.
                    override fun over(success: Boolean) {
                        val smartRefreshLayout = mView.getSmartRefreshLayout()
                        if (smartRefreshLayout != null && smartRefreshLayout.isRefreshing)
                            mView.finishRefreshForSmartRefreshLayout()
                    }
                })
        } else {
            // Sends the user back to login. All activities are finished, and the login screen
            // starts from the application context, which needs NEW_TASK. CLEAR_TASK makes login
            // the only screen in that task.
            StandToastUtil.showMsg("请退出重新登录")
            if (ActivityManager.getInstance() != null) {
                ActivityManager.getInstance().finishAllActivity()
                val intent = Intent(AApplication.context, LoginV2Activity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                AApplication.context.startActivity(intent)
            }
        }
    }

    /**
     * Returns false in one case only: templates exist, the user is orgId -1 or a family user, and
     * no template is chosen yet. It then ends both indicators and opens TemplateSwitchActivity; a
     * failure to start it is only printed. Every other case returns true.
     */
    private fun checkTemplate(): Boolean {
        if (User.templateSize() > 0) {
            if ((User.orgId() != null && User.orgId() == -1L) || User.isFamily()) {
                if (User.template().isEmpty()) {
                    mView.finishLoadMoreForSuccess()
                    mView.finishRefreshForSmartRefreshLayout()
                    try {
                        mContext.startActivity<TemplateSwitchActivity>()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return false
                }
            }
        }
        return true
    }

    /**
     * 刷新动画
     */
    fun getRotateAnimation(): Animation {
        // Loads a new rotate animation from resources on each call.
        return AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim)
    }

    //无限极数据集合
    fun getEndLessListData(): List<HomeModuleBean> {
        // Returns the live list, not a copy.
        return mEndLessList
    }

    /**
     * 按钮跳转
     */
    private fun doClick(
        moduleId: Long,
        type: String,
        data: String?,
        title: String?,
        pic: String?
    ) {
        // Checks run in this order: "pop" opens a web page whatever data holds, null data
        // dispatches on type alone, URL types open a web detail, and everything else is parsed as
        // JSON.
        if ("pop" == type) {
            mContext.startActivity(WebActivity.initIntent(mContext, data, title))
            return
        }
        // With no data, any type not listed is passed on as-is, with the title, to the series
        // list.
        if (data == null) {
            when (type) {
                "res_all" -> mContext.startActivity(AudioListActivity.initIntent(mContext, title))
                "channel_all" -> mContext.startActivity(
                    USeriesListActivity.initIntent(
                        mContext,
                        null,
                        null,
                        null
                    )
                )
                "school" -> mContext.startActivity(Intent(mContext, USchoolResActivity::class.java))
                else -> mContext.startActivity(
                    USeriesListActivity.initIntent(
                        mContext,
                        type,
                        title
                    )
                )
            }
        } else {
            try {
                if ("url" == type || "user_guide" == type) {
                    //判断url格式
                    val url = if (data.contains("://")) data else "http://$data"
                    mContext.startActivity(DetailWebActivity.initIntent(mContext, url, title))
                    return
                }
                // Bad JSON, and getString on a missing key, throw JSONException, which is caught
                // below. A valid JSON object with an unlisted type does nothing.
                val jsonObject = JSONObject(data)
                when (type) {
                    "res" -> {
                        // Records a local play for the resource id and then sends the id to the
                        // host activity, which must implement SendMessageCommunitor for the cast
                        // to succeed.
                        mView.getLogManager()?.upLoadLocalPlay(
                            mContext,
                            jsonObject.getString("id")
                        )
                        (mView.getThisActivity() as SendMessageCommunitor).sendMessage(jsonObject.getString("id"))
                    }
                    "channel" -> {
                        val channelId = jsonObject.getString("channel_id")
                        // The channel_id value must be a numeric string, because it is converted
                        // to Long for the detail screen.
                        mContext.startActivity<NewSeriseDetailActivity>( "channelId" to channelId.toLong())
                    }
                    "res_all" -> mContext.startActivity(
                        AudioListActivity.initIntent(
                            mContext,
                            jsonObject.optString("topic_name", ""),
                            jsonObject.optString("classify", ""),
                            title
                        )
                    )
                    "channel_all" -> mContext.startActivity(
                        USeriesListActivity.initIntent(
                            mContext,
                            jsonObject.optString("topic_name", ""),
                            jsonObject.optString("topic_id", ""),
                            jsonObject.optString("classify", ""),
                            title
                        )
                    )
                    "channel_classify" -> {
                        //专栏的分类
                        val intent = SeriseListActivityClassify.initIntent(
                            mContext,
                            jsonObject.optString("topic_name"),
                            jsonObject.optString("classify"),
                            title,
                            moduleId,
                            PictureQuality.s500(pic)
                        )
                        // If a series record for this module exists with a real channelId (not
                        // -1), the series detail opens directly and gets the classify intent's
                        // "params" bundle. Otherwise the classify list opens.
                        val record = SeriesRecord.getRecordFromDB(moduleId)
                        if (record != null && record.channelId != -1L) {
                            mContext.startActivity<NewSeriseDetailActivity>( "channelId" to record.channelId,
                                "classifyParams" to intent.getBundleExtra("params"))
                        } else
                            mContext.startActivity(intent)
                    }
                    "channel_classify_list" ->
                        mContext.startActivity<CultureActivity>("id" to jsonObject.optString("classify"), "title" to title)
                    "channel_classify_list_type1" ->
                    mContext.startActivity<CultureNewActivity>("id" to jsonObject.optString("classify"))
                    "dazhe" ->
                        mContext.startActivity<DiscountActivity>()
                    "org_classify" ->
                    mContext.startActivity<SchoolDetailActivity>("poster" to pic,
                        "title" to title,"descr" to "",
                        "id" to jsonObject.optString("channel_id").toLong())
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 查询关注教师最新发布的前三条资源
     */
    fun requestCollectionTeacherResList() {
        // Runs only for family users or users whose orgId is -1. Nobody else asks for
        // followed-teacher resources.
        if (User.isFamily() || User.orgId() == -1L) {
            Request.request(
                HttpUtil.resource()
                    .searchAttendFirstTeacherRes(),
                "查询关注教师前三资源"
                , false, object : Result<FindAttendTeacherResponse>() {
                    override fun get(response: FindAttendTeacherResponse?) {
                        if (response != null && response.ret && response.data != null) {
                            // Builds a module with item_type 17 whose items are the teacher
                            // resources. A missing video, title or poster becomes an empty string.
                            val moduleBean = HomeDataBean.ModulesBean().apply {
                                item_type = 17
                                name = AApplication.getTxtString(R.string.teacher_res)
                            }
                            val items = ArrayList<HomeModuleBean>()
                            response.data?.forEach {
                                val bean = HomeModuleBean().apply {
                                    org_id = it.org_id
                                    url = it.url
                                    data = it.video ?: ""
                                    res_name = it.title ?: ""
                                    update_time = it.add_time
                                    eq = it.eq
                                    pic = it.poster ?: ""
                                }
                                items.add(bean)
                            }
                            moduleBean.items = items
                            // The module is handed to the view with -1 as its position.
                            mView.addHomeModel(-1, moduleBean)
                        }
                    }

                    // Nothing is done here, so a failed request leaves the home list unchanged.
                    override fun over(success: Boolean) {

                    }
                })
        }
    }

    /**
     * 功能模块点击跳转
     */
    fun onFunctionModelClick(
        moduleId: Long?,
        type: String?,
        data: String?,
        title: String? = null,
        pic: String? = null,
        ctx: Context,
        mLogManager: LogManager?,
        mActivity: Activity?
    ) {
        Log.i("Jifeshsefseesgfse", "====$data====$type")
        // Checks run in this order: null data dispatches on type, data of one character or less
        // shows a "no content" toast, "res_type" opens the Olympic page, "subject" opens the
        // question bank, URL types open a web page, and the rest is parsed as JSON.
        if (data == null) {
            when (type) {
                "res_all" -> ctx.startActivity(AudioListActivity.initIntent(ctx, title))
                "channel_all" -> ctx.startActivity(USeriesListActivity.initIntent(ctx, null, null, null))
                "school" -> ctx.startActivity<USchoolResActivity>()
                else -> ctx.startActivity(USeriesListActivity.initIntent(ctx, type, title))
            }
        } else if (data.length <= 1) {
            ToastUtil.show("暂无内容")
        } else {
            try {
                // These are substring tests on the raw text. Any data containing "res_type", even
                // a URL, goes to the Olympic page, and this test runs before the "subject" test.
                if (data.contains("res_type")) {
                    ctx.startActivity(OlympicWebActivity.initIntent(ctx, data, title))
                    return
                }
                if (data.contains("subject")) {
                    // The subject is stored in AApplication.selectListenModel before routing.
                    // Wrong-question subjects open the review page, school users open the practice
                    // service, and everyone else first looks up a recent purchase.
                    val subjectName = JSONObject(data).getString("subject")
                    AApplication.selectListenModel = subjectName
                    if (TextUtils.equals(subjectName, "错题")) {
                        ctx.startActivity<WrongTopicConsolidateActivity>()
                    } else if (User.isSchool()) {
                        ctx.startActivity<ListenPracticeServiceActivity>()
                    } else {
                        if (mActivity is MainActivity)
                            mActivity.showLoadView()
                        QuestionBankDirectoryPresenter.newInstance()
                            .requestRecentPurchaseBySubject(subjectName) {
                                if (mActivity is MainActivity)
                                    mActivity.hideLoadView()
                                //没有已购商品时进入听力练习服务页
                                if (TextUtils.isEmpty(it)) {
                                    ctx.startActivity<ListenPracticeServiceActivity>()
                                } else {
                                    QuestionBankDirectoryActivity.spGoodsId = it
                                    ctx.startActivity<QuestionBankDirectoryActivity>()
                                }
                            }
                    }
                    return
                }
                // Unlike doClick, this method also treats "adver" as a URL type.
                if ("url" == type || "adver" == type || "user_guide" == type) {
                    //判断url格式
                    val url = if (data.contains("://")) data else "http://$data"
                    ctx.startActivity(DetailWebActivity.initIntent(ctx, url, title))
                    return
                }
                val jsonObject = JSONObject(data)
                // Here "res" opens the web detail page built from RES_DETIAL_PREFIX plus the id,
                // unlike doClick, which plays it.
                when (type) {
                    "channel_classify_list_type1" ->
                        ctx.startActivity<CultureNewActivity>("id" to jsonObject.optString("classify"))
                    "res" -> ctx.startActivity(
                        DetailWebActivity.initIntent(
                            ctx,
                            URLHelper.RES_DETIAL_PREFIX + jsonObject.optString("id"),
                            title,
                            jsonObject.optString("id")
                        )
                    )
                    "dazhe" -> ctx.startActivity<DiscountActivity>()
                    "channel_all" -> ctx.startActivity(
                        USeriesListActivity.initIntent(
                            ctx,
                            jsonObject.optString("topic_name", ""),
                            jsonObject.optString("topic_id", ""),
                            jsonObject.optString("classify", ""),
                            title
                        )
                    )
                    "channel_classify" -> ctx.startActivity(
                        SeriseListActivityClassify.initIntent(
                            ctx,
                            jsonObject.optString("topic_name"),
                            jsonObject.optString("classify"),
                            title,
                            moduleId,
                            PictureQuality.s500(pic)
                        )
                    )
                    "org_classify" ->
                        ctx.startActivity<SchoolDetailActivity>("poster" to pic,
                            "title" to title, "descr" to "",
                            "id" to jsonObject.optString("channel_id").toLong())
                    "channel" ->
                        ctx.startActivity<NewSeriseDetailActivity>("channelId" to jsonObject.getString("channel_id").toLong())
                    "res_all" -> ctx.startActivity(
                        AudioListActivity.initIntent(
                            ctx,
                            jsonObject.optString("topic_name", ""),
                            jsonObject.optString("classify", ""),
                            title
                        )
                    )
                    "channel_classify_list" ->
                        ctx.startActivity<CultureActivity>("id" to jsonObject.optString("classify"), "title" to title)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 查询家长账号孩子信息列表
     */
    fun requestChildren(
        callback: () -> Unit,
        childrenCallback: (result: List<FamilyUserResponse.StudentBean>) -> Unit,
        noChildren: () -> Unit = {}
    ) {
        // The loading view shown here is hidden in get, or in over when the request fails.
        mView.showLoadView()
        Request.request(
            HttpUtil.user().searchChildrenList("5", null, User.orgId().toString()),
            "获取学生列表"
            , object : Result<SearchChildDataResponse>() {
                override fun get(response: SearchChildDataResponse?) {
                    mView.hideLoadView()
                    val data = response?.data
                    // With no children, the stored current child is reset to 0 before noChildren
                    // is called.
                    if (data.isNullOrEmpty()) {
                        StudyTaskShared.currentStudyTaskChildId = 0L
                        noChildren()
                    } else {
                        // The sort is used only to choose a default child. If the stored child id
                        // is not in the list, the highest id is chosen; for ids 3, 7 and 5 with a
                        // stored 4, 7 becomes current. childrenCallback still gets the list in its
                        // original order.
                        val items = data.sortedByDescending { it.id }
                        val currentChild = items.find {
                            it.id == StudyTaskShared.currentStudyTaskChildId
                        }
                        if (currentChild == null)
                            StudyTaskShared.currentStudyTaskChildId = items[0].id
                        childrenCallback(data)
                    }
                    // Runs after both branches. On failure, over hides the loader and calls
                    // callback too.
                    callback()
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                        callback()
                    }
                }
            })
    }


    /**
     * 通过班级口令搜索班级
     */
    fun requestClassByCode(code: String) {
        // Unlike the other requests, this one reaches the view through safe calls.
        mView?.showLoadView()
        Request.request(
            HttpUtil.user().searchClassByCode(code),
            "班级口令搜索班级"
            , object : Result<SearchJoinClassResponse>() {
                override fun get(response: SearchJoinClassResponse) {
                    mView?.hideLoadView()
                    // Only a response with ret true and non-null data reaches the view. Any other
                    // response just ends the loading state.
                    if (response.ret && response.data != null) {
                        mView?.responseSearchClass(response.data)
                    }
                }

                // On failure only the loading view is hidden; nothing else is reported.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView?.hideLoadView()
                    }
                }
            })
    }
}
