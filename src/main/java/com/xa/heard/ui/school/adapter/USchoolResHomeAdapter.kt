/*
 * Builds a home-screen list in which each module is drawn according to its item_type: a swiping
 * image banner, a paged grid of navigation icons, a "classic" list that pages through its items,
 * or a grid of teacher resources. Every kind of module sends taps on its entries to doClick, which
 * picks a destination screen from the entry's type string. The teacher id, the rotate animation
 * and the activity come from the secondary constructor. setStudentSearchOrgID supplies the org id
 * that family accounts search in.
 */
package com.xa.heard.ui.school.adapter

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.SchoolTeacherResAdapter
import com.xa.heard.model.bean.IndicatorItem
import com.xa.heard.model.network.SchoolResResponse
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.ui.school.activity.MyResourceActivity
import com.xa.heard.ui.school.activity.SchoolDetailNActivity
import com.xa.heard.ui.school.activity.SchoolTeacherUploadNActivity
import com.xa.heard.ui.school.activity.UTeacherResActivity
import com.xa.heard.ui.school.adapter.home.USchoolHomeClassicAdapter
import com.xa.heard.ui.school.adapter.home.USchoolHomeIndicatorAdapter
import com.xa.heard.ui.school.adapter.home.USchoolHomeNavAdapter
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.GlideImageLoader
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.shared.User
import com.youth.banner.Banner

import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger

import org.jetbrains.anko.startActivity

