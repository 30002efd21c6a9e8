/*
 * Binds each home-page module from the server into one RecyclerView row. The row's layout is
 * picked by item_type: the init block registers a layout for each type, and convert hands each
 * type to one init method. Most of those methods fill a header, set a more link that passes module
 * fields to UHomePresenter.onFunctionModelClick, and attach a nested adapter built from the
 * module's items. Rows with a change button keep their page counter inside the click closure, so
 * every bind starts again at the first page. The level-nav row shares mMyPagerAdapter,
 * indicatorAdapter and indicatorItems across binds, and the adapter itself is the pager's page
 * listener that moves the indicator dot.
 */
package com.xa.heard.ui.mainlisten.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.ChooseRegionActivity
import com.xa.heard.activity.DayListNewActivity
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.TodayUpdateActivity
import com.xa.heard.activity.VipActivity
import com.xa.heard.activity.requestMonth1Vip
import com.xa.heard.adapter.HomeClassicAdapter
import com.xa.heard.adapter.HomeCommonlyAdapter
import com.xa.heard.adapter.HomeEndlessAdapter
import com.xa.heard.adapter.HomeMasterAdapter
import com.xa.heard.adapter.HomeNavAdapter
import com.xa.heard.adapter.HomeRegionAdapter
import com.xa.heard.adapter.HomeSingltonAdvertiseAdapter
import com.xa.heard.adapter.HomeTeacherResAdapter
import com.xa.heard.adapter.HomeTodayAdapter
import com.xa.heard.adapter.HomeVipFreeAdapter
import com.xa.heard.adapter.ReadListAdapter
import com.xa.heard.adapter.newadapter.ShareRankingListAdapter
import com.xa.heard.eventbus.PlayDayListAll
import com.xa.heard.eventbus.PlayDayListItem
import com.xa.heard.model.bean.IndicatorItem
import com.xa.heard.model.bean.shareranking.ShareRankingBean
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.manager.LogManager
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.ui.mainlisten.adapter.home.UHomeLevelNavAdapter
import com.xa.heard.ui.mainlisten.adapter.home.UHomeNavTopAdapter
import com.xa.heard.ui.mainlisten.adapter.home.UHomeResListAdapter
import com.xa.heard.ui.mainlisten.adapter.home.UIndicatorAdapter
import com.xa.heard.ui.mainlisten.fragment.UHomeFragment
import com.xa.heard.ui.mainlisten.presenter.UHomePresenter
import com.xa.heard.ui.special.activity.GoodsListActivity
import com.xa.heard.ui.ts_relation.activity.TeacherListDataActivity
import com.xa.heard.utils.GlideImageLoader
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.rxjava.util.Channel
import com.xa.heard.utils.rxjava.util.MyPagerAdapter
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.itemdecoration.MyDividerItemDecoration
import com.youth.banner.Banner
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * @desc : 主页适配器
 */
