/*
 * Builds the school resource home page as a multi-type list in which each module's item type picks
 * a layout and a binder: a banner, a paged navigation grid, a "classic" list that pages through
 * its items on a change button, or a teacher resource grid. Type 0 maps to an empty layout and
 * binds nothing. Clicks on banner, navigation and classic items all go through doClick, which
 * chooses the screen to open from the item's type string. The teacherId given at construction is
 * passed to the classic adapter and the detail screen and hides the classic module's more area.
 */
package com.xa.heard.adapter;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.activity.SchoolDetailActivity;
import com.xa.heard.model.bean.IndicatorItem;
import com.xa.heard.model.network.SchoolResResponse;
import com.xa.heard.ui.school.activity.MyResourceActivity;
import com.xa.heard.ui.school.activity.SchoolTeacherUploadActivity;
import com.xa.heard.ui.school.activity.UTeacherResActivity;
import com.xa.heard.utils.GlideImageLoader;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.RvUtil;
import com.xa.heard.utils.shared.User;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class SchoolResHomeAdapter extends BaseMultiItemQuickAdapter<SchoolResResponse.DataBean.ModulesBean, BaseViewHolder> {

    private AActivity activity;
    /**
     * Loaded once and reused by the change button of every classic module.
     */
    private Animation rotate;
    private String teacherId;

    public SchoolResHomeAdapter(List<SchoolResResponse.DataBean.ModulesBean> data, AActivity activity, String teacherId) {
        super(data);
        this.activity = activity;
        rotate = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotate_anim);
        this.teacherId = teacherId;
        // These type ids match the cases in convert; 5 and 17 share one layout, so both use its
        // title view and its rv_navigator list.
        addItemType(0, R.layout.include_null);
        addItemType(1, R.layout.include_home_banner);
        addItemType(2, R.layout.include_school_nav);
        addItemType(5, R.layout.include_home_list);
        addItemType(17, R.layout.include_home_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolResResponse.DataBean.ModulesBean item) {
        // Types with no case here, such as 0, are left with their layout unbound.
        switch (item.getItem_type()) {
            case 1:
                // A banner module must carry an items list, or requireNonNull throws.
                initBanner(helper, Objects.requireNonNull(item.getItems()));
                break;
            case 2:
                initNav(helper, item.getItems());
                break;
            case 5:
                initClassic(helper, item, item.getItems());
                break;
            case 17:
                initTeacherRes(helper, item, item.getItems());
                break;
        }
    }

    /**
     * 初始化 Banner
     */
    private void initBanner(BaseViewHolder helper, List<SchoolResResponse.DataBean.ModulesBean.ItemsBean> bannerData) {
        // 获取 ImageUrl
        List<String> bannerImgUrls = new ArrayList<>();
        for (SchoolResResponse.DataBean.ModulesBean.ItemsBean galleryDatum : bannerData) {
            bannerImgUrls.add(PictureQuality.s800(galleryDatum.getPoster()));
        }
        // With no items the banner view is left unconfigured.
        if (bannerImgUrls.isEmpty()) return;

        Banner banner = helper.getView(R.id.banner);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Half the screen width gives a 2:1 banner; a 1080 px wide screen yields 540 px.
        int height = metrics.widthPixels / 2;
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = height;
        banner.setLayoutParams(layoutParams);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片集合
        banner.setImages(bannerImgUrls);
        //设置是否自动轮播（不设置则默认自动）
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        banner.setOnBannerListener(bannerDatum -> {
            // The index refers to bannerData, in the same order the image URLs were built.
            SchoolResResponse.DataBean.ModulesBean.ItemsBean data = bannerData.get(bannerDatum);
            // Each item's getData must be non-null; requireNonNull throws here before doClick
            // runs.
            doClick(data, data.getType(), data.getName(), data.getPoster(), data.getDescr(), Objects.requireNonNull(data.getData()).getClassify_res_id(), Objects.requireNonNull(data.getData()).getClassify_id(), data.getRes_count());
        });
    }

    /**
     * 初始化功能区
     */
    private void initNav(BaseViewHolder helper, List<SchoolResResponse.DataBean.ModulesBean.ItemsBean> navData) {
        ViewPager viewPager = helper.getView(R.id.vp_nav);
        // 获取列表页数
        int pageCount;
        // Ceiling division by eight items per page: 8 items give 1 page, 9 give 2, none give 0.
        if (navData.size() % 8 == 0) {
            pageCount = navData.size() / 8;
        } else {
            pageCount = navData.size() / 8 + 1;
        }
        List<View> views = new ArrayList<>();
        for (int j = 0; j < pageCount; j++) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.include_home_nav_item, null);
            List<SchoolResResponse.DataBean.ModulesBean.ItemsBean> navList = new ArrayList<>();
            // Page j takes items j*8 up to the end or up to (j+1)*8; with 11 items page 0 gets 0–7
            // and page 1 gets 8–10.
            if (navData.size() > j * 8 && navData.size() < (j + 1) * 8) {
                navList.addAll(navData.subList(j * 8, navData.size()));
            } else if (navData.size() > j * 8 && navData.size() >= (j + 1) * 8) {
                navList.addAll(navData.subList(j * 8, (j + 1) * 8));
            }
            RecyclerView rvNav = inflate.findViewById(R.id.rv_navigator);
            // Four columns, so a full page of eight is two rows.
            RvUtil.initRvGrid(rvNav, mContext, 4);
            BaseQuickAdapter<SchoolResResponse.DataBean.ModulesBean.ItemsBean, BaseViewHolder> adapter = new SchoolResHomeNavAdapter(R.layout.item_nav, navList);
            rvNav.setAdapter(adapter);
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                // The position indexes this page's navList, not the whole navData.
                SchoolResResponse.DataBean.ModulesBean.ItemsBean data = navList.get(position);
                doClick(data, data.getType(), data.getName(), data.getPoster(), data.getDescr(), Objects.requireNonNull(data.getData()).getClassify_res_id(), Objects.requireNonNull(data.getData()).getClassify_id(), data.getRes_count());
            });
            views.add(inflate);
        }
        // 当 Indicator 数大于 1时
        whenIndicatorMoreOne(helper, viewPager, pageCount);
        // A limit equal to the page count keeps every page alive once built.
        viewPager.setOffscreenPageLimit(pageCount); // 预加载的页面数
        viewPager.setAdapter(new MyPagerAdapter(views));
    }

    /**
     * 当 Indicator >1
     */
    private void whenIndicatorMoreOne(BaseViewHolder helper, ViewPager viewPager, int pageCount) {
        // A recycled ViewPager may still hold the listener from an earlier bind, which would
        // update that bind's indicator list.
        viewPager.clearOnPageChangeListeners();
        RecyclerView rvIndicator = helper.getView(R.id.rv_navigator);
        if (pageCount <= 1) rvIndicator.setVisibility(View.GONE);
        else { // 当 Indicator >1 显示下横线
            rvIndicator.setVisibility(View.VISIBLE);
            // Indicator
            RvUtil.initRvGrid(rvIndicator, mContext, pageCount);
            List<IndicatorItem> data = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                // Only the first mark starts selected, matching the pager's initial page.
                data.add(new IndicatorItem(i == 0));
            }
            IndicatorAdapter indicatorAdapter = new IndicatorAdapter(R.layout.indicator_item, data);
            rvIndicator.setAdapter(indicatorAdapter);

            // ViewPager对应的监听事件设置
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Clearing every mark first leaves exactly the current page selected.
                    for (IndicatorItem datum : data) {
                        datum.select = false;
                    }
                    data.get(position).select = true;
                    indicatorAdapter.notifyDataSetChanged(); // 刷新Indicator
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * 初始化 老师资源
     */
    private void initTeacherRes(BaseViewHolder helper, SchoolResResponse.DataBean.ModulesBean data, List<SchoolResResponse.DataBean.ModulesBean.ItemsBean> itemData) {
        helper.setText(R.id.tv_type_name, data.getName());
        RvUtil.initRvGrid((RecyclerView) helper.getView(R.id.rv_navigator), mContext, 2);
        // With no more data the more label and icon are hidden and the click is removed; otherwise
        // tapping opens UTeacherResActivity.
        if (data.getMoreData().isEmpty()) {
            helper.setGone(R.id.tv_more, false).setGone(R.id.iv_more, false);
            helper.setOnClickListener(R.id.ll_more, null);
        } else {
            helper.setGone(R.id.tv_more, true).setGone(R.id.iv_more, true);
            helper.setOnClickListener(R.id.ll_more, v -> mContext.startActivity(new Intent(mContext, UTeacherResActivity.class)));
        }
        List<SchoolResResponse.DataBean.ModulesBean.ItemsBean> moreList;
        // At most four items are shown; subList is a view backed by itemData.
        if (itemData.size() > 4) {
            moreList = itemData.subList(0, 4);
        } else {
            moreList = itemData;
        }
        RecyclerView rvTeacherRes = helper.getView(R.id.rv_navigator);
        rvTeacherRes.setAdapter(new SchoolTeacherResAdapter(R.layout.adapter_school_teacher_res_item, moreList));
    }

    /**
     * 初始化 classic
     */
    private void initClassic(BaseViewHolder helper, SchoolResResponse.DataBean.ModulesBean module, List<SchoolResResponse.DataBean.ModulesBean.ItemsBean> classicData) {
        // 初始化 UI
        AtomicInteger j = new AtomicInteger(1);
        List<SchoolResResponse.DataBean.ModulesBean.ItemsBean> classicDataCurrent = new ArrayList<>();
        helper.setText(R.id.tv_type_name, module.getName())
                .setGone(R.id.iv_more, false).setGone(R.id.tv_more, false);
        // With a teacher id the whole more area is hidden.
        if (teacherId != null && !teacherId.isEmpty()) helper.setGone(R.id.ll_more, false);
        SchoolResHomeClassicAdapter adapter = new SchoolResHomeClassicAdapter(R.layout.adapter_famous_work, classicDataCurrent, this.teacherId);
        RecyclerView rvFamousWork = helper.getView(R.id.rv_navigator);
        RvUtil.initRvLinear(rvFamousWork, mContext);
        rvFamousWork.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            SchoolResResponse.DataBean.ModulesBean.ItemsBean data = classicDataCurrent.get(position);
            doClick(data, data.getType(), data.getName(), data.getPoster(), data.getDescr(), Objects.requireNonNull(data.getData()).getClassify_res_id(), Objects.requireNonNull(data.getData()).getClassify_id(), data.getRes_count());
        });
        // 换一换点击事件
        helper.getView(R.id.ll_change).setOnClickListener(v -> {
            if (rotate != null) {
                helper.getView(R.id.iv_change).startAnimation(rotate);
            }

            // Example with numMax 3 and 8 items: the first page shows 0–2 with j=1; taps then show
            // 3–5 (j=2), 6–7 (j=3), then the last branch wraps to 0–2 with j=1.
            if (classicData.size() > module.getNumMax() * j.get() && classicData.size() > module.getNumMax() * (j.get() + 1)) {
                classicDataCurrent.clear();
                classicDataCurrent.addAll(classicData.subList(module.getNumMax() * j.get(), module.getNumMax() * (j.get() + 1)));
                j.getAndIncrement();
            } else if (classicData.size() > module.getNumMax() * j.get() && classicData.size() <= module.getNumMax() * (j.get() + 1)) {
                classicDataCurrent.clear();
                classicDataCurrent.addAll(classicData.subList(module.getNumMax() * j.get(), classicData.size()));
                j.getAndIncrement();
            } else if (classicData.size() <= module.getNumMax()) {
                classicDataCurrent.clear();
                classicDataCurrent.addAll(classicData.subList(0, classicData.size()));
                j.set(1);
            } else {
                classicDataCurrent.clear();
                classicDataCurrent.addAll(classicData.size() > module.getNumMax() ? classicData.subList(0, module.getNumMax()) : classicData);
                j.set(1);
            }
            // The adapter holds classicDataCurrent itself, so changing that list in place and
            // notifying is enough.
            adapter.notifyDataSetChanged();
        });

        // Fills the first page, up to numMax items, into the list the adapter was built with.
        classicDataCurrent.clear();
        classicDataCurrent.addAll(classicData.size() > module.getNumMax() ? classicData.subList(0, module.getNumMax()) : classicData);
    }

    /**
     * Serves prebuilt page views: instantiateItem adds the stored view and destroyItem only
     * detaches it, so pages are never rebuilt.
     */
    private static class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its own view.
            return arg0 == arg1;
        }
    }

    /**
     * 模块对应所有点击切换
     *
     * @param itemType      模块对象
     * @param typeLows      类型
     * @param title         标题
     * @param poster        封面
     * @param descr         描述
     * @param classicResId  跳转对象id
     * @param classicId     分类ID
     * @param resCount      资源数目
     */
    private void doClick(SchoolResResponse.DataBean.ModulesBean.ItemsBean itemType, String typeLows, String title, String poster, String descr, Long classicResId, Long classicId, int resCount) {
        // The type string picks the target screen and any other type opens nothing; a
        // NullPointerException thrown inside, such as from a null getData or orgId, is caught and
        // no screen opens.
        try {
            if ("classify_res".equals(typeLows)) {
                Intent intent = new Intent(mContext, SchoolDetailActivity.class);
                intent.putExtra("poster", poster);
                intent.putExtra("title", title);
                intent.putExtra("descr", descr);
                if (teacherId != null && !teacherId.isEmpty()) {
                    intent.putExtra("teacher_id", teacherId);
                }
                // getData is dereferenced here, so a null value ends in the catch below.
                intent.putExtra("is_add_home", itemType.getData().is_add_home());
                intent.putExtra("is_top", itemType.getData().is_top());
                intent.putExtra("id", classicResId);
                mContext.startActivity(intent);
            } else if ("classify".equals(typeLows)) {
                Intent intent = new Intent(mContext, SchoolTeacherUploadActivity.class);
                intent.putExtra("poster", poster);
                intent.putExtra("title", title);
                intent.putExtra("descr", descr);
                intent.putExtra("channel_id", classicId);
                mContext.startActivity(intent);
            } else if ("teacher_upload".equals(typeLows)) {
                Intent intent = new Intent(mContext, MyResourceActivity.class);
                intent.putExtra("classify_id", classicId);
                // The organisation id is sent as a string.
                intent.putExtra("org_id_pub", User.orgId().toString());
                mContext.startActivity(intent);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