class USchoolResHomeAdapter(list: List<SchoolResResponse.DataBean.ModulesBean>) :
    BaseMultiItemQuickAdapter<SchoolResResponse.DataBean.ModulesBean, BaseViewHolder>(list) {

    /**
     * Set only by the secondary constructor; initBanner reads the screen width through it.
     */
    private var mActivity: AActivity? = null
    /**
     * Loaded once and shared by every classic module's change button; it stays null unless the
     * secondary constructor ran, and then the button refreshes without spinning.
     */
    private var mRotate: Animation? = null
    /**
     * When non-empty, classic modules hide their "more" row, and "classify_res" taps pass it on as
     * the "teacher_id" extra.
     */
    private var mTeacherId: String? = null
    private var mStudentSearchOrgId: String? = null

    /**
     * Maps each item_type to its layout. Type 0 has no branch in convert, so it only inflates the
     * empty layout. Types 5 and 17 share the list layout but fill it differently.
     */
    init {
        addItemType(0, R.layout.include_null)
        addItemType(1, R.layout.include_home_banner)
        addItemType(2, R.layout.include_school_nav)
        addItemType(5, R.layout.include_home_list)
        addItemType(
            17,
            R.layout.include_home_list
        )
    }

    /**
     * Callers need this constructor for banner modules, because initBanner dereferences mActivity.
     */
    constructor(list: List<SchoolResResponse.DataBean.ModulesBean>, activity: AActivity,teacherId: String) : this(list) {
        mActivity = activity
        mRotate = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.rotate_anim)
        mTeacherId = teacherId
    }

    /**
     * Types with no branch here (such as 0) are left as inflated, and a null items list becomes an
     * empty one.
     */
    override fun convert(helper: BaseViewHolder, item: SchoolResResponse.DataBean.ModulesBean) {
        when (item.item_type) {
            1 -> {
                initBanner(helper, item.items ?: arrayListOf())
            }
            2 -> {
                initNav(helper, item.items ?: arrayListOf())
            }
            5 -> {
                initClassic(helper, item)
            }
            17 ->{
                initTeacherRes(helper, item)
            }
        }
    }

    /**
     * Each poster goes through PictureQuality.s800 before loading, and banner clicks resolve by
     * index against the same banners list, so images and items stay aligned.
     */
    private fun initBanner(helper: BaseViewHolder, banners: List<SchoolResResponse.DataBean.ModulesBean.ItemsBean>) {
        val images = ArrayList<String>()
        for (bean in banners) {
            images.add(PictureQuality.s800(bean.poster))
        }
        // With no images the banner is left unconfigured.
        if (images.isEmpty()) return

        val view = helper.getView<Banner>(R.id.banner)
        // The banner is half as tall as the screen is wide; a 1080 px wide screen gives a 540 px
        // banner.
        val x = DisplayUtils.getWidthPx(mActivity!!) / 2
        val layoutParams = view.layoutParams
        layoutParams.height = x
        view.layoutParams = layoutParams


        view.setImageLoader(GlideImageLoader())

        view.setBannerStyle(1)
        view.setImages(images)

        view.isAutoPlay(true)

        // Auto-play advances every 3000 ms.
        view.setDelayTime(3000)
        view.setIndicatorGravity(6)
        // The listener's index is the banner position, which matches the banners list because
        // images was built from it in order.
        view.setOnBannerListener { doClick(banners[it]) }
        view.start()

    }

    /**
     * Splits the entries into pages of 8, each a 4-column grid, and shows them in a ViewPager with
     * a dot indicator.
     */
    private fun initNav(helper: BaseViewHolder, module: List<SchoolResResponse.DataBean.ModulesBean.ItemsBean>) {
        val vp = helper.getView<ViewPager>(R.id.vp_nav)
        // Ceiling division: 10 entries give 2 pages, 16 give 2 and 0 give none.
        val count: Int = if (module.size % 8 == 0) {
            module.size / 8
        } else {
            (module.size / 8) + 1
        }

        val viewList = ArrayList<View>()
        for (i in 0 until count) {
            val navView = LayoutInflater.from(mContext).inflate(R.layout.include_home_nav_item, null)
            val list = ArrayList<SchoolResResponse.DataBean.ModulesBean.ItemsBean>()
            // The last, partial page takes the remainder: with 10 entries, page 1 gets subList(8,
            // 10). A full page takes exactly 8, as page 1 of 16 takes subList(8, 16).
            if ((module.size > i * 8) && (module.size < ((i + 1) * 8))) {
                list.addAll(module.subList(i * 8, module.size))
            } else if ((module.size > i * 8) && module.size >= ((i + 1) * 8)) {
                list.addAll(module.subList(i * 8, (i + 1) * 8))
            }
            val rvNav = navView.findViewById<RecyclerView>(R.id.recyclerView)
            RvUtil.initRvGrid(rvNav, mContext, 4)
            val adapter = USchoolHomeNavAdapter(R.layout.item_nav, list)
            rvNav.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                doClick(list[position])
            }
            viewList.add(navView)
        }
        whenIndicatorMoreOne(helper, vp, count)
        // Keeping every page offscreen means the pre-inflated views are never destroyed and
        // re-added while swiping.
        vp.offscreenPageLimit = count
        vp.adapter = Companion.UPagerAdapter(viewList)
    }

    /**
     * Shows at most the first four items in a 2-column grid.
     */
    private fun initTeacherRes(helper: BaseViewHolder, item: SchoolResResponse.DataBean.ModulesBean){
        helper.setText(R.id.tv_type_name, item.name)
        val rv = helper.getView<RecyclerView>(R.id.recyclerView)
        RvUtil.initRvGrid(rv, mContext, 2)
        // The "more" text and arrow show only when moreData has entries; only then does tapping
        // the row open UTeacherResActivity.
        if (item.moreData.isEmpty()){
            helper.setGone(R.id.tv_more, false)
                .setGone(R.id.iv_more, false)
        }else{
            helper.setGone(R.id.tv_more, true)
                .setGone(R.id.iv_more, true)
            helper.getView<LinearLayout>(R.id.ll_more).setOnClickListener {
                mContext.startActivity<UTeacherResActivity>()
            }
        }
        // A list of 6 items shows subList(0, 4), a view of the first four rather than a new list;
        // a null or empty list shows nothing.
        val list = if (!item.items.isNullOrEmpty()) {
            if (item.items!!.size > 4) {
                item.items!!.subList(0, 4)
            } else {
                item.items!!
            }
        } else {
            ArrayList()
        }
        rv.adapter = SchoolTeacherResAdapter(R.layout.adapter_school_teacher_res_item, list)
    }

    /**
     * Shows numMax items at a time and lets the change button step through later pages, wrapping
     * back to the start.
     */
    private fun initClassic(helper: BaseViewHolder, item: SchoolResResponse.DataBean.ModulesBean) {
        // Counts how many pages have been shown so far; page n begins at numMax * index.
        val index = AtomicInteger(1)
        val itemList = ArrayList<SchoolResResponse.DataBean.ModulesBean.ItemsBean>()
        helper.setText(R.id.tv_type_name, item.name)
            .setGone(R.id.iv_more, false)
            .setGone(R.id.tv_more, false)
        // Hide the "more" entry when a teacher id is set
        if (!TextUtils.isEmpty(mTeacherId))helper.setGone(R.id.ll_more,false)
        // The change button appears only when there is more than one page of numMax.
        helper.setGone(R.id.ll_change, (item.items?.size ?: 0) > item.numMax)
        // The classic adapter shows itemList and clicks resolve against itemList, so both stay in
        // the same order.
        val adapter = USchoolHomeClassicAdapter(R.layout.adapter_famous_work, itemList, mTeacherId ?: "")
        val rv = helper.getView<RecyclerView>(R.id.recyclerView)
        RvUtil.initRvLinear(rv, mContext)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            doClick(itemList[position])
        }
        // Each press refills the same itemList that the adapter and the click listener read, then
        // calls notifyDataSetChanged.
        helper.getView<View>(R.id.ll_change).setOnClickListener {
            if (mRotate != null) {
                helper.getView<View>(R.id.iv_change).startAnimation(mRotate)
            }
            itemList.clear()
            // Trace with 10 items and numMax 4: the first press meets this branch (10 > 4 and 10 >
            // 8) and shows items 4 to 7 with index 2. The next press meets the following branch
            // and shows 8 and 9 with index 3.
            if (item.items!!.size > item.numMax * index.get() && item.items!!.size > item.numMax * (index.get() + 1)) {
                itemList.addAll(item.items!!.subList(item.numMax * index.get(), item.numMax * (index.get() + 1)))
                index.getAndIncrement()
                adapter.notifyDataSetChanged()
            } else if (item.items!!.size > item.numMax * index.get() && item.items!!.size <= item.numMax * (index.get() + 1)) {
                itemList.addAll(item.items!!.subList(item.numMax * index.get(), item.items!!.size))
                index.getAndIncrement()
                adapter.notifyDataSetChanged()
            } else if (item.items!!.size <= item.numMax) {
                itemList.addAll(item.items!!.subList(0, item.items!!.size))
                index.set(1)
                adapter.notifyDataSetChanged()
            } else {
                itemList.addAll(if (item.items!!.size > item.numMax) {
                    item.items!!.subList(0, item.numMax)
                } else {
                    item.items ?: ArrayList()
                })
                index.set(1)
                adapter.notifyDataSetChanged()
            }
        }
        // The first fill, done at bind time, matches the page that the index value 1 assumes is
        // already showing.
        itemList.clear()
        itemList.addAll(if ((item.items?.size ?: 0) > item.numMax) {
            item.items!!.subList(0, item.numMax)
        } else {
            item.items ?: ArrayList()
        })
    }

    /**
     * Hides the indicator when there are 0 or 1 pages. Otherwise it shows one dot per page, with
     * the first selected.
     */
    private fun whenIndicatorMoreOne(
        helper: BaseViewHolder,
        vp: ViewPager,
        moreNum: Int
    ) {
        vp.clearOnPageChangeListeners()
        val rvIndicator = helper.getView<RecyclerView>(R.id.recyclerView)
        if (moreNum <= 1) {
            rvIndicator.visibility = View.GONE
        } else {
            rvIndicator.visibility = View.VISIBLE
            // The span equals the page count, so every dot sits in a single row.
            RvUtil.initRvGrid(rvIndicator, mContext, moreNum)
            val indicatorItems = ArrayList<IndicatorItem>()
            for (i in 0 until moreNum) {
                indicatorItems.add(IndicatorItem(i == 0))
            }
            val indicatorAdapter = USchoolHomeIndicatorAdapter(R.layout.indicator_item, indicatorItems)
            rvIndicator.adapter = indicatorAdapter
            // Each bind's listener replaces the earlier ones, cleared above.
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Clears every dot and then marks only the selected page, so exactly one stays
                // highlighted.
                override fun onPageSelected(position: Int) {
                    for (item in indicatorItems) {
                        item.select = false
                    }
                    indicatorItems[position].select = true
                    indicatorAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Picks a destination from item.type: "classify", "classify_res" and "teacher_upload". Any
     * other type does nothing.
     */
    private fun doClick(item: SchoolResResponse.DataBean.ModulesBean.ItemsBean) {
        Log.d("show_lg10_school_type", "doClick: ${ClassOrJsonUtils.toJson(item)}")
        // A missing field, such as a null data on the "!!" dereferences, throws inside this block;
        // it is caught and printed, so the tap only logs.
        try {
            when (item.type) {
                "classify" -> {
                    val classifyId = item.data?.classify_id
                    val poster = item.poster
                    val title = item.name
                    val descr = item.descr
                    // Family accounts search in the org id given to setStudentSearchOrgID, or null
                    // if it was never set. Other users search in their own org.
                    val searchOrgId =  if (User.isFamily()) mStudentSearchOrgId else User.orgId()
                    mContext.startActivity<SchoolTeacherUploadNActivity>(
                        "poster" to poster, "title" to title,
                        "descr" to descr, "channel_id" to classifyId.toString()
                        ,"search_org_id" to searchOrgId
                    )
                }
                "classify_res" -> {
                    val intent = Intent(mContext, SchoolDetailNActivity::class.java)
                    intent.putExtra("poster", item.poster)
                    intent.putExtra("title", item.name)
                    intent.putExtra("descr", item.descr)
                    if (!TextUtils.isEmpty(mTeacherId))intent.putExtra("teacher_id", mTeacherId)
                    intent.putExtra("is_add_home", item.data!!.is_add_home)
                    intent.putExtra("is_top", item.data!!.is_top)
                    // Throws NullPointerException when classify_res_id is absent, and the catch
                    // below handles it.
                    val id: Long = Objects.requireNonNull(item.data?.classify_res_id) as Long
                    intent.putExtra("id", id)
                    mContext.startActivity(intent)
                }
                "teacher_upload" ->{
                    mContext.startActivity<MyResourceActivity>("classify_id" to item.data?.classify_id!!.toString(),"org_id_pub" to User.orgId().toString())
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // Org id searched in when the user is a family account
    fun setStudentSearchOrgID(orgId: String){
        mStudentSearchOrgId = orgId
    }

    companion object {
        /**
         * Holds views inflated ahead of time instead of creating them per position; each page is
         * the view itself, which is why isViewFromObject compares the view with the key object.
         */
        class UPagerAdapter(val views: List<View>) : PagerAdapter() {
            override fun getCount(): Int {
                return views.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            /**
             * Adds the pre-built view at this position and returns it as the page key that
             * destroyItem later removes.
             */
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(views[position])
                return views[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
    }

}