class UHomeAdapter(
    data: MutableList<HomeDataBean.ModulesBean>, private val mActivity: Activity?,
    private var mRotate: Animation?, private val mLogManager: LogManager?,
    private var mHomeEndlessAdapter: HomeEndlessAdapter?, private var mEndlessList: List<HomeDataBean.HomeModuleBean>?
) : BaseMultiItemQuickAdapter<HomeDataBean.ModulesBean, BaseViewHolder>(data), ViewPager.OnPageChangeListener {
    /**
     * Most recent pager adapter built by setViewPagerData. While it is null, the next build is
     * treated as the first one, which sets offscreenPageLimit and attaches this adapter as page
     * listener.
     */
    private var mMyPagerAdapter: MyPagerAdapter? = null
    /**
     * Dot adapter last created by whenIndicatorMoreOne. It is compared by identity with the
     * indicator RecyclerView's current adapter to choose between building a new one and refreshing
     * the existing one.
     */
    private var indicatorAdapter: UIndicatorAdapter? = null
    /**
     * One entry per pager page with a select flag. whenIndicatorMoreOne refills it and
     * onPageSelected flips the flags. Because there is a single list for the whole adapter, it
     * always describes the level-nav row that was bound last.
     */
    private val indicatorItems = ArrayList<IndicatorItem>()

    /**此处与getItemType()方法中类型对应,是Item的类型*/
    init {
        // Type 0 gets the include_null layout, and convert has no branch for it, so such rows are
        // inflated but never bound.
        addItemType(0, R.layout.include_null)
        addItemType(1, R.layout.include_home_banner)
        // The layout for type 15 is chosen once, when the adapter is built. A later change in
        // User.isGuest() does not change this row's layout until a new UHomeAdapter is created.
        if (!User.isGuest())
            addItemType(15, R.layout.include_home_vip)
        else
            addItemType(15, R.layout.include_home_vip_nothing)

        addItemType(2, R.layout.include_home_nav)
        addItemType(3, R.layout.home_today_list)
        // Types 4, 5, 8, 10, 12, 13, 16, 17, 18 and 21 share include_home_list, and all their
        // differences come from the init method convert picks. Some of them hide or show header
        // parts such as ll_change, so each method must set those parts itself rather than rely on
        // the layout default.
        addItemType(4, R.layout.include_home_list)
        addItemType(5, R.layout.include_home_list)
        // Types 1 and 6 share the banner layout, and types 9 and 11 share the single-channel
        // layout. initBanner and initAdBanner differ in image quality, in the title row and in how
        // they filter items.
        addItemType(6, R.layout.include_home_banner)
        addItemType(7, R.layout.include_home_region)
        addItemType(8, R.layout.include_home_list)
        addItemType(9, R.layout.home_singel_channel)
        addItemType(10, R.layout.include_home_list)
        addItemType(11, R.layout.home_singel_channel)
        addItemType(12, R.layout.include_home_list)
        addItemType(13, R.layout.include_home_list)
        addItemType(14, R.layout.include_home_level_nav)
        // Registration order does not matter, because each layout is keyed by its type number.
        addItemType(16, R.layout.include_home_list)
        addItemType(18, R.layout.include_home_list)
        addItemType(17, R.layout.include_home_list)
        addItemType(19, R.layout.this_week_listen_study_item)
        addItemType(20, R.layout.include_teacher_share_ranking)
        addItemType(21, R.layout.include_home_list)
    }

    /**
     * Compares item_type against each known type and calls the matching init method with the
     * holder and the module. A null item makes every comparison false, so nothing is bound. Inside
     * a branch the item is smart-cast to non-null, so item.items needs no safe call.
     */
    override fun convert(helper: BaseViewHolder?, item: HomeDataBean.ModulesBean?) {
        // Every binder runs inside this try. An exception thrown while binding, such as a bad
        // index into a sub-list or a failed number parse, is printed, and the row stays as far as
        // it got.
        try {
            when {
                item?.item_type == 18 -> /*直接展示刊*/ {
                    initReadListToLinear(helper, item)
                }

                item?.item_type == 19 -> /*本周听读任务*/
                    initListenStudyTaskInfo(helper, item.items)

                item?.item_type == 20 -> /*老师分享*/
                    initSharedRankingInfo(helper, item.items)

                item?.item_type == 16 -> /*  @desc:    新品上架*/
                    initNewArrival(helper, item)

                item?.item_type == 10 -> /*目录*/
                    initResList(helper, item)

                item?.item_type == 11 -> /*目录*/
                    initSingleChannelTitle(helper, item)

                item?.item_type == 1 -> /*顶部广告*/
                    initBanner(helper, item.items)

                item?.item_type == 2 -> /*导航栏*/
                    initNav(helper, item)

                item?.item_type == 3 -> // 今日资讯
                    initTodayResModel(helper, item)

                item?.item_type == 4 -> /*名师领读*/
                    initMaster(helper, item)
                    
                item?.item_type == 12 -> /* 我的常用*/
                    initUserCommonlyUsed(helper, item)

                item?.item_type == 13 -> /* VIP会员免费*/
                    initVIPFree(helper, item)

                item?.item_type == 5 ->  /*名著精选*/
                    initClassic(helper, item)

                item?.item_type == 17 ->  /*教师资源*/
                    initTeacherRes(helper, item)

                item?.item_type == 6 ->  //编辑精选（多个模块数据）
                    initAdBanner(helper, item)

                item?.item_type == 7 -> /*热门区域*/
                    initRegions(helper, item)

                item?.item_type == 8 -> /*全部列表*/
                    initEndless(helper, item)

                item?.item_type == 15 -> /*开通vip*/
                    initVip(helper)

                item?.item_type == 9 -> /*单专辑*/
                    initSingleChannel(helper, item)

                item?.item_type == 14 -> /*层级的导航栏*/
                    initLevelNav(helper, item)

                item?.item_type == 21 -> /*   教师用书*/
                    initSinglonAdvertise(helper, item)

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**开通vip*/
    private fun initVip(helper: BaseViewHolder?){
        // The open-VIP block is hidden for guests. The click always opens VipActivity.
        helper?.getView<View>(R.id.cl_home_open_vip)?.visibility = if (User.isGuest())View.GONE else View.VISIBLE
        helper?.getView<View>(R.id.cl_home_open_vip)?.setOnClickListener{
            mContext.startActivity<VipActivity>()
        }
        // After requestMonth1Vip answers, the same guest rule is applied again, and the callback's
        // argument is ignored. Because the callback captures this holder, it writes to whatever
        // module the view shows when the answer arrives.
        requestMonth1Vip { _ ->
            helper?.getView<View>(R.id.cl_home_open_vip)?.visibility = if (User.isGuest()) View.GONE else View.VISIBLE
        }
    }

    /**直接展示刊*/
    private fun initReadListToLinear(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        // This row takes its title from moduleName, where the other list rows use name. Both parts
        // of the more link are always hidden.
        helper?.setText(R.id.tv_type_name, modulesBean.moduleName)
                ?.setGone(R.id.tv_more, false)
                ?.setGone(R.id.iv_more, false)
        val readListAdapter = ReadListAdapter(modulesBean.items)
        // The position indexes modulesBean.items, the same list given to ReadListAdapter, so the
        // clicked row and the bean agree. No module id is passed.
        readListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val bean = modulesBean.items[position]
            UHomePresenter.newInstance().onFunctionModelClick(null, bean.type, bean.data,
                    bean.name, bean.pic, mContext, mLogManager, mActivity)
        }
        val rvModule = helper?.getView<RecyclerView>(R.id.rc_module)
        RvUtil.initRvLinear(rvModule, mContext)
        rvModule?.adapter = readListAdapter
    }

    /**本周听读任务*/
    private fun initListenStudyTaskInfo(helper: BaseViewHolder?, itemList: List<HomeDataBean.HomeModuleBean>){
        if(helper == null) return
        val list = ArrayList<HomeDataBean.HomeModuleBean>()
        // A task is shown when it is not an activity and finish differs from total, or when it is
        // an activity that is not yet finished. With a null taskInfo both isActivity checks
        // compare null to a Boolean and are false, so that bean is dropped. For example, a
        // non-activity with finish 3 and total 5 is shown, and one with finish 5 and total 5 is
        // not.
        itemList.forEach { bean ->
            val isShowTaskInfo = (bean.finish != bean.total && bean.taskInfo?.isActivity() == false) || (bean.taskInfo?.isActivity() == true && bean.taskInfo?.activityFinished == false)
            if(isShowTaskInfo) list.add(bean)
        }

        // Only the filtered beans reach the adapter. If every task is filtered out, the row's list
        // is empty but the row itself is still shown.
        val adapter = UHomeTaskAdapter(list)
        val rc = helper.getView<RecyclerView>(R.id.rv_listen_study)
        RvUtil.initRvLinear(rc, mContext)
        rc?.adapter = adapter
    }

    /**老师分享*/
    private fun initSharedRankingInfo(helper: BaseViewHolder?, itemList: List<HomeDataBean.HomeModuleBean>){
        val teacherList = ArrayList<ShareRankingBean>()
        // An empty list returns before the RecyclerView is touched, so a recycled view keeps the
        // adapter from its earlier bind.
        if(itemList.isEmpty()) return
        // i is a 1-based counter in server order, given as the first ShareRankingBean argument.
        // For example, the third item gets 3.
        var i=1
        itemList.forEach {item->
            teacherList.add(ShareRankingBean(i, item.res_id, item.res_name, item.click_num, item.share_num))
            i++
        }
        val adapter= ShareRankingListAdapter(R.layout.share_ranking_item,teacherList)
        val rc= helper?.getView<RecyclerView>(R.id.rv_share_list)
        RvUtil.initRvLinear(rc, mContext)
        rc?.adapter=adapter
    }

    /**  @desc:   新品上架*/
    private fun initNewArrival(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        helper?.setText(R.id.tv_type_name, modulesBean.name)
        // The more link counts as present only when both more_data and more_type are non-empty.
        // Otherwise both its parts are hidden and the click does nothing.
        val isEmpty = TextUtils.isEmpty(modulesBean.more_data) || TextUtils.isEmpty(modulesBean.more_type)
        helper?.setGone(R.id.tv_more, !isEmpty)
                ?.setGone(R.id.iv_more, !isEmpty)
        helper?.getView<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            if (!isEmpty) {
                // The module id is sent under the extra key spelled "moudle_id", so the receiving
                // activity must read that exact key.
                mContext.startActivity<TodayUpdateActivity>("moudle_id" to modulesBean.module_id)
            }
        }
        // This is the only place that passes the fourth argument true. initResList builds the same
        // adapter without it.
        val resListAdapter = UHomeResListAdapter(R.layout.adapter_today_res_list,
                modulesBean.items, modulesBean.more_data, true)
        val rvTodayResList = helper?.getView<RecyclerView>(R.id.rc_module)
        RvUtil.initRvLinear(rvTodayResList, mContext)
        rvTodayResList?.adapter = resListAdapter
    }

    /**目录*/
    private fun initResList(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        helper?.setText(R.id.tv_type_name, modulesBean.name)
        val isEmpty = TextUtils.isEmpty(modulesBean.more_data) || TextUtils.isEmpty(modulesBean.more_type)
        helper?.setGone(R.id.tv_more, !isEmpty)
                ?.setGone(R.id.iv_more, !isEmpty)
        helper?.getView<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            if (!isEmpty) {
                // The more link sends the module id together with left_img scaled through
                // PictureQuality.s500.
                UHomePresenter.newInstance().onFunctionModelClick(modulesBean.module_id,
                        modulesBean.more_type, modulesBean.more_data, modulesBean.name, PictureQuality.s500(modulesBean.left_img), mContext, mLogManager, mActivity)
            }
        }
        val items = ArrayList<HomeDataBean.HomeModuleBean>()
        // index starts at 0, which is kept when no item matches User.lastRecommedId(). The break
        // makes the first match win.
        var index = 0
        for (i in modulesBean.items.indices) {
            if (modulesBean.items[i].res_id == User.lastRecommedId()) {
                index = i
                break
            }
        }

        // Shows a window of four items that starts at the last recommended item and wraps to the
        // front. For example, with 6 items and the match at index 4, the first branch is skipped
        // (8 is not below 6), so items 4 and 5 are taken, then min(4, 2) = 2 items from the front,
        // giving 4, 5, 0, 1. With 8 items and index 4, the window is exactly 4..7.
        if ((index + 4) < modulesBean.items.size) {
            items.addAll(modulesBean.items.subList(index, index + 4))
        } else {
            items.addAll(modulesBean.items.subList(index, modulesBean.items.size))
            // The wrap takes index + 4 - size items from the front, but never more than the
            // items before index, so a list of fewer than 4 items shows each item once.
            items.addAll(modulesBean.items.subList(0, Math.min(index, index + 4 - modulesBean.items.size)))
        }

        val resListAdapter = UHomeResListAdapter(R.layout.adapter_today_res_list,
                items, modulesBean.more_data)
        val rvTodayResList = helper?.getView<RecyclerView>(R.id.rc_module)
        RvUtil.initRvLinear(rvTodayResList, mContext)
        rvTodayResList?.adapter = resListAdapter
    }

    /**单专辑*/
    private fun initSingleChannel(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean){
        // Only the first item of the module is shown. An empty module returns at once and leaves a
        // recycled view as it was.
        if (modulesBean.items.isEmpty()) return
        val itemBean = modulesBean.items[0]
        /*购买状态*/
        val tvTips = helper?.getView<TextView>(R.id.tv_tips)
        Channel.showHomeBuyTip(tvTips, itemBean)
        /*icon*/
        Channel.homeBuyTipIcon(tvTips, R.mipmap.icon_listen, R.mipmap.icon_buy_2, itemBean)
        /*封面*/
        val ivPic = helper?.getView<ImageView>(R.id.iv_pic)
        // Tapping the cover opens the item through the presenter, using the item's own id, type
        // and data.
        ivPic?.setOnClickListener {
            UHomePresenter.newInstance().onFunctionModelClick(itemBean.id,
                itemBean.type, itemBean.data, itemBean.name, itemBean.pic, mContext, mLogManager, mActivity)
        }
        ImageLoadUtils.loadImage(mContext, itemBean.pic, ivPic)
        /*内容*/
        helper?.setText(R.id.tv_bet_num, mContext?.getString(R.string.sum_set)?.replace("_", "${itemBean.res_count}"))
                ?.setText(R.id.tv_bet_name, itemBean.name)
                ?.setText(R.id.tv_channel_info, itemBean.channel_desc)
                ?.setGone(R.id.iv_new, Channel.homeNewFlag(itemBean))

        // Badge and price styling is applied last, because it overrides visibility that the lines
        // above do not touch.
        showSingleChannelStyle(helper, itemBean)
    }

    /**
     * Binds the same single-item body as initSingleChannel, plus a header with title and more
     * link. The header is filled before the empty check, so a module with no items still shows its
     * title. With this library's setGone, true means VISIBLE, so ll_more is always shown, while
     * its text and arrow follow the more fields.
     */
    private fun initSingleChannelTitle(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        val isEmpty = TextUtils.isEmpty(modulesBean.more_data) || TextUtils.isEmpty(modulesBean.more_type)
        helper?.setGone(R.id.ll_more, true)
        helper?.setText(R.id.tv_type_name, modulesBean.name)
                ?.setGone(R.id.tv_more, !isEmpty)
                ?.setGone(R.id.iv_more, !isEmpty)
        helper?.getView<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            if (!isEmpty) {
                UHomePresenter.newInstance().onFunctionModelClick(modulesBean.module_id,
                    modulesBean.more_type, modulesBean.more_data, modulesBean.name, PictureQuality.s500(modulesBean.left_img), mContext, mLogManager, mActivity)
            }
        }

        if (modulesBean.items.isEmpty()) return
        val itemBean = modulesBean.items[0]
        /*购买状态*/
        val tvTips = helper?.getView<TextView>(R.id.tv_tips)
        Channel.showHomeBuyTip(tvTips, itemBean)
        /*icon*/
        Channel.homeBuyTipIcon(tvTips, R.mipmap.icon_listen, R.mipmap.icon_buy_2, itemBean)
        /*封面*/
        val ivPic = helper?.getView<ImageView>(R.id.iv_pic)
        ivPic?.setOnClickListener {
            UHomePresenter.newInstance().onFunctionModelClick(itemBean.id,
                    itemBean.type, itemBean.data, itemBean.name, itemBean.pic, mContext, mLogManager, mActivity)
        }
        ImageLoadUtils.loadImage(mContext, itemBean.pic, ivPic)
        /*内容*/
        helper?.setText(R.id.tv_bet_num, mContext?.getString(R.string.sum_set)?.replace("_", "${itemBean.res_count}"))
                ?.setText(R.id.tv_bet_name, itemBean.name)
                ?.setText(R.id.tv_channel_info, itemBean.channel_desc)
                ?.setGone(R.id.iv_new, Channel.homeNewFlag(itemBean))

        showSingleChannelStyle(helper, itemBean)
    }

    /**
     * Decides the corner badge and the price labels in steps, where later steps override earlier
     * ones. Example: a test user, an item that is neither free nor purchased, price 12.0 and
     * pay_mode "vipFree". The else branch shows "￥12.0" and hides the badge. The next step then
     * shows the img_vipzx badge again and hides both prices. For a non-test user the badge stays
     * only when homeFreeFlag holds.
     */
    private fun showSingleChannelStyle(helper: BaseViewHolder?, itemBean: HomeDataBean.HomeModuleBean){
        val ivSubscript = helper?.getView<ImageView>(R.id.iv_subscript)
        // The badge is made visible first, because the first two cases only change its image, and
        // only the else case hides it.
        ivSubscript?.visibility = View.VISIBLE
        when {
            Channel.homeFreeFlag(itemBean) -> ivSubscript?.setImageResource(R.mipmap.icon_free)

            User.isTestUser() && itemBean.purchased == 1 -> {
                ivSubscript?.setImageResource(R.mipmap.icon_subscript)
                helper?.setGone(R.id.tv_price, false)
                        ?.setGone(R.id.tv_borrow_price, false)
            }

            else -> {
                // The price is printed as a Double after the currency sign, so 12.0 shows as
                // ￥12.0.
                if (User.isTestUser() && itemBean.price > 0) helper?.setVisible(R.id.tv_price, true)
                        ?.setText(R.id.tv_price, "￥" + itemBean.price)
                // The "*" in the string resource is replaced by borrow_price.
                if (User.isTestUser() && itemBean.borrow_price > 0) helper?.setVisible(R.id.tv_borrow_price, true)?.setText(R.id.tv_borrow_price,
                        mContext?.getString(R.string.borrow_result_much_day)?.replace("*", "${itemBean.borrow_price}"))
                ivSubscript?.visibility = View.GONE
            }
        }

        if (User.isTestUser() && (TextUtils.isEmpty(itemBean.pay_mode) || "vipFree" == itemBean.pay_mode)) {
            // For empty or vipFree pay modes the badge is forced on only when the price is
            // non-zero. The price labels are hidden in either case.
            if(itemBean.price!=0.0) {
                ivSubscript?.visibility = View.VISIBLE
                ivSubscript?.setImageResource(R.mipmap.img_vipzx)
            }
            helper?.setGone(R.id.tv_price, false)
                    ?.setGone(R.id.tv_borrow_price, false)
        }

        // When borrow_state is 1, this overwrites the borrow label with the now_borrow string,
        // even if an earlier step hid that label.
        if (User.isTestUser() && itemBean.borrow_state == 1)  {
            helper?.setText(R.id.tv_borrow_price, R.string.now_borrow)
        }
    }

    /**顶部广告*/
    private fun initBanner(helper: BaseViewHolder?, banners: List<HomeDataBean.HomeModuleBean>) {
        val bannerList = ArrayList<String>()
        val listFilter = ArrayList<HomeDataBean.HomeModuleBean>()
        // Items of type user_guide are kept only when guide_time, read as a Long with an empty
        // value taken as "0", is greater than UHomeFragment.mTemp. For example, guide_time "0"
        // against mTemp "5" drops the guide. When either value cannot be parsed (a null mTemp
        // becomes "", which fails), the NumberFormatException is caught and only that guide item
        // is dropped. Items of every other type are kept.
        banners.forEach { bean->
            if ("user_guide" == bean.type) {
                try {
                    if ((if ("" == bean.guide_time) "0" else bean.guide_time).toLong() > (UHomeFragment.mTemp ?: "").toLong()) {
                        listFilter.add(bean)
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            } else {
                listFilter.add(bean)
            }
        }

        // bannerList is built from listFilter in the same order, so a banner index is also an
        // index into listFilter.
        listFilter.forEach {
            bannerList.add(PictureQuality.s800(it.pic))
        }
        // With nothing to show, the method returns before the banner is touched, so a recycled
        // banner keeps its earlier images.
        if (bannerList.isEmpty()) {
            return
        }

        // A null holder throws here, and the exception is caught in convert.
        val banner = helper!!.getView<Banner>(R.id.banner)
        val display = mActivity?.windowManager?.defaultDisplay
        val outMetrics = DisplayMetrics()
        display?.getMetrics(outMetrics)
        // The banner height is set to half the screen width, giving a 2:1 frame. For example, a
        // width of 1080 px gives a height of 540 px. With no activity the metrics stay at zero, so
        // the height becomes 0.
        val height = outMetrics.widthPixels / 2
        val headerParams = banner.layoutParams
        headerParams.height = height
        banner.layoutParams = headerParams

        banner.setImageLoader(GlideImageLoader())
        banner.setBannerStyle(1)
        banner.setImages(bannerList)
        banner.isAutoPlay(true)
        // Auto play moves to the next image every 3000 ms.
        banner.setDelayTime(3000)
        banner.setIndicatorGravity(6)
        banner.start()
        banner.setOnBannerListener { index ->
            val itemBean = listFilter[index]
            UHomePresenter.newInstance().onFunctionModelClick(itemBean.id,
                itemBean.type,itemBean.data,itemBean.name,itemBean.pic,mContext,mLogManager,mActivity)
        }

    }

    /**导航栏*/
    private fun initNav(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        Log.d("show_lg10_nav", "initNav: " + modulesBean.items.size)
        val adapterNav = HomeNavAdapter(R.layout.item_nav, modulesBean.items, mActivity, mLogManager)
        val rcNavBanner = helper?.getView<RecyclerView>(R.id.rc_module)

        // The grid defaults to 4 columns. reserve1 replaces that only when it parses and is
        // smaller than the item count. For example, reserve1 "5" with 8 items gives 5 columns, "5"
        // with 3 items keeps 4, and "" fails to parse and keeps 4.
        var spanCount = 4
        try {
            if (modulesBean.reserve1.toInt() < modulesBean.items.size) {
                spanCount = modulesBean.reserve1.toInt()
            }
        } catch (ignored: NumberFormatException) {
        }

        RvUtil.initRvGrid(rcNavBanner, mContext, spanCount)
        rcNavBanner?.adapter = adapterNav
    }

    /**今日资讯*/
    private fun initTodayResModel(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean){
        val ivImage = helper?.getView<ImageView>(R.id.iv_today_list)
        // The header image is the module's left_img at the s500 quality.
        ImageLoadUtils.loadImage(mContext, PictureQuality.s500(modulesBean.left_img), ivImage)
        helper?.setText(R.id.tv_today_list, modulesBean.name)
        // Play-all posts one PlayDayListAll on the default EventBus. It carries every res_id as a
        // string, in list order.
        helper?.getView<Button>(R.id.bt_play_all)?.setOnClickListener {
            val playDayListAll = PlayDayListAll()
            playDayListAll.ids.clear()
            for (item in modulesBean.items) {
                playDayListAll.ids.add("${item.res_id}")
            }
            EventBus.getDefault().post(playDayListAll)
        }
        helper?.getView<FrameLayout>(R.id.ll_see_all_today_list)?.setOnClickListener {
            // When AntiShake.check reports a repeat click on this view id, the click is dropped,
            // so only one DayListNewActivity is started.
            if (AntiShake.instance().check(it.id)) return@setOnClickListener
            mContext.startActivity<DayListNewActivity>()
        }

        val todayListAdapter = HomeTodayAdapter(R.layout.adapter_home_today_list, modulesBean.items)
        val rcTodayResList = helper?.getView<RecyclerView>(R.id.rc_today_list)
        RvUtil.initRvLinear(rcTodayResList, mContext)
        rcTodayResList?.adapter = todayListAdapter

        // A row click posts a PlayDayListItem that carries only that row's res_id.
        todayListAdapter.setOnItemClickListener { _, _, position ->
            val playDayListItem = PlayDayListItem()
            playDayListItem.id = modulesBean.items[position].res_id
            EventBus.getDefault().post(playDayListItem)
        }
    }

    /**名师领读*/
    private fun initMaster(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        helper?.setText(R.id.tv_type_name, modulesBean.name)
        val isEmpty = TextUtils.isEmpty(modulesBean.more_data) || TextUtils.isEmpty(modulesBean.more_type)
        // The more link is shown when functionality is non-zero or both more fields are set. On
        // click, set fields win. Otherwise generateMoreType supplies the type, and id, data and
        // image are null. For example, functionality 2 with an empty more_data sends "hot".
        helper?.setGone(R.id.tv_more, (modulesBean.functionality != 0 || !isEmpty))
                ?.setGone(R.id.iv_more, modulesBean.functionality != 0 || !isEmpty)
        helper?.getView<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            if (modulesBean.functionality != 0 || !isEmpty) {
                if (!isEmpty) {
                    UHomePresenter.newInstance().onFunctionModelClick(modulesBean.module_id,
                        modulesBean.more_type, modulesBean.more_data, modulesBean.name, modulesBean.left_img, mContext, mLogManager, mActivity)
                } else {
                    UHomePresenter.newInstance().onFunctionModelClick(null, generateMoreType(modulesBean), null,
                        modulesBean.name, null, mContext, mLogManager, mActivity)
                }
            }
        }

        val masterAdapter = HomeMasterAdapter(R.layout.adapter_teacher_read, modulesBean.items)
        val rcMore = helper?.getView<RecyclerView>(R.id.rc_module)
        val linearLayoutManager = LinearLayoutManager(mContext)
        // A horizontal list of fixed size with nested scrolling turned off, so vertical gestures
        // go to the outer home list.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcMore?.layoutManager = linearLayoutManager
        rcMore?.setHasFixedSize(true)
        rcMore?.isNestedScrollingEnabled = false
        rcMore?.adapter = masterAdapter
        masterAdapter.setOnItemClickListener { _, _, position ->
            val itemBean = modulesBean.items[position]
            UHomePresenter.newInstance().onFunctionModelClick(itemBean.id,
                itemBean.type,itemBean.data,itemBean.name,itemBean.pic,mContext,mLogManager,mActivity)
        }
    }

    /**我的常用*/
    private fun initUserCommonlyUsed(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        // changeCount holds the page index that the next change click will show. The first page is
        // 0, so it starts at 1. The counter is local to this bind, so each rebind starts again
        // from the first page. AtomicInteger serves as a mutable holder that the click lambda can
        // capture.
        val changeCount = AtomicInteger(1)
        helper?.setText(R.id.tv_type_name, modulesBean.name)
        val isEmpty = TextUtils.isEmpty(modulesBean.more_data) || TextUtils.isEmpty(modulesBean.more_type)
        helper?.setGone(R.id.tv_more, modulesBean.functionality != 0 || !isEmpty)
                ?.setGone(R.id.iv_more, modulesBean.functionality != 0 || !isEmpty)
        helper?.getView<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            if (modulesBean.functionality != 0 || !isEmpty) {
                if (!isEmpty) {
                    UHomePresenter.newInstance().onFunctionModelClick(modulesBean.module_id,
                        modulesBean.more_type, modulesBean.more_data, modulesBean.name, modulesBean.left_img, mContext, mLogManager, mActivity)
                } else {
                    UHomePresenter.newInstance().onFunctionModelClick(null, generateMoreType(modulesBean), null,
                        modulesBean.name, null, mContext, mLogManager, mActivity)
                }
            }
        }

        // This list holds only the current page and backs the adapter. The item click reads from
        // it, so positions match what is on screen.
        val userCommonlyUsedSmallList = ArrayList<HomeDataBean.HomeModuleBean>()
        val commonlyAdapter = HomeCommonlyAdapter(R.layout.adapter_home_commonly, userCommonlyUsedSmallList)
        val rcMore = helper?.getView<RecyclerView>(R.id.rc_module)
        // Two columns, four items a page, so each page is two rows of two.
        val gridLayoutManager = GridLayoutManager(mContext, 2)
        val itemDecoration = MyDividerItemDecoration(mContext, 0)
        itemDecoration.setGravity(3)
        itemDecoration.setDrawable(ColorDrawable(Color.TRANSPARENT))
        itemDecoration.setSize(mContext.resources, R.dimen.dp_9)
        // The previous spacing decoration is removed from rcMore before a new one is added.
        if (rcMore != null && rcMore.itemDecorationCount > 0) {
            rcMore.removeItemDecorationAt(0)
        }
        rcMore?.layoutManager = gridLayoutManager
        rcMore?.setHasFixedSize(true)
        rcMore?.isNestedScrollingEnabled = false
        rcMore?.adapter = commonlyAdapter
        rcMore?.addItemDecoration(itemDecoration)
        commonlyAdapter.setOnItemClickListener { _, _, position ->
            val itemBean = userCommonlyUsedSmallList[position]
            UHomePresenter.newInstance().onFunctionModelClick(itemBean.id,
                itemBean.type,itemBean.data,itemBean.name,itemBean.pic,mContext,mLogManager,mActivity)
        }

        // The change button is shown first, then hidden again when one page of four holds every
        // item.
        helper!!.setGone(R.id.ll_change, true)
        if (modulesBean.items.size <= 4) {
            helper.setGone(R.id.ll_change, false)
        }
        helper.getView<View>(R.id.ll_change).setOnClickListener {
            helper.getView<View>(R.id.iv_change).startAnimation(mRotate)
            // Pages through the items four at a time and wraps around. With 10 items the first
            // page is 0..3. The first click takes the first branch (10 > 8) and shows 4..7, with
            // the counter becoming 2. The second click takes the partial branch and shows 8..9,
            // with the counter becoming 3. The third click falls to the else branch and goes back
            // to 0..3, with the counter reset to 1.
            if (modulesBean.items.size > 4 * changeCount.get() && modulesBean.items.size > 4 * (changeCount.get() + 1)) {
                userCommonlyUsedSmallList.clear()
                userCommonlyUsedSmallList.addAll(modulesBean.items.subList(4 * changeCount.get(), 4 * (changeCount.get() + 1)))
                changeCount.getAndIncrement()

            } else if (modulesBean.items.size > 4 * changeCount.get() && modulesBean.items.size <= 4 * (changeCount.get() + 1)) {
                userCommonlyUsedSmallList.clear()
                userCommonlyUsedSmallList.addAll(modulesBean.items.subList(4 * changeCount.get(), modulesBean.items.size))
                changeCount.getAndIncrement()
            }else {
                /*数据等于或小于4*/
                if(modulesBean.items.size<=4){
                    userCommonlyUsedSmallList.clear()
                    userCommonlyUsedSmallList.addAll(modulesBean.items.subList(0, modulesBean.items.size))
                    changeCount.set(1)
                }else{
                    userCommonlyUsedSmallList.clear()
                    userCommonlyUsedSmallList.addAll(modulesBean.items.subList(0, if(modulesBean.items.size > 4) 4 else modulesBean.items.size))
                    changeCount.set(1)
                }
            }
            (commonlyAdapter).notifyDataSetChanged()
        }
        // The first page is written into the adapter's list as the last binding step: the first
        // four items, or all of them when there are fewer.
        userCommonlyUsedSmallList.clear()
        userCommonlyUsedSmallList.addAll(modulesBean.items.subList(0, if(modulesBean.items.size > 4) 4 else modulesBean.items.size))
    }

    /**VIP会员免费*/
    private fun initVIPFree(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        // The same paging as initUserCommonlyUsed, but six items a page in three columns.
        // changeCount again holds the next page index, starting at 1.
        val changeCount = AtomicInteger(1)
        helper?.setText(R.id.tv_type_name, modulesBean.name)
        val isEmpty = TextUtils.isEmpty(modulesBean.more_data) || TextUtils.isEmpty(modulesBean.more_type)
        helper?.setGone(R.id.tv_more, modulesBean.functionality != 0 || !isEmpty)
                ?.setGone(R.id.iv_more, modulesBean.functionality != 0 || !isEmpty)
        helper?.getView<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            if (modulesBean.functionality != 0 || !isEmpty) {
                if (!isEmpty) {
                    UHomePresenter.newInstance().onFunctionModelClick(
                        modulesBean.module_id,modulesBean.more_type,modulesBean.more_data, modulesBean.name, modulesBean.left_img, mContext, mLogManager, mActivity)
                } else {
                    UHomePresenter.newInstance().onFunctionModelClick(null,generateMoreType(modulesBean), null,
                        modulesBean.name, null, mContext, mLogManager, mActivity)
                }
            }
        }

        val userVipFreeSmallList = ArrayList<HomeDataBean.HomeModuleBean>()
        val vipFreeAdapter = HomeVipFreeAdapter(R.layout.adapter_home_vip_free, userVipFreeSmallList)
        val rcMore = helper?.getView<RecyclerView>(R.id.rc_module)
        val gridLayoutManager = GridLayoutManager(mContext, 3)
        val itemDecoration = MyDividerItemDecoration(mContext, 0)
        itemDecoration.setGravity(3)
        itemDecoration.setDrawable(ColorDrawable(Color.TRANSPARENT))
        itemDecoration.setSize(mContext.resources, R.dimen.dp_9)
        if (rcMore != null && rcMore.itemDecorationCount > 0) {
            rcMore.removeItemDecorationAt(0)
        }
        rcMore?.layoutManager = gridLayoutManager
        rcMore?.setHasFixedSize(true)
        rcMore?.isNestedScrollingEnabled = false
        rcMore?.adapter = vipFreeAdapter
        rcMore?.addItemDecoration(itemDecoration)
        vipFreeAdapter.setOnItemClickListener { _, _, position ->
            val itemBean = userVipFreeSmallList[position]
            UHomePresenter.newInstance().onFunctionModelClick(itemBean.id,
                itemBean.type,itemBean.data,itemBean.name,itemBean.pic,mContext,mLogManager,mActivity)
        }

        helper!!.setGone(R.id.ll_change, true)
        // The change button is hidden when six items or fewer fit on a single page.
        if (modulesBean.items.size <= 6) {
            helper.setGone(R.id.ll_change, false)
        }
        helper.getView<View>(R.id.ll_change).setOnClickListener {
            helper.getView<View>(R.id.iv_change).startAnimation(mRotate)
            // With 14 items the pages run 0..5, 6..11, 12..13, and then back to 0..5, because at
            // 14 > 18 false the else branch resets the counter to 1.
            if (modulesBean.items.size > 6 * changeCount.get() && modulesBean.items.size > 6 * (changeCount.get() + 1)) {
                userVipFreeSmallList.clear()
                userVipFreeSmallList.addAll(modulesBean.items.subList(6 * changeCount.get(), 6 * (changeCount.get() + 1)))
                changeCount.getAndIncrement()
            } else if (modulesBean.items.size > 6 * changeCount.get() && modulesBean.items.size <= 6 * (changeCount.get() + 1)) {
                userVipFreeSmallList.clear()
                userVipFreeSmallList.addAll(modulesBean.items.subList(6 * changeCount.get(), modulesBean.items.size))
                changeCount.getAndIncrement()
            }else {
                /*数据等于或小于6*/
                if(modulesBean.items.size<=6){
                    userVipFreeSmallList.clear()
                    userVipFreeSmallList.addAll(modulesBean.items.subList(0, modulesBean.items.size))
                    changeCount.set(1)
                }else{
                    userVipFreeSmallList.clear()
                    userVipFreeSmallList.addAll(modulesBean.items.subList(0, if(modulesBean.items.size > 6) 6 else modulesBean.items.size))
                    changeCount.set(1)
                }
            }
            (vipFreeAdapter).notifyDataSetChanged()
        }
        // The initial page is the first six items, or all of them when there are fewer.
        userVipFreeSmallList.clear()
        userVipFreeSmallList.addAll(modulesBean.items.subList(0, if(modulesBean.items.size > 6) 6 else modulesBean.items.size))
    }

    /**名著精选*/
    private fun initClassic(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        // currentIndex is the next page to show, with the page size taken from numMax. For
        // example, with numMax 3 and 7 items the clicks show 0..2, then 3..5, then 6, then 0..2
        // again.
        val currentIndex = AtomicInteger(1)
        val currentClassicList = ArrayList<HomeDataBean.HomeModuleBean>()
        helper?.setText(R.id.tv_type_name, modulesBean.name)
        val isEmpty = TextUtils.isEmpty(modulesBean.more_data) || TextUtils.isEmpty(modulesBean.more_type)
        // The more link here depends only on the two more fields, not on functionality.
        helper?.setGone(R.id.tv_more, !isEmpty)
                ?.setGone(R.id.iv_more, !isEmpty)
        helper?.getView<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            if (!isEmpty) {
                if (!isEmpty) {
                    UHomePresenter.newInstance().onFunctionModelClick(modulesBean.module_id,
                        modulesBean.more_type, modulesBean.more_data, modulesBean.name, modulesBean.left_img, mContext, mLogManager, mActivity)
                } else {
                    UHomePresenter.newInstance().onFunctionModelClick(null, generateMoreType(modulesBean), null,
                        modulesBean.name, null, mContext, mLogManager, mActivity)
                }
            }
        }

        helper?.setGone(R.id.ll_change, true)
        // The change button is hidden when numMax items or fewer fill the module.
        if (modulesBean.items.size <= modulesBean.numMax) {
            helper?.setGone(R.id.ll_change, false)
        }
        val classicAdapter = HomeClassicAdapter(R.layout.adapter_famous_work, currentClassicList)
        val rcClassic = helper?.getView<RecyclerView>(R.id.rc_module)
        RvUtil.initRvLinear(rcClassic, mContext)
        rcClassic?.adapter = classicAdapter
        // Clicks read currentClassicList, so the position refers to the page on screen, not to the
        // full module list.
        classicAdapter.setOnItemClickListener { _, _, position ->
            val itemBean = currentClassicList[position]
            UHomePresenter.newInstance().onFunctionModelClick(itemBean.id,
                itemBean.type,itemBean.data,itemBean.name,itemBean.pic,mContext,mLogManager,mActivity)
        }

        helper?.getView<View>(R.id.ll_change)?.setOnClickListener {
            helper.getView<View>(R.id.iv_change)?.startAnimation(mRotate)
            if (modulesBean.items.size > modulesBean.numMax * currentIndex.get() && modulesBean.items.size > modulesBean.numMax * (currentIndex.get() + 1)) {
                currentClassicList.clear()
                currentClassicList.addAll(modulesBean.items.subList(modulesBean.numMax * currentIndex.get(), modulesBean.numMax * (currentIndex.get() + 1)))
                currentIndex.getAndIncrement()

            } else if (modulesBean.items.size > modulesBean.numMax * currentIndex.get() && modulesBean.items.size <= modulesBean.numMax * (currentIndex.get() + 1)) {
                currentClassicList.clear()
                currentClassicList.addAll(modulesBean.items.subList(modulesBean.numMax * currentIndex.get(), modulesBean.items.size))
                currentIndex.getAndIncrement()
            }else {
                /*数据不超过一页*/
                if(modulesBean.items.size<=modulesBean.numMax){
                    currentClassicList.clear()
                    currentClassicList.addAll(modulesBean.items.subList(0, modulesBean.items.size))
                    currentIndex.set(1)
                }else{
                    currentClassicList.clear()
                    currentClassicList.addAll(modulesBean.items.subList(0, if(modulesBean.items.size > modulesBean.numMax) modulesBean.numMax else modulesBean.items.size))
                    currentIndex.set(1)
                }
            }
            classicAdapter.notifyDataSetChanged()
        }
        // The initial page is the first numMax items, or all of them when there are fewer.
        currentClassicList.clear()
        currentClassicList.addAll(modulesBean.items.subList(0, if(modulesBean.items.size > modulesBean.numMax) modulesBean.numMax else modulesBean.items.size))
    }

    /**名著精选->专栏课程*/
    private fun initSinglonAdvertise(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        val currentIndex = AtomicInteger(1)
        val currentSingltonAdvertiseList = ArrayList<HomeDataBean.HomeModuleBean>()
        // items is the same list object as modulesBean.items, so the padding below changes the
        // module's own data. A rebind then finds a size that is already a multiple of numMax and
        // adds nothing.
        val items=modulesBean.items
        // 补齐数据，使总数为每页数量的整数倍
        if(modulesBean.items.size>modulesBean.numMax){
            // Padding copies items from the front until the size is a multiple of numMax, which
            // keeps every page full. For example, with numMax 3 and 7 items, times is 1, so min(7,
            // 2) = 2 items are appended, giving 9. The pages are then 0..2, 3..5 and 6..8, where 7
            // and 8 repeat the first two items. A module of one page or less is not padded.
            var times=modulesBean.items.size%modulesBean.numMax
            while(times!=0){
                items.addAll(items.subList(0,Math.min(items.size,modulesBean.numMax-times)))
                times=items.size%modulesBean.numMax
            }
        }

        helper?.setText(R.id.tv_type_name, modulesBean.name)
        helper?.getView<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            // The goods list opens only when AntiShake.check does not report a repeat. It receives
            // the module id as a string and the module name.
            if (!AntiShake.instance().check(it.id)) {
                GoodsListActivity.toActivity(mContext,"${modulesBean.module_id}",modulesBean.name)
            }
        }

        // Unlike initClassic, the change button is always shown here, whatever the item count.
        helper?.setGone(R.id.ll_change, true)
        val singltonAdvertiseAdapter = HomeSingltonAdvertiseAdapter(R.layout.adapter_famous_work, currentSingltonAdvertiseList)
        val rcClassic= helper?.getView<RecyclerView>(R.id.rc_module)
        RvUtil.initRvLinear(rcClassic, mContext)
        rcClassic?.adapter = singltonAdvertiseAdapter

        helper?.getView<View>(R.id.ll_change)?.setOnClickListener {
            helper.getView<View>(R.id.iv_change)?.startAnimation(mRotate)
            // The same page cycling as initClassic, now over the padded list, so every page except
            // a lone short one has exactly numMax items.
            if (modulesBean.items.size > modulesBean.numMax * currentIndex.get() && modulesBean.items.size > modulesBean.numMax * (currentIndex.get() + 1)) {
                currentSingltonAdvertiseList.clear()
                currentSingltonAdvertiseList.addAll(modulesBean.items.subList(modulesBean.numMax * currentIndex.get(), modulesBean.numMax * (currentIndex.get() + 1)))
                currentIndex.getAndIncrement()
            } else if (modulesBean.items.size > modulesBean.numMax * currentIndex.get() && modulesBean.items.size <= modulesBean.numMax * (currentIndex.get() + 1)) {
                currentSingltonAdvertiseList.clear()
                currentSingltonAdvertiseList.addAll(modulesBean.items.subList(modulesBean.numMax * currentIndex.get(), modulesBean.items.size))
                currentIndex.getAndIncrement()
            }else {/*数据不超过一页*/
                if(modulesBean.items.size<=modulesBean.numMax){
                    currentSingltonAdvertiseList.clear()
                    currentSingltonAdvertiseList.addAll(modulesBean.items.subList(0, modulesBean.items.size))
                    currentIndex.set(1)
                }else{
                    currentSingltonAdvertiseList.clear()
                    currentSingltonAdvertiseList.addAll(modulesBean.items.subList(0, if(modulesBean.items.size > modulesBean.numMax) modulesBean.numMax else modulesBean.items.size))
                    // Debug log of the page being reset to.
                    Log.d("教师用书","currentSingltonAdvertiseList:${currentSingltonAdvertiseList.joinToString(separator = "\n,")}")
                    currentIndex.set(1)
                }
            }
            singltonAdvertiseAdapter.notifyDataSetChanged()
        }

        // The initial page is the first numMax items of the padded list.
        currentSingltonAdvertiseList.clear()
        currentSingltonAdvertiseList.addAll(modulesBean.items.subList(0, if(modulesBean.items.size > modulesBean.numMax) modulesBean.numMax else modulesBean.items.size))
        Log.d("教师用书","currentSingltonAdvertiseList:${currentSingltonAdvertiseList.joinToString(separator = "\n,")},\nmodulesBean.items:${modulesBean.items.joinToString(separator = "\n,")}")
    }

    /**教师资源*/
    private fun initTeacherRes(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        // The change button is hidden. The more link always opens TeacherListDataActivity with the
        // user's phone, whatever the more fields hold.
        helper?.setText(R.id.tv_type_name, modulesBean.name)
                ?.setGone(R.id.ll_change, false)
        helper?.getView<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            TeacherListDataActivity.newInstance(mContext, User.phone())
        }
        val resAdapter = HomeTeacherResAdapter(R.layout.adapter_famous_work, modulesBean.items)
        val rcTeacherRes = helper?.getView<RecyclerView>(R.id.rc_module)
        RvUtil.initRvLinear(rcTeacherRes, mContext)
        rcTeacherRes?.adapter = resAdapter
        resAdapter.setOnItemClickListener { _, _, position ->
            val bean = modulesBean.items[position]
            // The detail page URL is URLHelper.RES_DETIAL_PREFIX followed by the item's org_id.
            // The org_id is also passed separately, together with the "day_list" label.
            mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + bean.org_id,
                    bean.res_name, bean.org_id, "day_list"))
        }
    }

    /**编辑精选（多个模块数据）*/
    private fun initAdBanner(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        val bannerList = ArrayList<String>()
        modulesBean.items.forEach {
            bannerList.add(PictureQuality.s500(it.pic))
        }
        // No images means the method returns before the title row is shown, so a recycled view
        // keeps its earlier title.
        if (bannerList.isEmpty()) {
            return
        }
        // The title and description start from the first item, which matches the banner's first
        // page.
        helper?.setGone(R.id.ll_ad_title, true)
        helper?.setText(R.id.tv_ad_title, modulesBean.items[0].name)
        helper?.setText(R.id.tv_ad_information, modulesBean.items[0].content_descr)
        val banner = helper!!.getView<Banner>(R.id.banner)
        val display = mActivity?.windowManager?.defaultDisplay
        val outMetrics = DisplayMetrics()
        display?.getMetrics(outMetrics)
        // As in initBanner, the height is half the screen width.
        val height = outMetrics.widthPixels / 2
        val headerParams = banner.layoutParams
        headerParams.height = height
        banner.layoutParams = headerParams

        banner.setImageLoader(GlideImageLoader())
        banner.setBannerStyle(1)
        banner.setImages(bannerList)
        banner.isAutoPlay(true)
        banner.setDelayTime(3000)
        banner.setIndicatorGravity(6)
        banner.start()
        // Banner indexes map straight into modulesBean.items, because every item supplied an
        // image.
        banner.setOnBannerListener { index ->
            val itemBean = modulesBean.items[index]
            UHomePresenter.newInstance().onFunctionModelClick(itemBean.id,
                itemBean.type,itemBean.data,itemBean.name,itemBean.pic,mContext,mLogManager,mActivity)
        }
        // The title and description follow the visible page. The listener an earlier bind added is
        // removed first, so only this module's items are shown.
        val vp: ViewPager = banner.findViewById(com.xa.heard.R.id.bannerViewPager)
        (vp.getTag(R.id.bannerViewPager) as? ViewPager.OnPageChangeListener)?.let { vp.removeOnPageChangeListener(it) }
        val pageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The page position indexes modulesBean.items. It relies on the banner reporting
                // positions in the same order as the images it was given.
                helper.setText(R.id.tv_ad_title, modulesBean.items[position].name)
                helper.setText(R.id.tv_ad_information, modulesBean.items[position].content_descr)
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        }
        vp.addOnPageChangeListener(pageListener)
        // The listener is saved as a tag under the bannerViewPager id, which lets the next bind of
        // this view find it and remove it.
        vp.setTag(R.id.bannerViewPager, pageListener)

    }

    /**热门区域*/
    private fun initRegions(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        // The location row is shown only when place_name is non-empty, and a tap on it opens
        // ChooseRegionActivity.
        helper?.setText(R.id.tv_type_name, modulesBean.name)
        val locationEmpty = TextUtils.isEmpty(modulesBean.place_name)
        helper?.setGone(R.id.ll_location, !locationEmpty)
                ?.setText(R.id.tv_location_name, if (!locationEmpty) modulesBean.place_name else "")
        helper?.getView<LinearLayout>(R.id.ll_location)?.setOnClickListener {
            mContext.startActivity<ChooseRegionActivity>()
        }
        val regionsAdapter = HomeRegionAdapter(R.layout.adapter_teacher_read, modulesBean.items)
        val rcRegionsRes = helper?.getView<RecyclerView>(R.id.rc_module)
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // A horizontal, fixed-size list with nested scrolling off, the same setup as initMaster.
        rcRegionsRes?.layoutManager = linearLayoutManager
        rcRegionsRes?.setHasFixedSize(true)
        rcRegionsRes?.isNestedScrollingEnabled = false
        rcRegionsRes?.adapter = regionsAdapter

        regionsAdapter.setOnItemClickListener { _, _, position ->
            val itemBean = modulesBean.items[position]
            UHomePresenter.newInstance().onFunctionModelClick(itemBean.id,
                itemBean.type,itemBean.data,itemBean.name,itemBean.pic,mContext,mLogManager,mActivity)
        }
    }

    /**层级导航栏*/
    private fun initLevelNav(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean){
        // An empty module returns before anything is bound.
        if (modulesBean.items.isEmpty()) return
        val topRc = helper?.getView<RecyclerView>(R.id.topRecyclerView)
        // The tab row is hidden when there is only one tab. The grid has one column per tab, so
        // every tab fits in one line.
        helper?.setGone(R.id.topRecyclerView, modulesBean.items.size != 1)
        RvUtil.initRvGrid(topRc, mContext, modulesBean.items.size)

        // 选中的一行
        var selectedPosition = 0

        // The last item flagged select wins, and with none flagged index 0 is used. The next two
        // lines then leave exactly one flag set. For example, flags [false, true, true] give
        // selectedPosition 2, and afterwards only index 2 is true.
        modulesBean.items.forEachIndexed { i, item ->
            if(item.select)
                selectedPosition = i
        }
        modulesBean.items.forEach { it.select = false }
        modulesBean.items[selectedPosition].select = true

        val topAdapter = UHomeNavTopAdapter(R.layout.adapter_home_level_nav_top, modulesBean.items)
        topRc?.adapter = topAdapter
        // Selecting a tab moves the single select flag, redraws the tabs and rebuilds the pager
        // from that tab's own item list.
        topAdapter.setOnItemClickListener { _, _, itemPo ->
            // 点击横向的一行
            modulesBean.items.forEach { it.select = false }
            modulesBean.items[itemPo].select = true
            topAdapter.notifyDataSetChanged()
            // 设置对应的页码数据
            setViewPagerData(helper, modulesBean.items[itemPo].item, modulesBean.reserve1)
        }

        // 设置对应的页码数据
        setViewPagerData(helper, modulesBean.items[selectedPosition].item, modulesBean.reserve1)
    }


    /**设置导航栏分页形式*/
    private fun setViewPagerData(helper: BaseViewHolder?, module: List<HomeDataBean.HomeModuleBean.ItemBean>, reserve1: String) {
        // Builds one grid page per block of 2 × row items and hands the pages to a new
        // MyPagerAdapter.
        val viewPager = helper?.getView<ViewPager>(R.id.viewPager)
        // 1 根据reserve1换算每页展示的Item数量
        val row = if (reserve1.isEmpty()) "4" else reserve1
        // Each page holds two rows of row columns. For example, an empty reserve1 gives row 4 and
        // 8 items a page. A reserve1 that is not a number throws here.
        val itemNumOfPer = 2 * row.toInt()
        // 2 根据累计的页码数量，生成页面
        viewPager?.removeAllViews()
        // 总页码数量
        val pageNum: Int = if (module.size % itemNumOfPer == 0) module.size / itemNumOfPer else (module.size / itemNumOfPer) + 1
        // 数据源
        val mViewPagerList = ArrayList<View>()
        // 3 填充RecyclerView数据
        for (i in 0 until pageNum) {
            // 页面布局
            val pageView = LayoutInflater.from(mContext).inflate(R.layout.include_home_nav_item, null)
            // 页面获取数据
            val itemList = ArrayList<HomeDataBean.HomeModuleBean.ItemBean>()
            // Each page takes its slice: a full page of itemNumOfPer items, or the remainder on
            // the last page. For example, 19 items at 8 a page give pageNum 3, with slices 0..7,
            // 8..15 and 16..18. An empty module gives pageNum 0, so no pages are built.
            when {
                // 不足1页，填入剩余数据
                module.size > i * itemNumOfPer && module.size < (i + 1) * itemNumOfPer -> itemList.addAll(module.subList(i * itemNumOfPer, module.size))
                // 超过1页，填入当前页对应数据
                module.size > i * itemNumOfPer && module.size >= (i + 1) * itemNumOfPer -> itemList.addAll(module.subList(i * itemNumOfPer, (i + 1) * itemNumOfPer))
            }
            val rc = pageView.findViewById<RecyclerView>(R.id.rc_module)
            // Each page grid has row columns, so the two rows of a page fill exactly itemNumOfPer
            // cells.
            RvUtil.initRvGrid(rc, mContext, row.toInt())

            val levelNavAdapter = UHomeLevelNavAdapter(R.layout.item_nav, itemList)
            rc?.adapter = levelNavAdapter

            // Clicks read this page's own itemList, so the position is relative to the page.
            levelNavAdapter.setOnItemClickListener { _, _, itemPo ->
                val itemBean = itemList[itemPo]
                UHomePresenter.newInstance().onFunctionModelClick(itemBean.id,
                    itemBean.type,itemBean.data,itemBean.name,itemBean.pic,mContext,mLogManager,mActivity)
            }

            // 添加进数据源
            mViewPagerList.add(pageView)
        }
        when {
            // The adapter is stored in a field. Later builds swap the pager adapter and remove the
            // page-change listener before adding it again, so it is never added twice.
            mMyPagerAdapter == null -> {
                // The first build sets offscreenPageLimit to the page count, so every page view
                // stays alive. Later builds do not change that limit.
                mMyPagerAdapter = MyPagerAdapter(mViewPagerList)
                whenIndicatorMoreOne(helper, pageNum)
                viewPager?.offscreenPageLimit = pageNum
                viewPager?.adapter = mMyPagerAdapter
                viewPager?.addOnPageChangeListener(this)
            }

            else -> {
                mMyPagerAdapter = MyPagerAdapter(mViewPagerList)
                viewPager?.adapter = mMyPagerAdapter
                viewPager?.removeOnPageChangeListener(this)
                viewPager?.addOnPageChangeListener(this)
                whenIndicatorMoreOne(helper, pageNum)
            }
        }
    }

    /**页码数量大于1时，展示底部指示点*/
    private fun whenIndicatorMoreOne(helper: BaseViewHolder?, pageNum: Int){
        // Shows one dot per page when there are two or more pages, and otherwise hides the dot
        // row.
        val indicatorRc = helper?.getView<RecyclerView>(R.id.bottomRecyclerView)
        if(pageNum <= 1){
            indicatorRc?.visibility = View.GONE
        } else {
            indicatorRc?.visibility = View.VISIBLE
            // The dots are rebuilt with the first one selected, to match the pager's first page.
            // For example, 3 pages give [true, false, false].
            indicatorItems.clear()
            repeat(pageNum) {
                indicatorItems.add(IndicatorItem(it == 0))
            }
            var linearLayoutManager: GridLayoutManager ?= null
            // A new grid and adapter are made when none exists yet or when this RecyclerView holds
            // another adapter, for example a recycled view. Otherwise only the column count and
            // the data are refreshed.
            when(indicatorAdapter == null || indicatorRc?.adapter !== indicatorAdapter){
                true -> {
                    RvUtil.initRvGrid(indicatorRc, mContext, pageNum)
                    indicatorAdapter = UIndicatorAdapter(R.layout.indicator_item, indicatorItems)
                    indicatorRc?.adapter = indicatorAdapter
                }
                false -> {
                    linearLayoutManager = indicatorRc?.layoutManager as GridLayoutManager
                    // One column per dot, so the dots spread across the row.
                    linearLayoutManager.spanCount = indicatorItems.size
                    indicatorAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**全部列表*/
    private fun initEndless(helper: BaseViewHolder?, modulesBean: HomeDataBean.ModulesBean) {
        // The adapter is made once, from mEndlessList, and kept in the field, so every later bind
        // reuses it and its data.
        if (mHomeEndlessAdapter == null) {
            mHomeEndlessAdapter = HomeEndlessAdapter(R.layout.adapter_famous_work, mEndlessList)
        }
        // The more link is shown only when both more_data and more_type are non-empty.
        val isEmpty = TextUtils.isEmpty(modulesBean.more_data) || TextUtils.isEmpty(modulesBean.more_type)
        helper?.setGone(R.id.tv_more, !isEmpty)
                ?.setGone(R.id.iv_more, !isEmpty)
        helper?.getView<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            // Unlike the other more links, this click has no isEmpty guard, so it always calls the
            // presenter with the module's more fields.
            UHomePresenter.newInstance().onFunctionModelClick(modulesBean.module_id,
                modulesBean.more_type, modulesBean.more_data, modulesBean.name, modulesBean.left_img, mContext, mLogManager, mActivity)
        }
        helper?.setText(R.id.tv_type_name, modulesBean.name)
        val rcMore = helper?.getView<RecyclerView>(R.id.rc_module)
        RvUtil.initRvLinear(rcMore, mContext)
        rcMore?.adapter = mHomeEndlessAdapter

        // The position indexes mEndlessList, the list the adapter was built from. When
        // mEndlessList is null, every field passed is null.
        mHomeEndlessAdapter?.setOnItemClickListener { _, _, position ->
            val itemBean = mEndlessList?.get(position)
            UHomePresenter.newInstance().onFunctionModelClick(itemBean?.id,
                itemBean?.type,itemBean?.data,itemBean?.name,itemBean?.pic,mContext,mLogManager,mActivity)
        }
    }

    /**
     * Maps functionality codes 1 to 5 to fixed more-type keys, and falls back to more_type for any
     * other code. The three header more links use it when the more fields are empty.
     */
    private fun generateMoreType(bean: HomeDataBean.ModulesBean): String {
        return when (bean.functionality) {
            1 -> "person"
            2 -> "hot"
            3 -> "school"
            4 -> "recent"
            5 -> "vip"
            else -> bean.more_type
        }
    }

    /**
     * Required by ViewPager.OnPageChangeListener. Only page selection moves the dots.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int){}

    /**
     * Moves the single selected dot to the new page. For example, selecting page 2 of 3 gives
     * [false, false, true]. The position indexes indicatorItems, which holds one entry per page of
     * the pager that was built last.
     */
    override fun onPageSelected(position: Int) {
        indicatorItems.forEach { it.select = false }
        indicatorItems[position].select = true
        indicatorAdapter?.notifyDataSetChanged()
    }

    /**
     * Required by the listener interface, and nothing is needed here.
     */
    override fun onPageScrollStateChanged(state: Int) {}
}
