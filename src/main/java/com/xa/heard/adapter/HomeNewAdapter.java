/*
 * Binds the home screen's list of modules to row layouts, choosing a layout from each module's
 * item type and filling that row with nested lists, image banners, a single album card or a paged
 * icon grid. convert dispatches each module to one init method for its type. Most rows send their
 * clicks through doClick, which turns a type string and a data string into a new screen, a web
 * page, a question-bank lookup, a play log or an event. Each "change batch" row keeps its own page
 * counter and visible sublist inside its click lambdas. The level-navigation row instead keeps
 * state in fields: the pager adapter, the indicator items and their adapter, with this adapter
 * registered as the pager's page listener to move the selected dot.
 */
package com.xa.heard.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.activity.AudioListActivity;
import com.xa.heard.activity.ChooseRegionActivity;
import com.xa.heard.activity.CultureActivity;
import com.xa.heard.activity.CultureNewActivity;
import com.xa.heard.activity.DayListNewActivity;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.DiscountActivity;
import com.xa.heard.activity.SchoolDetailActivity;
import com.xa.heard.activity.SeriseListActivity;
import com.xa.heard.activity.SeriseListActivityClassify;
import com.xa.heard.activity.TodayUpdateActivity;
import com.xa.heard.activity.VipActivity;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.activity.olympic.OlympicWebActivity;
import com.xa.heard.adapter.newadapter.ShareRankingListAdapter;
import com.xa.heard.eventbus.PlayDayListAll;
import com.xa.heard.eventbus.PlayDayListItem;
import com.xa.heard.model.bean.IndicatorItem;
import com.xa.heard.model.bean.shareranking.ShareRankingBean;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.manager.LogManager;
import com.xa.heard.model.network.HomeDataBean;
import com.xa.heard.model.network.SeriesRecord;
import com.xa.heard.ui.listeningtask.activity.student.StudyTaskListActivity;
import com.xa.heard.ui.listeningtask.activity.student.TeacherTaskInfoActivity;
import com.xa.heard.ui.mainlisten.fragment.UHomeFragment;
import com.xa.heard.ui.questionbank.activity.ListenPracticeServiceActivity;
import com.xa.heard.ui.questionbank.activity.QuestionBankDirectoryActivity;
import com.xa.heard.ui.questionbank.activity.WrongTopicConsolidateActivity;
import com.xa.heard.ui.questionbank.presenter.QuestionBankDirectoryPresenter;
import com.xa.heard.ui.school.activity.USchoolResActivity;
import com.xa.heard.ui.ts_relation.activity.TeacherListDataActivity;
import com.xa.heard.utils.ClassOrJsonUtils;
import com.xa.heard.utils.GlideImageLoader;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.RvUtil;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.rxjava.util.Channel;
import com.xa.heard.utils.rxjava.util.MyPagerAdapter;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.shared.task.StudyTaskShared;
import com.xa.heard.view.SendMessageCommunitor;
import com.xa.heard.widget.itemdecoration.MyDividerItemDecoration;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each module's item type selects both the layout registered in the constructor and the branch
 * taken in convert. As a ViewPager page listener, the adapter only reacts to the level-navigation
 * pager that setViewPagerData attaches it to.
 */
public class HomeNewAdapter extends BaseMultiItemQuickAdapter<HomeDataBean.ModulesBean, BaseViewHolder> implements ViewPager.OnPageChangeListener {
    /**
     * Used to measure the screen when sizing banners, and cast to SendMessageCommunitor when a
     * "res" item is clicked, so the host activity must implement that interface.
     */
    private Activity activity;
    /**
     * Stays null until a level-navigation grid first has more than one page. After that it is
     * reused, and only its data and span count are refreshed.
     */
    private IndicatorAdapter indicatorAdapter;
    /**
     * Replaced on every setViewPagerData call. Its null state on the first call decides that this
     * adapter is added as the pager's page listener, and that happens only once.
     */
    private MyPagerAdapter myPagerAdapter;
    /**
     * One entry per pager page. The same list is given to indicatorAdapter, and onPageSelected
     * indexes it by page position, so it must be refilled whenever the page count changes.
     */
    private List<IndicatorItem> indicatorItems = new ArrayList<>();
    /**
     * May be supplied as null, in which case initEndless creates it on first bind over
     * endlessList. Later binds reuse that instance.
     */
    private HomeEndlessAdapter homeEndlessAdapter;
    /**
     * Backs the endless row's adapter. Item clicks index into this same list, so positions stay in
     * step with what the adapter shows.
     */
    private List<HomeDataBean.HomeModuleBean> endlessList;
    /**
     * Optional. When it is null, the change-batch buttons swap items without spinning the icon.
     */
    private Animation rotate;
    /**
     * Used only by doClick to upload a local play record for "res" clicks.
     */
    private LogManager mLogManager;

    /**
     * data is the module list handed to the base adapter. The other arguments are kept for the row
     * binders described at their fields.
     */
    public HomeNewAdapter(List<HomeDataBean.ModulesBean> data, Activity activity, Animation rotate, LogManager mLogManager, HomeEndlessAdapter homeEndlessAdapter, List<HomeDataBean.HomeModuleBean> endlessList) {
        super(data);
        this.activity = activity;

        this.rotate = rotate;
        this.mLogManager = mLogManager;
        this.homeEndlessAdapter = homeEndlessAdapter;
        this.endlessList = endlessList;

        // Several types share one layout (4, 5, 8, 10, 12, 13, 16, 17 and 18 all use
        // include_home_list), so a layout id alone does not tell which binder ran. Type 0 gets an
        // empty layout and falls to the default branch in convert, which binds nothing.
        addItemType(0, R.layout.include_null);
        addItemType(1, R.layout.include_home_banner);//轮播
        addItemType(15, R.layout.include_home_vip);//开通vip
        addItemType(2, R.layout.include_home_nav);//导航
        addItemType(3, R.layout.home_today_list);//今日必听
        addItemType(4, R.layout.include_home_list);//名师读文章
        addItemType(5, R.layout.include_home_list);//名家经典
        addItemType(6, R.layout.include_home_banner);//轮播2
        addItemType(7, R.layout.include_home_region);//地区名师
        addItemType(8, R.layout.include_home_list);//无限轮播
        addItemType(9, R.layout.home_singel_channel);//单个专辑
        addItemType(10, R.layout.include_home_list);//资源播放列表
        addItemType(11, R.layout.home_singel_channel);//推荐专辑
        addItemType(12, R.layout.include_home_list);//常用
        addItemType(13, R.layout.include_home_list);//vip免费听
        addItemType(14, R.layout.include_home_level_nav);//分级导航
        addItemType(16, R.layout.include_home_list);//资源最新入库
        addItemType(18, R.layout.include_home_list);//阅读推荐
        addItemType(17, R.layout.include_home_list);//老师资源
        addItemType(19, R.layout.this_week_listen_study_item);//我的任务
        addItemType(20, R.layout.include_teacher_share_ranking);//分享排行榜
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeDataBean.ModulesBean item) {
        // Most branches wrap their binder in a try that only prints the stack trace, so a bad
        // module leaves its row partly bound instead of stopping the list. Types 14, 18, 19 and 20
        // are called without that wrapper.
        switch (item.getItem_type()) {
            case 1:
                try {
                    initBanner(helper, item.getItems()); //轮播
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    initNav(helper, item, item.getItems()); //导航
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    initTodayList(helper, item.getLeft_img(), item.getItems(), item); //今日必听
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    initMaster(helper, item, item.getItems()); //名师读文章
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    initClassic(helper, item, item.getItems()); //名家
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    initAdBanner(helper, item.getItems()); //广告轮播
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    initRegions(helper, item, item.getItems()); //地区名师
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    initEndless(helper, item); //底部无限轮播
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    initSingleChannel(helper, item); //单个专辑
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    initResList(helper, item, item.getItems());//资源列表
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    initSingleChannelTitle(helper, item); //顶部标题关于专辑资源
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    initUserCommonlyUsed(helper, item, item.getItems()); //常用
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                try {
                    initVipFree(helper, item, item.getItems()); //vip免费听
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                initLevelNav(helper, item);// 分级广播
                break;
            case 15:
                try {
                    // Type 15 binds nothing but a tap that opens the VIP screen.
                    helper.getView(R.id.cl_home_open_vip).setOnClickListener(view -> mContext.startActivity(new Intent(mContext, VipActivity.class))); //开通vip
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    initNewArrival(helper, item, item.getItems());//资源最新入库
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {
                    initTeacherRes(helper, item, item.getItems());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                initReadList(helper, item, item.getItems());
                break;
            case 19:
                initTaskInfo(helper, item, item.getItems());
                break;
                case 20:
                    initShareRankingListInfo(helper, item, item.getItems());
                    break;
            default:
                break;
        }
    }


    /**
     * The section title comes from getModuleName, unlike the other list rows, which use getName.
     * The see-all controls are always hidden here. Item clicks pass a null id to doClick, so
     * routing depends only on each item's type and data.
     */
    private void initReadList(BaseViewHolder helper, HomeDataBean.ModulesBean item, List<HomeDataBean.HomeModuleBean> items) {
        helper.setText(R.id.tv_type_name, item.getModuleName());
        helper.setGone(R.id.tv_see_all, false);
        helper.setGone(R.id.iv_more, false);
        // An empty listener replaces any header click left on a recycled row by another binder
        // that shares this layout.
        helper.setOnClickListener(R.id.d, view -> {

        });
        ReadListAdapter adapter = new ReadListAdapter(items);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            HomeDataBean.HomeModuleBean module = items.get(position);
            doClick(null, module.getType(), module.getData(), module.getName(), module.getPic());
        });
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        RvUtil.initRvLinear(recyclerView, mContext);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows only the first task that is not finished, meaning finish differs from total. For tasks
     * [3/3, 2/5], the first is skipped and the second shows a progress bar at 2 of 5 and the text
     * "40%" (2*100/5 in integer division). When every task is finished, the last iteration hides
     * the title, more link and card. An empty list leaves their visibility as it was.
     */
    private void initTaskInfo(BaseViewHolder helper, HomeDataBean.ModulesBean modulesBean, List<HomeDataBean.HomeModuleBean> items) {
        for (int i = 0; i < items.size(); i++) {
            HomeDataBean.HomeModuleBean moduleBean = items.get(i);
            if (moduleBean.getFinish() == moduleBean.getTotal()) {
                if (i + 1 == items.size()) {
                    helper.getView(R.id.tv_title_task).setVisibility(View.GONE);
                    helper.getView(R.id.tv_more_task).setVisibility(View.GONE);
                    helper.getView(R.id.card_view_task).setVisibility(View.GONE);
                }
                continue;
            }
            helper.getView(R.id.tv_title_task).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_more_task).setVisibility(View.VISIBLE);
            helper.getView(R.id.card_view_task).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_study_title_task, moduleBean.getTaskInfo().getTaskName());
            // The daily badge shows only for taskType 0.
            helper.getView(R.id.tv_daily_task).setVisibility(moduleBean.getTaskInfo().getTaskType() == 0 ? View.VISIBLE : View.GONE);
            ProgressBar progressBar = helper.getView(R.id.progressBar_task);
            progressBar.setMax(moduleBean.getTotal());
            progressBar.setProgress(moduleBean.getFinish());
            helper.setText(R.id.tv_progress_task, moduleBean.getFinish() * 100 / moduleBean.getTotal() + "%");
            helper.setText(R.id.textView33_task, TimeUtils.formatTimeTZ(moduleBean.getTaskInfo().getEndTime()));
            // The listener captures this iteration's moduleBean, and the break below ends the
            // loop, so the card always opens the task that is displayed.
            helper.getView(R.id.cl_item_task_container_task).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on the same view id inside AntiShake's window is dropped, so it
                    // does not open a duplicate task screen.
                    if (AntiShake.instance().check(v.getId())) {  //判断是否多次点击
                        return;
                    }
                    if (items.isEmpty()) {
                        return;
                    }
                    Intent intent = new Intent(mContext, TeacherTaskInfoActivity.class);
                    // The task is converted to its task-list form and passed as JSON, together
                    // with the child id currently stored in StudyTaskShared.
                    intent.putExtra("task_data", ClassOrJsonUtils.Companion.toJson(moduleBean.convertToTaskListData()));
                    intent.putExtra("select_student_id", StudyTaskShared.getCurrentStudyTaskChildId());
                    mContext.startActivity(intent);
                }
            });
            break;
        }
        // Bound even when every task is finished and the link is hidden, so it has a target
        // whenever it is shown again.
        helper.getView(R.id.tv_more_task).setOnClickListener(v -> mContext.startActivity(new Intent(mContext, StudyTaskListActivity.class)));
    }

    /**
     * Ranks are assigned from 1 in list order. For three items, the ranks are 1, 2 and 3 in that
     * order, with no sorting by clicks or shares. An empty list returns before the RecyclerView is
     * touched, so a recycled row keeps whatever adapter it had.
     */
    private void initShareRankingListInfo(BaseViewHolder helper, HomeDataBean.ModulesBean modulesBean, List<HomeDataBean.HomeModuleBean> items) {
        List<ShareRankingBean> list = new ArrayList<>();
        int i = 1;
        if (items.isEmpty()) {
            return;
        }
        for (HomeDataBean.HomeModuleBean moduleBean : items) {
            ShareRankingBean shareRankingBean = new ShareRankingBean(i, moduleBean.getRes_id(), moduleBean.getRes_name(), moduleBean.getClick_num(), moduleBean.getShare_num());
            list.add(shareRankingBean);
            i++;
        }
        ShareRankingListAdapter shareRankingListAdapter = new ShareRankingListAdapter(R.layout.share_ranking_item, list);
        RecyclerView recyclerView = helper.getView(R.id.rv_share_list);
        RvUtil.initRvLinear(recyclerView, mContext);
        recyclerView.setAdapter(shareRankingListAdapter);
    }

    /**
     * The header opens TodayUpdateActivity with the module id under the key "moudle_id", but only
     * when both more_data and more_type are non-empty. Otherwise the see-all controls are hidden
     * and an empty listener replaces any recycled one.
     */
    private void initNewArrival(BaseViewHolder helper, HomeDataBean.ModulesBean modulesBean, List<HomeDataBean.HomeModuleBean> items) {
        helper.setText(R.id.tv_type_name, modulesBean.getName());
        if (TextUtils.isEmpty(modulesBean.getMore_data()) || TextUtils.isEmpty(modulesBean.getMore_type())) {
            helper.setGone(R.id.tv_see_all, false);
            helper.setGone(R.id.iv_more, false);
            helper.setOnClickListener(R.id.d, view -> {
            });
        } else {
            helper.setGone(R.id.tv_see_all, true);
            helper.setGone(R.id.iv_more, true);
            helper.setOnClickListener(R.id.d, view -> {
                Intent intent = new Intent(mContext, TodayUpdateActivity.class);
                intent.putExtra("moudle_id", modulesBean.getModule_id());
                mContext.startActivity(intent);
            });
        }
        // more_data is passed to the row adapter along with the items, and the extra true argument
        // selects a different constructor from the one initResList uses.
        HomeResListAdapter adapter = new HomeResListAdapter(R.layout.adapter_today_res_list, items, modulesBean.getMore_data(), true);
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        RvUtil.initRvLinear(recyclerView, mContext);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The see-all header routes through doClick with this module's more fields and a 500-sized
     * left image. The list shows a window of at most four items that starts at the last
     * recommended resource.
     */
    private void initResList(BaseViewHolder helper, HomeDataBean.ModulesBean modulesBean, List<HomeDataBean.HomeModuleBean> items) {
        helper.setText(R.id.tv_type_name, modulesBean.getName());
        if (TextUtils.isEmpty(modulesBean.getMore_data()) || TextUtils.isEmpty(modulesBean.getMore_type())) {
            helper.setGone(R.id.tv_see_all, false);
            helper.setGone(R.id.iv_more, false);
            helper.setOnClickListener(R.id.d, view -> {

            });
        } else {
            helper.setGone(R.id.tv_see_all, true);
            helper.setGone(R.id.iv_more, true);
            helper.setOnClickListener(R.id.d, view -> doClick(modulesBean.getModule_id(), modulesBean.getMore_type(), modulesBean.getMore_data(), modulesBean.getName(), PictureQuality.s500(modulesBean.getLeft_img())));
        }

        // 从上次推荐的资源开始，循环取4个
        List<HomeDataBean.HomeModuleBean> list = new ArrayList<>();
        // Stays 0 when no item's res_id matches User.lastRecommedId(), so the window then starts
        // at the first item.
        int lastPos = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getRes_id() == User.lastRecommedId().longValue()) {
                lastPos = i;
                break;
            }
        }
        // When the window fits, it takes four items straight from lastPos. Otherwise it takes the
        // rest of the list and wraps to the front. With 6 items and lastPos 4, it takes indices 4
        // and 5, then 0 and 1 (min(4, 4+4-6)=2). With 3 items and lastPos 0, the wrap length is
        // min(0, 1)=0, so the row shows 3 items with no repeats.
        if (lastPos + 4 < items.size()) {
            list.addAll(items.subList(lastPos, lastPos + 4));
        } else {
            list.addAll(items.subList(lastPos, items.size()));
            list.addAll(items.subList(0, Math.min(lastPos, lastPos + 4 - items.size())));
        }

        HomeResListAdapter adapter = new HomeResListAdapter(R.layout.adapter_today_res_list, list, modulesBean.getMore_data());
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        RvUtil.initRvLinear(recyclerView, mContext);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows only the first item, and an empty list returns before any view is set. The cover image
     * is the only tap target, and it routes the item through doClick.
     */
    private void initSingleChannel(BaseViewHolder helper, HomeDataBean.ModulesBean item) {
        if (item.getItems().isEmpty()) {
            return;
        }
        HomeDataBean.HomeModuleBean module = item.getItems().get(0);  //每期固定1个
        TextView tv_tip = helper.getView(R.id.tv_tip);
        // Channel sets the tip text and then its icon (listen or buy) from the module's purchase
        // state.
        Channel.showHomeBuyTip(tv_tip, module);
        Channel.homeBuyTipIcon(tv_tip, R.mipmap.icon_listen, R.mipmap.icon_buy_2, module);
        helper.setOnClickListener(R.id.iv_pic, view -> doClick(module.getId(), module.getType(), module.getData(), module.getName(), module.getPic()));

        ImageLoadUtils.loadImage(mContext, module.getPic(), (ImageView) helper.getView(R.id.iv_pic));

        // The sum_set string is used as a template whose "_" is replaced by the resource count.
        helper.setText(R.id.tv_sets, mContext.getString(R.string.sum_set).replace("_", module.getRes_count() + "")).setText(R.id.tv_channel_title, module.getName()).setText(R.id.tv_channel_info, module.getChannel_desc());
        // setGone(id, true) makes the view visible, so the new badge shows when
        // Channel.homeNewFlag returns true.
        helper.setGone(R.id.iv_new, Channel.homeNewFlag(module));
        showSingleChannelStyle(helper, module);
    }

    /**
     * Binds the same single-album card as initSingleChannel, with a section header above it. The
     * header is bound before the empty check, so a module with no items still shows its title and
     * see-all state.
     */
    private void initSingleChannelTitle(BaseViewHolder helper, HomeDataBean.ModulesBean item) {
        helper.setGone(R.id.d, true);
        helper.setText(R.id.tv_type_name, item.getName());
        if (TextUtils.isEmpty(item.getMore_data()) || TextUtils.isEmpty(item.getMore_type())) {
            helper.setGone(R.id.tv_see_all, false);
            helper.setGone(R.id.iv_more, false);
            helper.setOnClickListener(R.id.d, view -> {

            });
        } else {
            helper.setGone(R.id.tv_see_all, true);
            helper.setGone(R.id.iv_more, true);
            helper.setOnClickListener(R.id.d, view -> doClick(item.getModule_id(), item.getMore_type(), item.getMore_data(), item.getName(), PictureQuality.s500(item.getLeft_img())));
        }
        if (item.getItems().isEmpty()) {
            return;
        }
        HomeDataBean.HomeModuleBean module = item.getItems().get(0);  //每期固定1个
        TextView tv_tip = helper.getView(R.id.tv_tip);
        Channel.showHomeBuyTip(tv_tip, module);
        Channel.homeBuyTipIcon(tv_tip, R.mipmap.icon_listen, R.mipmap.icon_buy_2, module);
        helper.setOnClickListener(R.id.iv_pic, view -> doClick(module.getId(), module.getType(), module.getData(), module.getName(), module.getPic()));

        ImageLoadUtils.loadImage(mContext, module.getPic(), (ImageView) helper.getView(R.id.iv_pic));

        helper.setText(R.id.tv_sets, mContext.getString(R.string.sum_set).replace("_", module.getRes_count() + "")).setText(R.id.tv_channel_title, module.getName()).setText(R.id.tv_channel_info, module.getChannel_desc());
        helper.setGone(R.id.iv_new, Channel.homeNewFlag(module));

        showSingleChannelStyle(helper, module);
    }

    /**
     * Chooses the corner flag and the price or borrow labels, and the later checks override the
     * earlier ones. A free module shows the free icon. For a test user, a purchased module shows
     * the subscript icon with prices hidden. Otherwise positive prices are shown and the flag is
     * hidden. For any user who is not a test user, the flag stays visible only for free modules.
     */
    private void showSingleChannelStyle(BaseViewHolder helper, HomeDataBean.HomeModuleBean module) {
        ImageView imageView = helper.getView(R.id.iv_flag);
        // Every call first makes the flag visible, so a recycled card does not keep a hidden flag
        // from its previous module.
        imageView.setVisibility(View.VISIBLE);
        if (Channel.homeFreeFlag(module)) {
            imageView.setImageResource(R.mipmap.icon_free);
        } else {
            if (User.isTestUser() && module.getPurchased() == 1) { // 已经购买
                imageView.setImageResource(R.mipmap.icon_subscript);
                List<View> toHide = new ArrayList<>();
                toHide.add(helper.getView(R.id.tv_price));
                toHide.add(helper.getView(R.id.tv_borrow));
                Channel.hideAboutPrice(toHide);
            } else {
                if (User.isTestUser() && module.getPrice() > 0) {
                    helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_price, "￥" + module.getPrice());
                }
                if (User.isTestUser() && module.getBorrow_price() > 0.0F) {
                    helper.getView(R.id.tv_borrow).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_borrow, mContext.getString(R.string.borrow_ensure_res_much_day).replace("*", module.getBorrow_price() + ""));
                }
                imageView.setVisibility(View.GONE);
            }
        }
        // For a test user, an empty pay_mode or "vipFree" overrides the branch above. Prices and
        // borrow text are hidden, and a non-zero price switches the flag to the VIP image, even
        // over a free or purchased icon.
        if (User.isTestUser() && (TextUtils.isEmpty(module.getPay_mode()) || "vipFree".equals(module.getPay_mode()))) { // vip 付费跟随价格走
            if (module.getPrice() != 0.0F) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.img_vipzx);
            }
            List<View> toHide = new ArrayList<>();
            toHide.add(helper.getView(R.id.tv_price));
            toHide.add(helper.getView(R.id.tv_borrow));
            Channel.hideAboutPrice(toHide);
        }
        // borrow_state 1 replaces the borrow text set above with the "borrow now" wording. If the
        // price was hidden above, the replaced text is set on a hidden view.
        if (User.isTestUser() && module.getBorrow_state() == 1) { //免费借听
            helper.setText(R.id.tv_borrow, R.string.now_borrow);
        }
    }

    /**
     * User-guide banners are shown only while their guide_time is greater than UHomeFragment's
     * mTemp. An empty guide_time counts as 0, and a value that does not parse is skipped. All
     * other banners are kept. Nothing is bound when no banner survives.
     */
    private void initBanner(BaseViewHolder helper, List<HomeDataBean.HomeModuleBean> items) {
        List<String> imageUrls = new ArrayList<>();
        List<HomeDataBean.HomeModuleBean> banners = new ArrayList<>();
        for (HomeDataBean.HomeModuleBean item : items) {
            if ("user_guide".equals(item.getType())) {
                try {
                    // Long.valueOf throws NumberFormatException for non-numeric text, and the
                    // catch below turns that into skipping this banner.
                    Long guideTime = Long.valueOf("".equals(item.getGuide_time()) ? "0" : item.getGuide_time());
                    Long mTemp = Long.valueOf(UHomeFragment.Companion.getMTemp());
                    if (guideTime > mTemp) {
                        banners.add(item);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    continue;
                }
            } else {
                banners.add(item);
            }
        }
        // imageUrls is built from the filtered banners, not from items, so a banner's click
        // position indexes the same list its image came from.
        for (HomeDataBean.HomeModuleBean banner : banners) {
            imageUrls.add(PictureQuality.s800(banner.getPic()));
        }
        if (imageUrls.isEmpty()) {
            return;
        }
        Banner banner = helper.getView(R.id.banner);
        //获取当前的窗口管理对象
        WindowManager wm = activity.getWindowManager();
        //获取屏幕大小
        Display defaultDisplay = wm.getDefaultDisplay();
        //获取手机屏幕大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //把屏幕高和宽分别给metrics
        defaultDisplay.getMetrics(displayMetrics);

        // Gives the banner a 2:1 width-to-height ratio. On a 1080-pixel-wide screen, the height is
        // set to 540 pixels.
        int height = displayMetrics.widthPixels / 2;
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = height;
        banner.setLayoutParams(layoutParams);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片集合
        banner.setImages(imageUrls);
        //设置自动轮播和轮播时间
        banner.isAutoPlay(true);
        // Auto-play advances every 3000 milliseconds.
        banner.setDelayTime(3000);

        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.start();
        //设置点击事件

        banner.setOnBannerListener(position -> {
            // position indexes the filtered banners list, which matches the order of the images
            // handed to setImages.
            HomeDataBean.HomeModuleBean item = banners.get(position);
            doClick(item.getId(), item.getType(), item.getData(), item.getName(), item.getPic());
        });
    }

    /**
     * The column count comes from the module's reserve1 text, but it is used only when it is
     * smaller than the number of items. Otherwise, or when reserve1 is not a number, 4 columns are
     * used.
     */
    private void initNav(BaseViewHolder helper, HomeDataBean.ModulesBean type, List<HomeDataBean.HomeModuleBean> items) {
        HomeNavAdapter navAdapter = new HomeNavAdapter(R.layout.item_nav, items);
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        int spanCount = 4;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as non-numeric text,
            // so both fall back to 4. For example, reserve1 "5" with 8 items gives 5 columns,
            // while "5" with 3 items gives 4.
            int num = Integer.parseInt(type.getReserve1());
            spanCount = num < items.size() ? num : 4;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        RvUtil.initRvGrid(recyclerView, mContext, spanCount);
        recyclerView.setAdapter(navAdapter);
        navAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeDataBean.HomeModuleBean item = items.get(position);
            doClick(item.getId(), item.getType(), item.getData(), item.getName(), item.getPic());
        });
    }

    /**
     * Playback is not started here. Both buttons post EventBus events for whatever subscriber
     * plays the day list. The see-all link opens the full day list instead.
     */
    private void initTodayList(BaseViewHolder helper, String left_img, List<HomeDataBean.HomeModuleBean> items, HomeDataBean.ModulesBean type) {
        ImageView iv_today_list = helper.getView(R.id.iv_today_list);
        ImageLoadUtils.loadImage(mContext, PictureQuality.s500(left_img), iv_today_list);
        helper.setText(R.id.tv_today_list, type.getName());
        helper.setOnClickListener(R.id.bt_play_all, view -> {
            // Every item's res_id is added as a string, in list order, so "play all" queues the
            // whole row in the order shown.
            PlayDayListAll event = new PlayDayListAll();
            event.ids.clear();
            for (HomeDataBean.HomeModuleBean dayListAllBean : items) {
                event.ids.add(String.valueOf(dayListAllBean.getRes_id()));
            }
            EventBus.getDefault().post(event);
        }).setOnClickListener(R.id.ll_see_all_today_list, view -> {
            // A repeated tap on the link inside AntiShake's window is ignored, so the day-list
            // screen is not opened twice.
            if (AntiShake.instance().check(view.getId())) return;  //防止重复点击
            mContext.startActivity(new Intent(mContext, DayListNewActivity.class));
        });
        HomeTodayAdapter adapter = new HomeTodayAdapter(R.layout.adapter_home_today_list, items);
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        RvUtil.initRvLinear(recyclerView, mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            PlayDayListItem event = new PlayDayListItem();
            // A single item tap posts only that item's res_id, in a PlayDayListItem event.
            event.id = items.get(position).getRes_id();
            EventBus.getDefault().post(event);
        });
    }

    /**
     * The header is hidden only when functionality is 0 and either more field is empty. With the
     * more fields present, the header routes through them. With them empty but functionality set,
     * generateMoreType supplies the type and data is null, so doClick takes its no-data branch.
     */
    private void initMaster(BaseViewHolder helper, HomeDataBean.ModulesBean type, List<HomeDataBean.HomeModuleBean> items) {
        helper.setText(R.id.tv_type_name, type.getName());
        boolean isMoreEmpty = TextUtils.isEmpty(type.getMore_data()) || TextUtils.isEmpty(type.getMore_type());
        if (type.getFunctionality() == 0 && isMoreEmpty) {
            helper.setGone(R.id.tv_see_all, false);
            helper.setGone(R.id.iv_more, false);
            helper.setOnClickListener(R.id.d, view -> {

            });
        } else {
            helper.setGone(R.id.tv_see_all, true);
            helper.setGone(R.id.iv_more, true);
            if (!isMoreEmpty) {
                helper.setOnClickListener(R.id.d, view -> doClick(type.getModule_id(), type.getMore_type(), type.getMore_data(), type.getName(), type.getLeft_img()));
            } else {
                helper.setOnClickListener(R.id.d, view -> doClick(null, generateMoreType(type), null, type.getName(), null));
            }
        }
        HomeMasterAdapter adapter = new HomeMasterAdapter(R.layout.adapter_teacher_read, items);
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        // The list scrolls horizontally, and nested scrolling is off so it does not take vertical
        // scrolls from the outer home list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            HomeDataBean.HomeModuleBean item = items.get(position);
            doClick(item.getId(), item.getType(), item.getData(), item.getName(), item.getPic());
        });
    }

    /**
     * Shows the items in batches of 4 in a two-column grid, with a change-batch button that cycles
     * through the batches. The header follows the same see-all rule as initMaster.
     */
    private void initUserCommonlyUsed(BaseViewHolder helper, HomeDataBean.ModulesBean type, List<HomeDataBean.HomeModuleBean> items) {
        // Counts batches already shown and lives only in this bind's click lambda, so rebinding
        // the row starts over from the first batch.
        AtomicInteger page = new AtomicInteger(1);
        helper.setText(R.id.tv_type_name, type.getName());
        boolean isMoreEmpty = TextUtils.isEmpty(type.getMore_data()) || TextUtils.isEmpty(type.getMore_type());
        if (type.getFunctionality() == 0 && isMoreEmpty) {
            helper.setGone(R.id.tv_see_all, false);
            helper.setGone(R.id.iv_more, false);
            helper.setOnClickListener(R.id.d, view -> {

            });
        } else {
            helper.setGone(R.id.tv_see_all, true);
            helper.setGone(R.id.iv_more, true);
            if (!isMoreEmpty) {
                helper.setOnClickListener(R.id.d, view -> doClick(type.getModule_id(), type.getMore_type(), type.getMore_data(), type.getName(), type.getLeft_img()));
            } else {
                helper.setOnClickListener(R.id.d, view -> doClick(null, generateMoreType(type), null, type.getName(), null));
            }
        }
        // Holds only the visible batch. Item clicks index into this list, not items, so position 0
        // of the second batch is items[4].
        List<HomeDataBean.HomeModuleBean> newItems = new ArrayList<>();
        HomeCommonlyAdapter adapter = new HomeCommonlyAdapter(R.layout.adapter_home_commonly, newItems);
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        MyDividerItemDecoration itemDecoration = new MyDividerItemDecoration(mContext, 0);
        itemDecoration.setGravity(3);
        itemDecoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));
        itemDecoration.setSize(mContext.getResources(), R.dimen.dp_9);
        // Removes the first existing decoration before adding the new one, so rebinding a recycled
        // row does not stack extra spacing on every bind.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(itemDecoration);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            HomeDataBean.HomeModuleBean item = newItems.get(position);
            doClick(item.getId(), item.getType(), item.getData(), item.getName(), item.getPic());
        });

        helper.setGone(R.id.ll_change, true);
        // With 4 or fewer items everything fits in one batch, so the change button is hidden.
        if (items.size() <= 4) {
            helper.setGone(R.id.ll_change, false);
        }
        // 换一批：每次展示下一组4个
        helper.getView(R.id.ll_change).setOnClickListener(v -> {
            if (rotate != null) {
                helper.getView(R.id.iv_change).startAnimation(rotate);
            }
            // Cycles through the batches. With 10 items: page 1 shows [4,8) and becomes 2, page 2
            // shows [8,10) and becomes 3, and page 3 matches neither range and returns to [0,4)
            // with the page reset to 1.
            if (items.size() > page.get() * 4 && items.size() > (page.get() + 1) * 4) {
                newItems.clear();
                newItems.addAll(items.subList(page.get() * 4, (page.get() + 1) * 4));
                page.getAndIncrement();
            } else if (items.size() > page.get() * 4 && items.size() <= (page.get() + 1) * 4) {
                newItems.clear();
                newItems.addAll(items.subList(page.get() * 4, items.size()));
                page.getAndIncrement();
            } else if (items.size() <= 4) {
                newItems.clear();
                newItems.addAll(items.subList(0, items.size()));
                page.set(1);
            } else {
                newItems.clear();
                newItems.addAll(items.size() > 4 ? items.subList(0, 4) : items);
                page.set(1);
            }
            // The list is mutated in place, so the adapter must be told to redraw the whole grid.
            adapter.notifyDataSetChanged();
        });
        // Fills the first batch after the listeners are set. At most four items are shown until
        // the button is used.
        newItems.clear();
        newItems.addAll(items.size() > 4 ? items.subList(0, 4) : items);
    }

    /**
     * Same batch cycling as initUserCommonlyUsed, but in batches of 6 shown in three columns. The
     * header follows initMaster's see-all rule.
     */
    private void initVipFree(BaseViewHolder helper, HomeDataBean.ModulesBean type, List<HomeDataBean.HomeModuleBean> items) {
        AtomicInteger page = new AtomicInteger(1);
        helper.setText(R.id.tv_type_name, type.getName());
        boolean isMoreEmpty = TextUtils.isEmpty(type.getMore_data()) || TextUtils.isEmpty(type.getMore_type());
        if (type.getFunctionality() == 0 && isMoreEmpty) {
            helper.setGone(R.id.tv_see_all, false);
            helper.setGone(R.id.iv_more, false);
            helper.setOnClickListener(R.id.d, view -> {

            });
        } else {
            helper.setGone(R.id.tv_see_all, true);
            helper.setGone(R.id.iv_more, true);
            if (!isMoreEmpty) {
                helper.setOnClickListener(R.id.d, view -> doClick(type.getModule_id(), type.getMore_type(), type.getMore_data(), type.getName(), type.getLeft_img()));
            } else {
                helper.setOnClickListener(R.id.d, view -> doClick(null, generateMoreType(type), null, type.getName(), null));
            }
        }

        List<HomeDataBean.HomeModuleBean> newItems = new ArrayList<>();
        HomeVipFreeAdapter adapter = new HomeVipFreeAdapter(R.layout.adapter_home_vip_free, newItems);
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        MyDividerItemDecoration itemDecoration = new MyDividerItemDecoration(mContext, 0);
        itemDecoration.setGravity(3);
        itemDecoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));
        itemDecoration.setSize(mContext.getResources(), R.dimen.dp_9);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            HomeDataBean.HomeModuleBean item = newItems.get(position);
            doClick(item.getId(), item.getType(), item.getData(), item.getName(), item.getPic());
        });
        helper.setGone(R.id.ll_change, true);
        // With 6 or fewer items there is only one batch, so the change button is hidden.
        if (items.size() <= 6) {
            helper.setGone(R.id.ll_change, false);
        }
        // 换一批：每次展示下一组6个
        helper.getView(R.id.ll_change).setOnClickListener(v -> {
            if (rotate != null) {
                helper.getView(R.id.iv_change).startAnimation(rotate);
            }
            // With 14 items, clicks show [6,12), then [12,14), then return to [0,6) with the page
            // reset to 1.
            if (items.size() > page.get() * 6 && items.size() > (page.get() + 1) * 6) {
                newItems.clear();
                newItems.addAll(items.subList(page.get() * 6, (page.get() + 1) * 6));
                page.getAndIncrement();
            } else if (items.size() > page.get() * 6 && items.size() <= (page.get() + 1) * 6) {
                newItems.clear();
                newItems.addAll(items.subList(page.get() * 6, items.size()));
                page.getAndIncrement();
            } else if (items.size() <= 6) {
                newItems.clear();
                newItems.addAll(items.subList(0, items.size()));
                page.set(1);
            } else {
                newItems.clear();
                newItems.addAll(items.size() > 6 ? items.subList(0, 6) : items);
                page.set(1);
            }
            adapter.notifyDataSetChanged();
        });
        newItems.clear();
        newItems.addAll(items.size() > 6 ? items.subList(0, 6) : items);
    }

    /**
     * Batch size here is the module's getNumMax instead of a fixed count, and the list is
     * vertical. The header is shown only when both more fields are non-empty, and it then routes
     * through them.
     */
    private void initClassic(BaseViewHolder helper, HomeDataBean.ModulesBean type, List<HomeDataBean.HomeModuleBean> items) {
        AtomicInteger page = new AtomicInteger(1);
        List<HomeDataBean.HomeModuleBean> newItems = new ArrayList<>();
        helper.setText(R.id.tv_type_name, type.getName());
        boolean isMoreEmpty = TextUtils.isEmpty(type.getMore_data()) || TextUtils.isEmpty(type.getMore_type());
        if (!TextUtils.isEmpty(type.getMore_data()) && !TextUtils.isEmpty(type.getMore_type())) {
            helper.setGone(R.id.tv_see_all, true);
            helper.setGone(R.id.iv_more, true);
            if (!isMoreEmpty) {
                helper.setOnClickListener(R.id.d, view -> doClick(type.getModule_id(), type.getMore_type(), type.getMore_data(), type.getName(), type.getLeft_img()));
            } else {
                helper.getView(R.id.d).setOnClickListener(view -> doClick(type.getModule_id(), generateMoreType(type), type.getMore_data(), type.getName(), PictureQuality.s500(type.getLeft_img())));
            }
        } else {
            helper.setGone(R.id.tv_see_all, false);
            helper.setGone(R.id.iv_more, false);
            helper.getView(R.id.d).setOnClickListener(view -> {

            });
        }
        helper.setGone(R.id.ll_change, true);
        // With no more than numMax items there is a single batch, so the button is hidden.
        if (items.size() <= type.getNumMax()) {
            helper.setGone(R.id.ll_change, false);
        }
        HomeClassicAdapter adapter = new HomeClassicAdapter(R.layout.adapter_famous_work, newItems);
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        RvUtil.initRvLinear(recyclerView, mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            HomeDataBean.HomeModuleBean item = newItems.get(position);
            doClick(item.getId(), item.getType(), item.getData(), item.getName(), item.getPic());
        });
        helper.getView(R.id.ll_change).setOnClickListener(v -> {
            if (rotate != null) {
                helper.getView(R.id.iv_change).startAnimation(rotate);
            }
            // With numMax 3 and 7 items, clicks show [3,6), then [6,7), then return to [0,3).
            if (items.size() > type.getNumMax() * page.get() && items.size() > type.getNumMax() * (page.get() + 1)) {
                newItems.clear();
                newItems.addAll(items.subList(type.getNumMax() * page.get(), type.getNumMax() * (page.get() + 1)));
                page.getAndIncrement();
            } else if (items.size() > type.getNumMax() * page.get() && items.size() <= type.getNumMax() * (page.get() + 1)) {
                newItems.clear();
                newItems.addAll(items.subList(type.getNumMax() * page.get(), items.size()));
                page.getAndIncrement();
            } else if (items.size() <= type.getNumMax()) {
                newItems.clear();
                newItems.addAll(items.subList(0, items.size()));
                page.set(1);
            } else {
                newItems.clear();
                newItems.addAll(items.size() > type.getNumMax() ? items.subList(0, type.getNumMax()) : items);
                page.set(1);
            }
            adapter.notifyDataSetChanged();
        });
        newItems.clear();
        newItems.addAll(items.size() > type.getNumMax() ? items.subList(0, type.getNumMax()) : items);
    }

    //老师
    private void initTeacherRes(BaseViewHolder helper, HomeDataBean.ModulesBean type, List<HomeDataBean.HomeModuleBean> items) {
        // The header always opens the teacher list, and the change button is hidden. Item taps
        // open a web detail page built from RES_DETIAL_PREFIX plus the item's org_id. The same
        // org_id is also passed as the id, with "day_list" as the source.
        helper.setText(R.id.tv_type_name, type.getName());
        helper.setGone(R.id.ll_change, false);
        helper.getView(R.id.d).setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TeacherListDataActivity.class)));
        HomeTeacherResAdapter adapter = new HomeTeacherResAdapter(R.layout.adapter_famous_work, items);
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        RvUtil.initRvLinear(recyclerView, mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            HomeDataBean.HomeModuleBean item = items.get(position);

            mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getOrg_id(), item.getRes_name(), item.getOrg_id(), "day_list"));
        });
    }

    /**
     * Same sizing and auto-play as initBanner, but with 500-sized images, no filtering, and
     * caption text that follows the current page. Nothing is bound when the list is empty.
     * Otherwise the caption area rl_f is made visible.
     */
    private void initAdBanner(BaseViewHolder helper, List<HomeDataBean.HomeModuleBean> banners) {
        List<String> imageUrls = new ArrayList<>();
        for (HomeDataBean.HomeModuleBean banner : banners) {
            imageUrls.add(PictureQuality.s500(banner.getPic()));
        }
        if (imageUrls.isEmpty()) {
            return;
        }
        helper.setGone(R.id.rl_f, true);
        Banner banner = helper.getView(R.id.banner);
        //获取当前的窗口管理对象
        WindowManager wm = activity.getWindow().getWindowManager();
        //获取屏幕大小
        Display defaultDisplay = wm.getDefaultDisplay();
        //获取手机屏幕大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //把屏幕高和宽分别给metrics
        defaultDisplay.getMetrics(displayMetrics);

        int height = displayMetrics.widthPixels / 2;

        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = height;
        banner.setLayoutParams(layoutParams);

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片集合
        banner.setImages(imageUrls);
        //设置自动轮播和轮播时间
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);

        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.start();
        banner.setOnBannerListener(position -> {
            HomeDataBean.HomeModuleBean item = banners.get(position);
            doClick(item.getId(), item.getType(), item.getData(), item.getName(), item.getPic());
        });
        // The previous caption listener is kept in the pager's tag and removed first. Without
        // this, each rebind of a recycled banner would add another listener that writes captions
        // from an older list.
        ViewPager viewPager = banner.findViewById(R.id.bannerViewPager);
        Object oldListener = viewPager.getTag(R.id.bannerViewPager);
        if (oldListener instanceof ViewPager.OnPageChangeListener) {
            viewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) oldListener);
        }
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 轮播页位置从1开始，0对应最后一张
                if (position > banners.size())
                    position = banners.size();
                if (position == 0)
                    position = banners.size();
                helper.setText(R.id.tv_ad_banner, banners.get(position - 1).getName());
                helper.setText(R.id.tv_ad_banner2, banners.get(position - 1).getContent_descr());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        // Stores the listener so the next bind of this view can find it and remove it.
        viewPager.setTag(R.id.bannerViewPager, pageListener);
    }

    /**
     * The location chip is shown only when place_name is non-empty, and a tap on it opens region
     * selection. Region items sit in a horizontal list and route through doClick.
     */
    private void initRegions(BaseViewHolder helper, HomeDataBean.ModulesBean type, List<HomeDataBean.HomeModuleBean> items) {
        helper.setText(R.id.tv_type_name, type.getName());
        if (TextUtils.isEmpty(type.getPlace_name())) {
            helper.setGone(R.id.ll_location, false);
        } else {
            helper.setGone(R.id.ll_location, true);
            helper.setText(R.id.tv_location, type.getPlace_name());
            helper.setOnClickListener(R.id.ll_location, view -> mContext.startActivity(new Intent(mContext, ChooseRegionActivity.class)));
        }
        HomeRegionAdapter adapter = new HomeRegionAdapter(R.layout.adapter_teacher_read, items);
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            HomeDataBean.HomeModuleBean item = items.get(position);
            doClick(item.getId(), item.getType(), item.getData(), item.getName(), item.getPic());
        });
    }

    /**
     * Draws a row of top tabs, one column per tab, above a paged grid of the selected tab's
     * entries. The tabs are hidden when there is only one. Empty modules return without binding.
     */
    private void initLevelNav(BaseViewHolder helper, HomeDataBean.ModulesBean type) {
        if (type.getItems().isEmpty()) {
            return;
        }
        RecyclerView topRecyclerView = helper.getView(R.id.topRecyclerView);
        if (type.getItems().size() == 1) {
            topRecyclerView.setVisibility(View.GONE);
        } else {
            topRecyclerView.setVisibility(View.VISIBLE);
        }
        RvUtil.initRvGrid(topRecyclerView, mContext, type.getItems().size());
        // Takes the last item flagged as selected, or 0 when none is, and then clears every flag
        // except that one. This leaves exactly one tab selected, so the grid below matches the
        // highlighted tab.
        int position = 0;
        for (int i = 0; i < type.getItems().size(); i++) {
            if (type.getItems().get(i).getSelect()) {
                position = i;
            }
        }
        for (HomeDataBean.HomeModuleBean item : type.getItems()) {
            item.setSelect(false);
        }
        type.getItems().get(position).setSelect(true);
        HomeLevelNavTopAdapter adapter = new HomeLevelNavTopAdapter(R.layout.adapter_home_level_nav_top, type.getItems());
        topRecyclerView.setAdapter(adapter);
        // A tab tap moves the single selection flag and rebuilds the pager for that tab. The
        // selection is stored on the items, so it survives a rebind.
        adapter.setOnItemClickListener((adapter1, view, position1) -> {
            for (HomeDataBean.HomeModuleBean tab : type.getItems()) {
                tab.setSelect(false);
            }
            type.getItems().get(position1).setSelect(true);
            adapter.notifyDataSetChanged();
            setViewPagerData(helper, type.getItems().get(position1).getItem(), type.getReserve1());
        });
        setViewPagerData(helper, type.getItems().get(position).getItem(), type.getReserve1());
    }

    //设置viewPager数据
    private void setViewPagerData(BaseViewHolder helper, List<HomeDataBean.HomeModuleBean.ItemBean> items, String navNum) {
        ViewPager viewPager = helper.getView(R.id.vpIndex);
        if (navNum.isEmpty()) navNum = "4";
        int num = Integer.parseInt(navNum) * 2;
        // Clears views left from a previous tab before a new adapter is installed.
        viewPager.removeAllViews();
        int rows;//分几页
        if (items.size() % num == 0) {
            rows = items.size() / num;
        } else {
            rows = items.size() / num + 1;
        }
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.include_home_nav_item, null);
            List<HomeDataBean.HomeModuleBean.ItemBean> itemList = new ArrayList<>();
            // Takes a partial slice when the list ends inside this page, and a full page
            // otherwise. The two conditions together always yield a non-empty slice for every page
            // up to the page count.
            if (items.size() > i * num && items.size() < (i + 1) * num) {
                itemList.addAll(items.subList(i * num, items.size()));
            } else if (items.size() > i * num && items.size() >= (i + 1) * num) {
                itemList.addAll(items.subList(i * num, (i + 1) * num));
            }
            RecyclerView recyclerView = view.findViewById(R.id.rc_today_list);
            RvUtil.initRvGrid(recyclerView, mContext, Integer.parseInt(navNum));
            HomeLevelNavAdapter navAdapter = new HomeLevelNavAdapter(R.layout.item_nav, itemList);
            recyclerView.setAdapter(navAdapter);
            navAdapter.setOnItemClickListener((adapter, view1, position) -> {
                HomeDataBean.HomeModuleBean.ItemBean item = itemList.get(position);
                doClick(item.getId(), item.getType(), item.getData(), item.getName(), item.getPic());
            });
            viewList.add(view);
        }
        // Only the first build registers this adapter as the page listener. Later builds just swap
        // the adapter and refresh the dots, so the listener is not added twice.
        if (myPagerAdapter == null) {
            myPagerAdapter = new MyPagerAdapter(viewList);
            whenIndicatorMoreOne(helper, rows);
            // Keeps every page alive, so swiping between them does not rebuild their grids.
            viewPager.setOffscreenPageLimit(rows);
            viewPager.setAdapter(myPagerAdapter);
            viewPager.addOnPageChangeListener(this);
        } else {
            myPagerAdapter = new MyPagerAdapter(viewList);
            viewPager.setAdapter(myPagerAdapter);
            whenIndicatorMoreOne(helper, rows);
        }
    }

    /**
     * The dots appear only when there is more than one page, and the first dot starts selected.
     * The dot list is refilled in place so the shared adapter and onPageSelected see the new
     * count.
     */
    private void whenIndicatorMoreOne(BaseViewHolder helper, int rows) {
        RecyclerView bottomRecyclerView = helper.getView(R.id.bottomRecyclerView);
        if (rows <= 1) {
            bottomRecyclerView.setVisibility(View.GONE);
        } else {
            bottomRecyclerView.setVisibility(View.VISIBLE);
            indicatorItems.clear();
            for (int i = 0; i < rows; i++) {
                IndicatorItem item = new IndicatorItem(i == 0);
                indicatorItems.add(item);
            }
            if (indicatorAdapter == null) {
                RvUtil.initRvGrid(bottomRecyclerView, mContext, rows);
                indicatorAdapter = new IndicatorAdapter(R.layout.indicator_item, indicatorItems);
                bottomRecyclerView.setAdapter(indicatorAdapter);
            } else {
                // The existing grid's span count is set to the new page count, so 3 pages give
                // three equal columns of dots.
                GridLayoutManager recyclerViewLayoutManager = (GridLayoutManager) bottomRecyclerView.getLayoutManager();
                recyclerViewLayoutManager.setSpanCount(indicatorItems.size());
                indicatorAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Routes a click by its data string first, then by type. A null data routes by type alone.
     * Data of one character or less shows "no data". Text containing "res_type" or "subject" is
     * matched before the type is looked at. The url, adver and user_guide types open a web page.
     * Every other type parses data as JSON. An unknown type does nothing, and a JSONException is
     * only printed.
     */
    private void doClick(Long id, String type, String data, String name, String pic) {
        Log.i("Jifeshsefseesgfse", "====" + data + "====" + type);
        // This branch serves headers whose generateMoreType result has no data. res_all,
        // channel_all and school have their own screens, and any other type string is passed on as
        // an album category.
        if (data == null) {
            if ("res_all".equals(type)) {
                mContext.startActivity(AudioListActivity.initIntent(mContext, name));
            } else if ("channel_all".equals(type)) { //跳转到所有专辑
                mContext.startActivity(SeriseListActivity.initIntent(mContext, null, null, null));
            } else if ("school".equals(type)) {
                mContext.startActivity(new Intent(mContext, USchoolResActivity.class));
            } else { //跳转到专辑分类
                mContext.startActivity(SeriseListActivity.initIntent(mContext, type, name));
            }
            return;
        }

        // Covers the empty string and any one-character value. Nothing in this method navigates
        // for them.
        if (data.length() <= 1) {
            Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            return;
        }
        try {

            // This substring test runs on the raw text, so any data containing "res_type" opens
            // the web activity whatever the type.
            if (data.contains("res_type")) { //跳网页
                mContext.startActivity(OlympicWebActivity.initIntent(mContext, data, name));
                return;
            }
            if (data.contains("subject")) {
                // The subject is stored globally in AApplication.selectListenModel before
                // branching. The wrong-question subject opens consolidation directly, and any
                // other subject asks the presenter for the latest purchase of that subject.
                String tab = new JSONObject(data).getString("subject");
                AApplication.selectListenModel = (tab);
                if (TextUtils.equals(tab, mContext.getString(R.string.wrong_question))) {
                    mContext.startActivity(new Intent(mContext, WrongTopicConsolidateActivity.class));
                } else {
                    // The result arrives in a callback. An empty goods id leads to the purchase or
                    // service page. Otherwise the id is stored in QuestionBankDirectoryActivity's
                    // companion before that activity is started.
                    QuestionBankDirectoryPresenter.Companion.newInstance().requestRecentPurchaseBySubject(tab, goodsId -> {
                        if (TextUtils.isEmpty(goodsId)) {
                            mContext.startActivity(new Intent(mContext, ListenPracticeServiceActivity.class));
                        } else {
                            QuestionBankDirectoryActivity.Companion.setSpGoodsId(goodsId);
                            mContext.startActivity(new Intent(mContext, QuestionBankDirectoryActivity.class));
                        }
                        // The callback is a Kotlin function type, so the Java lambda must return a
                        // value.
                        return null;
                    });
                }
                return;
            }
            if ("url".equals(type) || "adver".equals(type) || "user_guide".equals(type)) { //跳网页
                String url = data;
                if (!data.contains("://")) url = "http://" + url;
                mContext.startActivity(DetailWebActivity.initIntent(mContext, url, name));
                return;
            }
            JSONObject jsonObject = new JSONObject(data);
            if ("res_all".equals(type)) {
                mContext.startActivity(AudioListActivity.initIntent(mContext, jsonObject.optString("topic_name", ""), jsonObject.optString("classify", ""), name));
            } else if ("channel_all".equals(type)) { //跳转到所有专辑
                mContext.startActivity(SeriseListActivity.initIntent(mContext, jsonObject.optString("topic_name", ""), jsonObject.optString("classify", ""), name));
            } else if ("res".equals(type)) {
                // Uploads a local play record and hands the id to the host activity through
                // SendMessageCommunitor. No screen is opened for a resource click.
                mLogManager.upLoadLocalPlay(mContext, jsonObject.getString("id"));
                ((SendMessageCommunitor) activity).sendMessage(jsonObject.getString("id")); //用户行为记录
            } else if ("channel".equals(type)) {
                Intent intent = new Intent(mContext, NewSeriseDetailActivity.class);
                // channel_id must be numeric text, because Long.parseLong is applied to the string
                // value.
                intent.putExtra("channelId", Long.parseLong(jsonObject.getString("channel_id")));
                mContext.startActivity(intent);
            } else if ("channel_classify".equals(type)) {//二级分类
                // Second-level category: besides the topic and classify fields, this passes the
                // clicked item's id and its 500-sized picture on to the category screen.
                Intent intent = SeriseListActivityClassify.initIntent(mContext, jsonObject.optString("topic_name"), jsonObject.optString("classify"), name, id, PictureQuality.s500(pic));
                SeriesRecord.getRecordFromDB(id);
                mContext.startActivity(intent);
            } else if ("channel_classify_list_type1".equals(type)) {//三级分类.一样只传个ID，备份
                Intent intent = new Intent(mContext, CultureNewActivity.class);
                intent.putExtra("id", jsonObject.optString("classify"));
                mContext.startActivity(intent);
            } else if ("channel_classify_list".equals(type)) {//三级分类.一样只传个ID
                Intent intent = new Intent(mContext, CultureActivity.class);
                intent.putExtra("id", jsonObject.optString("classify"));
                intent.putExtra("title", name);
                mContext.startActivity(intent);
            } else if ("dazhe".equals(type)) { //打折专辑
                mContext.startActivity(new Intent(mContext, DiscountActivity.class));
            } else if ("org_classify".equals(type)) {
                Intent intent = new Intent(mContext, SchoolDetailActivity.class);
                intent.putExtra("poster", pic);
                intent.putExtra("title", name);
                intent.putExtra("descr", "");
                // Like channel, this needs a numeric channel_id. optString yields an empty string
                // when the key is missing.
                intent.putExtra("id", Long.parseLong(jsonObject.optString("channel_id")));
                mContext.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The endless row shares one adapter across binds, created here only if none was supplied. The
     * header always routes through doClick with the module's more fields, so an empty more_data
     * takes doClick's no-data branch using more_type.
     */
    private void initEndless(BaseViewHolder helper, HomeDataBean.ModulesBean type) {
        if (homeEndlessAdapter == null) {
            homeEndlessAdapter = new HomeEndlessAdapter(R.layout.adapter_famous_work, endlessList);
        }
        if (!TextUtils.isEmpty(type.getMore_data()) && !TextUtils.isEmpty(type.getMore_data())) {
            helper.setGone(R.id.tv_see_all, true).setGone(R.id.iv_more, true);
        } else {
            helper.setGone(R.id.tv_see_all, true).setGone(R.id.iv_more, true);
        }
        helper.getView(R.id.d).setOnClickListener(view -> doClick(type.getModule_id(), type.getMore_type(), type.getMore_data(), type.getName(), type.getLeft_img()));
        helper.setText(R.id.tv_type_name, type.getName());
        RecyclerView recyclerView = helper.getView(R.id.rc_today_list);
        RvUtil.initRvLinear(recyclerView, mContext);
        recyclerView.setAdapter(homeEndlessAdapter);
        homeEndlessAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions index endlessList, the same list the shared adapter was built on.
            HomeDataBean.HomeModuleBean item = endlessList.get(position);
            doClick(item.getId(), item.getType(), item.getData(), item.getName(), item.getPic());
        });
    }

    /**
     * Maps functionality 1 to 5 onto fixed more types: person, hot, school, recent and vip. Any
     * other value falls back to the module's own more_type. The result is always used with null
     * data, so doClick routes on it alone.
     */
    private String generateMoreType(HomeDataBean.ModulesBean type) {
        String moreType;
        switch (type.getFunctionality()) {
            case 1:
                moreType = "person";
                break;
            case 2:
                moreType = "hot";
                break;
            case 3:
                moreType = "school";
                break;
            case 4:
                moreType = "recent";
                break;
            case 5:
                moreType = "vip";
                break;
            default:
                moreType = type.getMore_type();
                break;
        }
        return moreType;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called for the level-navigation pager only. It relies on indicatorItems having an entry for
     * every page, which whenIndicatorMoreOne fills when there are at least two pages. Exactly one
     * dot ends selected, at the current page.
     */
    @Override
    public void onPageSelected(int position) {
        for (IndicatorItem indicatorItem : indicatorItems) {
            indicatorItem.select = false;
        }
        indicatorItems.get(position).select = true;
        indicatorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
