/*
 * Shows the home feed as a list of server-defined modules in a RecyclerView and keeps it current.
 * getHomeData first shows the locally stored copy, then asks the server with that copy's
 * timestamp, and replaces the modules when the response sets needRefresh to 1. setType turns each
 * module's type string into the numeric item type HomeNewAdapter uses, and any "unlimited" module
 * fills a separate list that is paged on pull-up. EventBus events reload the feed or update one
 * module in place, a template check can stop loading, and doClick routes popup taps to other
 * screens by type.
 */
package com.xa.heard.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennetra.utillib.thread.GeekThreadPool;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xa.heard.AActivity;
import com.xa.heard.AFragment;
import com.xa.heard.R;
import com.xa.heard.activity.AudioListActivity;
import com.xa.heard.activity.AudioSearchActivity;
import com.xa.heard.activity.CultureActivity;
import com.xa.heard.activity.CultureNewActivity;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.DiscountActivity;
import com.xa.heard.activity.MainActivity;
import com.xa.heard.activity.SchoolDetailActivity;
import com.xa.heard.activity.SchoolResActivity;
import com.xa.heard.activity.SeriseListActivity;
import com.xa.heard.activity.SeriseListActivityClassify;
import com.xa.heard.activity.TemplateSwitchActivity;
import com.xa.heard.activity.WebActivity;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.adapter.HomeEndlessAdapter;
import com.xa.heard.adapter.HomeNewAdapter;
import com.xa.heard.eventbus.BorrowSuccess;
import com.xa.heard.eventbus.ChangeHomeTitle;
import com.xa.heard.eventbus.ChangeOrg;
import com.xa.heard.eventbus.ChooseRegion;
import com.xa.heard.eventbus.OpenListen;
import com.xa.heard.eventbus.PaySuccess;
import com.xa.heard.eventbus.ReturnBorrow;
import com.xa.heard.eventbus.UpdateTaskType;
import com.xa.heard.model.manager.LogManager;
import com.xa.heard.model.network.HomeDataBean;
import com.xa.heard.model.network.HomeResNewResponse;
import com.xa.heard.model.network.PopBean;
import com.xa.heard.model.network.SeriesRecord;
import com.xa.heard.model.network.SpecialParam;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.RvUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.EndlessResponse;
import com.xa.heard.utils.rxjava.response.FindAttendTeacherResponse;
import com.xa.heard.utils.rxjava.util.DialogUtil;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.SendMessageCommunitor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both the pull-to-refresh and the pull-up gestures of refreshLayout,
 * which initData registers.
 */
public class HomeFragment extends AFragment implements OnLoadmoreListener, OnRefreshListener {

    @BindView(R.id.rv_title_frag)
    RecyclerView recyclerView;
    @BindView(R.id.home_top)
    LinearLayout homeTop;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    Unbinder unbinder;

    private HomeNewAdapter adapter;
    private final int GET_LOCATION_REQUEST = 0x2;
    private Animation rotate;
    private LogManager mLogManager;
    /**
     * Holds the items of the "unlimited" module and is shared by reference with HomeEndlessAdapter
     * and HomeNewAdapter. setType refills it and onLoadmore appends to it, and its size is the
     * offset for the next page.
     */
    private List<HomeDataBean.HomeModuleBean> endlessList = new ArrayList<>();
    /**
     * Module id of the last "unlimited" module that setType saw, sent with every endless page
     * request.
     */
    private Long endMoudleId;
    /**
     * Page size taken from the "unlimited" module and used as the limit of each endless request.
     */
    private int endLimit;
    private HomeEndlessAdapter homeEndlessAdapter;
    /**
     * Backing list of HomeNewAdapter; it is cleared and refilled in place so the adapter keeps the
     * same reference and only needs notifying.
     */
    private List<HomeDataBean.ModulesBean> modules = new ArrayList<>();
    /**
     * Timestamp of the latest server response, static so it is shared by every instance; it is
     * stored even when the response is not saved locally.
     */
    public static String temp;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title bar is set up before initTitle and the right image is then set again, which
        // overrides the one initTitle chose.
        initTitleBar();
        initTitle(new SpecialParam());
        mTitleBar.setRightImage(R.drawable.top_btn_scanning);
        mTitleBar.setBackgroundC(R.color.white);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Registration happens before the first load, so the @Subscribe handlers below can receive
        // events from then on.
        EventBus.getDefault().register(this);
        rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        mLogManager = LogManager.initIntent();
        getHomeData();
    }

    /**
     * With a non-null param whose title and icon are both non-empty, shows the title bar with the
     * server title and icon and hides the homeTop header. Its right button then opens the homeMore
     * dialog anchored on that button. Any other input hides the title bar and shows homeTop
     * instead.
     */
    private void initTitle(SpecialParam specialParams) {
        if (specialParams != null && !specialParams.getHomeTitle().isEmpty() && !specialParams.getHomeIcon().isEmpty()) {
            mTitleBar.setVisibility(View.VISIBLE);
            homeTop.setVisibility(View.GONE);
            mTitleBar.setTitle(specialParams.getHomeTitle());
            mTitleBar.setLeftClickBack(false);
            mTitleBar.setLeftImage(specialParams.getHomeIcon());
            mTitleBar.setRightImage(R.mipmap.icon_addto1);
            mTitleBar.findViewById(R.id.img_title_right).setOnClickListener(view -> {
                MainActivity activity = (MainActivity) getActivity();
                // getActivity() is null once the fragment is detached, so the click is ignored
                // rather than casting null.
                if (activity == null) return;
                DialogUtil.homeMore(getContext(), activity.getOrgThemeViewModel(), mTitleBar.findViewById(R.id.img_title_right));
            });
        } else {
            mTitleBar.setVisibility(View.GONE);
            homeTop.setVisibility(View.VISIBLE);
            mTitleBar.setRightImage(R.drawable.top_btn_scanning);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseRegion(ChooseRegion chooseRegion) {
        // Resetting the stored timestamp to "0" makes the next request send "0", as getHomeData
        // also does when nothing is stored. With no stored data there is nothing to reset.
        HomeDataBean dataFromDB = HomeDataBean.getDataFromDB();
        if (dataFromDB == null){

        }else {
            dataFromDB.setTimestampLast("0");
            dataFromDB.saveDataToDB();
        }
        recyclerView.smoothScrollToPosition(0);
        // autoRefresh fires onRefresh, which runs the template check and then getHomeData.
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeOrg(ChangeOrg changeOrg) {
        // Posts an OpenListen with isOpen false before reloading for the new organisation.
        OpenListen openListen = new OpenListen();
        openListen.isOpen = false;
        EventBus.getDefault().post(openListen);

        recyclerView.smoothScrollToPosition(0);
        // Handler() binds to the current thread's looper, which is the main one here because of
        // ThreadMode.MAIN; the reload runs 1000 ms later.
        new Handler().postDelayed(() -> getHomeData(), 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDisplayTaskType(UpdateTaskType event) {
        // Only the first module with item type 19 (task) is searched. The method returns after it
        // whether or not an item's task id matches, and a match updates finish and total and
        // redraws just that module's row.
        if (modules.isEmpty()){
            return;
        }
        for (int i = 0; i < modules.size(); i++) {
            if (19 ==  modules.get(i).getItemType()){
                Log.d("studyFinishTask", "updateDisplayTaskType: "+ modules.get(i).getItems().size());
                for (int j = 0; j < modules.get(i).getItems().size(); j++) {
                    if (event.getTaskId() ==  modules.get(i).getItems().get(j).getTaskInfo().getId()){
                        modules.get(i).getItems().get(j).setFinish(event.getFinish());
                        modules.get(i).getItems().get(j).setTotal(event.getTotal());
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
                return;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccess paySuccess) {
        // Drops the stored home data with HomeDataBean.clear() and pulls to refresh, so the feed
        // reloads after a payment. The two handlers below do the same after a borrow is returned
        // or made.
        HomeDataBean.clear();
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnBorrow(ReturnBorrow returnBorrow) {
        HomeDataBean.clear();
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void borrowSuccess(BorrowSuccess borrowSuccess) {
        HomeDataBean.clear();
        refreshLayout.autoRefresh();
    }

    /**
     * Returns false when templates exist, the user has no organisation (orgId -1) or is a family
     * user, and no template is chosen. It then stops both spinners and opens
     * TemplateSwitchActivity. The try guards startActivity, which throws when the fragment is not
     * attached to an activity.
     */
    private boolean checkTemplate() {
        //有模板 判断是否切换
        if (User.templateSize() > 0 && (User.orgId() == -1 || User.isFamily()) && User.template().isEmpty()) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
            try {
                startActivity(new Intent(getActivity(), TemplateSwitchActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    private void getHomeData() {
        //关联模板页面
        if (!checkTemplate()) return;

        // Re-enables pull-up paging that an empty endless page may have switched off.
        refreshLayout.setLoadmoreFinished(false);
        HomeDataBean dataFromDB = HomeDataBean.getDataFromDB();
        if (dataFromDB != null){
            // setType changes the stored module list itself, adding the vip placeholder and
            // setting item types, before it is copied into modules.
            setType(dataFromDB.getModules());
            modules.clear();
            modules.addAll(dataFromDB.getModules());
            // endlessList only changes when an "unlimited" module is present, so otherwise it
            // keeps its earlier items and paging stays as it was.
            refreshLayout.setEnableLoadmore(!endlessList.isEmpty());
            initRecyclerView();
        }

        Long orgId = User.orgId();

        String lgVer = "V3.0.1";
        Log.d("show_lg10_app_ver", "ver: " + lgVer);
        // Sends the stored timestamp, or "0" without stored data. The template is sent only for
        // users with orgId -1 or family users, and null for everyone else.
        Request.request(HttpUtil.user().homeData(dataFromDB == null ? "0" : dataFromDB.getTimestampLast(), User.uid(), lgVer, User.areaId(),orgId + "",
                (orgId == -1 || User.isFamily()) ? User.template(): null
                ),
                "新首页数据", new Result<HomeResNewResponse>() {
                    @Override
                    public void get(HomeResNewResponse response) {
                        temp = response.getData().getTimestampLast();
                        initTitle(response.getSpecialParam());
                        SpecialParam specialParams = response.getSpecialParam();
                        ChangeHomeTitle changeHomeTitle = new ChangeHomeTitle();
                        changeHomeTitle.specialParam = null;
                        // Uses the same rule as initTitle, so ChangeHomeTitle carries the param
                        // only when both title and icon are non-empty, and null otherwise.
                        if (specialParams == null || specialParams.getHomeTitle().isEmpty() || specialParams.getHomeIcon().isEmpty()){
                            changeHomeTitle.specialParam = null;
                        }else {
                            changeHomeTitle.specialParam = response.getSpecialParam();
                        }
                        EventBus.getDefault().post(changeHomeTitle);
                        if (specialParams != null){
                            if (specialParams.getPop() != null){
                                PopBean pop = specialParams.getPop();
                                // Each pop id is shown once: the id is recorded in User.popIds
                                // right after the dialog opens, so later responses with that id
                                // skip it. A tap on the image goes through doClick with the pop's
                                // own type and data.
                                if (pop != null && !User.popIds().contains(pop.getId())){
                                    DialogUtil.dialogHomePopup(getContext(), pop.getPic(), () -> doClick(Long.valueOf(pop.getId()), pop.getType(), pop.getData(), pop.getName(), pop.getPic()));
                                    User.editPopIds(pop.getId());
                                }
                            }
                        }
                        // A value of 1 replaces the feed and saves the response locally. Any other
                        // value keeps the modules already taken from the stored copy.
                        if (1 == response.getData().getNeedRefresh()){
                            response.getData().saveDataToDB();
                            setType(response.getData().getModules());
                            refreshLayout.setEnableLoadmore(!endlessList.isEmpty());
                            modules.clear();
                            modules.addAll(response.getData().getModules());
                            initRecyclerView();
                        }
                        if (specialParams != null){
                            HomeDataBean.ModulesBean readModule = specialParams.getReadModule();
                            if (readModule != null){
                                readModule.setItem_type(18);
                                // sortNum is used directly as a list index, counted after
                                // setType's vip placeholder. The read module is inserted on every
                                // response, including when needRefresh is not 1 and modules still
                                // hold the stored data.
                                modules.add(readModule.getSortNum(),readModule);
                                initRecyclerView();
                            }
                        }

                    }

                    @Override
                    public void over(boolean ret) {
                        // ButterKnife clears bound views on unbind, so a response that arrives
                        // after the view is gone is ignored here.
                        if (refreshLayout == null) return;
                        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Inserts a placeholder module at index 2. Its type is "home_vip" (item type 15) only for test
     * users without vip; otherwise it is "null", which falls to item type 0. For a list of 1
     * module, add(2, …) throws IndexOutOfBoundsException, and the catch appends the placeholder at
     * index 1 instead. The list passed in is changed in place.
     */
    private void setType(List<HomeDataBean.ModulesBean> modules) {
        HomeDataBean.ModulesBean homeVipBean = new HomeDataBean.ModulesBean();
        if (User.isTestUser() && !User.vip()){
            homeVipBean.setType("home_vip");
        }else {
            homeVipBean.setType("null");
        }
        try {
            modules.add(2,homeVipBean);
        } catch (Exception e) {
            e.printStackTrace();
            modules.add(homeVipBean);
        }

        for (HomeDataBean.ModulesBean module : modules) {
            switch (module.getType()) {
                case "slider":
                    module.setItem_type(1);
                    break;
                case "nav":
                    module.setItem_type(2);
                    break;
                case "master":
                    module.setItem_type(4);
                    break;
                case "today":
                    module.setItem_type(3);
                    break;
                // "recent" and "classic" share item type 5. Item types 17 and 18 are not assigned
                // here but by getCollectionTeacherRes and getHomeData.
                case "recent":
                    module.setItem_type(5);
                    break;
                case "classic":
                    module.setItem_type(5);
                    break;
                case "advertising":
                    module.setItem_type(6);
                    break;
                case "region":
                    module.setItem_type(7);
                    break;
                case "unlimited":
                    module.setItem_type(8);
                    // Captures the paging parameters and replaces endlessList in place. The
                    // adapter is built only on the first "unlimited" module and keeps that same
                    // list afterwards.
                    endLimit = module.getLimit();
                    endMoudleId = module.getModule_id();
                    endlessList.clear();
                    endlessList.addAll(module.getItems());
                    if (homeEndlessAdapter == null) {
                        homeEndlessAdapter = new HomeEndlessAdapter(R.layout.adapter_famous_work, endlessList);
                    }
                    break;
                case "singltonC":
                    module.setItem_type(9);
                    break;
                case "res_list":
                    module.setItem_type(10);
                    break;
                case "singltonC_title":
                    module.setItem_type(11);
                    break;
                case "channel_list_double":
                    module.setItem_type(12);
                    break;
                case "channel_list_triple":
                    module.setItem_type(13);
                    break;
                case "level_nav":
                    module.setItem_type(14);
                    break;
                case "home_vip":
                    module.setItem_type(15);
                    break;
                case "new_arrival":
                    module.setItem_type(16);
                    break;
                case "task":
                    module.setItem_type(19);
                    break;
                case "rank":
                    module.setItem_type(20);
                    break;
                default:module.setItem_type(0);
            }
        }
    }

    private void initRecyclerView() {
        // The first call builds the adapter, handing it the shared lists and whatever
        // homeEndlessAdapter is at that moment. Later calls only notify. Every call also fires the
        // teacher request, so one getHomeData can start it up to three times.
        if (adapter == null) {
            adapter = new HomeNewAdapter(modules, getActivity(), rotate, mLogManager, homeEndlessAdapter, endlessList);
            RvUtil.initRvLinear(recyclerView, mContext);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        getCollectionTeacherRes();
    }

    //请求关注的教师的前三个资源
    private void getCollectionTeacherRes() {
        // Runs only for family users or users with no organisation (orgId -1); organisation
        // members skip the request.
        if (!User.isFamily() && User.orgId() != -1) return;
        Request.request(HttpUtil.resource().searchAttendFirstTeacherRes(), "查询关注教师前三资源", false, new Result<FindAttendTeacherResponse>() {
            @Override
            public void get(FindAttendTeacherResponse response) {
                if (response.getRet() && response.getData() != null && response.getData().size() != 0) {
                    // Wraps the followed teachers' resources into one module with item type 17,
                    // mapping null poster, description and name to "" and copying the other fields
                    // as they are.
                    HomeDataBean.ModulesBean modulesBean = new HomeDataBean.ModulesBean();
                    modulesBean.setItem_type(17);
                    modulesBean.setName("教师资源");
                    List<HomeDataBean.HomeModuleBean> items = new ArrayList<>();
                    for (FindAttendTeacherResponse.ResBean datum : response.getData()) {
                        HomeDataBean.HomeModuleBean homeModuleBean = new HomeDataBean.HomeModuleBean();
                        homeModuleBean.setUpdate_time(datum.getUpdate_time());
                        homeModuleBean.setPic(datum.getPoster() == null ? "" : datum.getPoster());
                        homeModuleBean.setData(datum.getDescr() == null ? "" : datum.getDescr());
                        homeModuleBean.setRes_name(datum.getName()== null ? "" : datum.getName());
                        homeModuleBean.setUrl(datum.getFile_path());
                        homeModuleBean.setEq(datum.getPlay_times());
                        homeModuleBean.setOrg_id(datum.getId());
                        items.add(homeModuleBean);
                    }
                    modulesBean.setItems(items);
                    // The remove relies on ModulesBean equality to drop an earlier teacher module
                    // before this one is appended at the end of modules.
                    modules.remove(modulesBean);
                    modules.add(modulesBean);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void over(boolean ret) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }

    @OnClick({R.id.rl_search, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_search:
                // The search bar opens AudioSearchActivity.
                startActivity(AudioSearchActivity.initIntent(getContext()));
                break;
            case R.id.img_scan:
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) return;
                // View.findViewById returns the view itself when its id matches, so the dialog is
                // anchored on the tapped scan icon.
                DialogUtil.homeMore(getContext(), activity.getOrgThemeViewModel(), view.findViewById(R.id.img_scan));
                break;
        }
    }



    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Schedules the spinner to stop after 1000 ms as a fallback; over() stops it as soon as
        // the request ends.
        refreshlayout.finishLoadmore(1000);
        // The offset is the number of items already held. With 20 items and endLimit 10, the
        // request asks for the next 10 starting at 20.
        Request.request(HttpUtil.user().endlessList(String.valueOf(endMoudleId),User.areaId() ,endlessList.size(), endLimit), "首页无限上拉", new Result<EndlessResponse>() {
            @Override
            public void get(EndlessResponse response) {
                // Non-empty pages are converted and appended to endlessList. An empty page marks
                // paging finished, which stops further pull-ups until getHomeData resets it.
                if (!response.getData().getItems().isEmpty()){
                    for (EndlessResponse.DataBean.ItemsBean itemsBean : response.getData().getItems()) {
                        endlessList.add(itemsBean.convertToModule(itemsBean));
                    }
                    homeEndlessAdapter.setNewData(endlessList);
                }
                else {
                    refreshlayout.setLoadmoreFinished(true);
                }
            }

            @Override
            public void over(boolean ret) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Uses the same condition as checkTemplate but only stops the spinners, without opening
        // TemplateSwitchActivity.
        if (User.templateSize() > 0 && (User.orgId() == -1 || User.isFamily()) && User.template().isEmpty()) {
            refreshlayout.finishLoadmore();
            refreshlayout.finishRefresh();
            return;
        }

        getHomeData();
        // On a pool thread, stops both spinners when delay() returns 200 or more; otherwise the
        // spinners are left for getHomeData's over() to stop.
        GeekThreadPool.getInstance().execute(() -> {
            if (delay() >= 200) {
                refreshlayout.finishLoadmore();
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the visible fragment fits the system windows. On being shown, it also asks the
        // activity for a transparent status bar and adjusts the title height.
        if (getView() != null) {
            if (hidden) {
                getView().setFitsSystemWindows(false);
            } else {
                getView().setFitsSystemWindows(true);
                ((AActivity) getActivity()).setStatuBarTran();
                setTitleHightTran();
            }

            // requestApplyInsets needs API 20 (KITKAT_WATCH) and makes the new fitsSystemWindows
            // value take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                getView().requestApplyInsets();
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Routes a tap by type. "pop" always opens WebActivity with data and title. A null data value
     * picks a list or school screen by type. "url" and "user_guide" treat data as an address.
     * Every other type parses data as JSON. A JSONException is only printed, so a malformed
     * payload opens nothing.
     */
    private void doClick(Long id, String type, String data, String title, String icon) {
        Intent intent;
        if ("pop".equals(type)){
            startActivity(WebActivity.initIntent(getContext(), data, title));
            return;
        }
        if (data == null) {
            if ("res_all".equals(type)) {
                mContext.startActivity(AudioListActivity.initIntent(mContext, title));
            } else if ("channel_all".equals(type)) {
                mContext.startActivity(SeriseListActivity.initIntent(mContext, null, null, null));
            } else if ("school".equals(type)) {//校本资源
                mContext.startActivity(new Intent(mContext, SchoolResActivity.class));
            } else {
                mContext.startActivity(SeriseListActivity.initIntent(mContext, type, title));
            }
        } else {
            try {
                if ("url".equals(type) || "user_guide".equals(type)) {
                    String urlPath = data;
                    if (!data.contains("://")) {
                        urlPath = "http://" + data;
                    }

                    mContext.startActivity(DetailWebActivity.initIntent(mContext, urlPath, title));
                } else {
                    JSONObject jsonObject = new JSONObject(data);
                    if ("res_all".equals(type)) {//分类列表页面
                        mContext.startActivity(AudioListActivity.initIntent(mContext, jsonObject.optString("topic_name",""), jsonObject.optString("classify", ""), title));
                    } else if ("channel_all".equals(type)) {
                        mContext.startActivity(SeriseListActivity.initIntent(mContext, jsonObject.optString("topic_name",""), jsonObject.optString("classify", ""), title));
                    } else if ("res".equals(type)) {
                        // Logs the play locally, then hands the resource id to the host activity.
                        // The host must implement SendMessageCommunitor, or the cast throws
                        // ClassCastException.
                        mLogManager.upLoadLocalPlay(mContext, jsonObject.getString("id"));

                        ((SendMessageCommunitor)getActivity()).sendMessage(jsonObject.getString("id"));
                    } else if ("channel".equals(type)) {
                        Intent seriseIntent = new Intent(mContext, NewSeriseDetailActivity.class);
                            seriseIntent.putExtra("channelId", Long.parseLong(jsonObject.getString("channel_id")));
                            mContext.startActivity(seriseIntent);
                    } else if ("channel_classify".equals(type)) {
                        // The icon is passed through PictureQuality.s500, and id selects the
                        // stored SeriesRecord.
                        Intent intent1 = SeriseListActivityClassify.initIntent(mContext, jsonObject.optString("topic_name"), jsonObject.optString("classify"), title, id, PictureQuality.s500(icon));
                        SeriesRecord seed = SeriesRecord.getRecordFromDB(id);
                        // With a stored record whose channel id is not -1, the channel detail
                        // opens directly and the classify list's parameters travel along as
                        // "classifyParams". Otherwise the classify list opens.
                        if(seed != null && seed.getChannelId() != -1){
                            // 已有记录的频道直接进入频道详情
                            Intent channelIntent = new Intent(mContext, NewSeriseDetailActivity.class);
                            channelIntent.putExtra("channelId", seed.getChannelId());
                            channelIntent.putExtra("classifyParams", intent1.getBundleExtra("params"));
                            mContext.startActivity(channelIntent);
                        } else {
                            mContext.startActivity(intent1);
                        }
                    } else if ("channel_classify_list_type1".equals(type)) {
                        Intent intent1 = new Intent(mContext, CultureNewActivity.class);
                        intent1.putExtra("id", jsonObject.optString("classify"));
                        mContext.startActivity(intent1);
                    } else if ("channel_classify_list".equals(type)) {
                        Intent intent1 = new Intent(mContext, CultureActivity.class);
                        intent1.putExtra("id", jsonObject.optString("classify"));
                        intent1.putExtra("title", title);
                        mContext.startActivity(intent1);
                    } else if ("dazhe".equals(type)) {//折扣页面
                        mContext.startActivity(new Intent(mContext, DiscountActivity.class));
                    } else if ("org_classify".equals(type)){
                        intent = new Intent(mContext, SchoolDetailActivity.class);
                        intent.putExtra("poster", icon);
                        intent.putExtra("title", title);
                        intent.putExtra("descr", "");
                        // Parses channel_id with optString, so a missing key gives "" to
                        // Long.parseLong.
                        intent.putExtra("id", Long.parseLong(jsonObject.optString("channel_id")));
                        mContext.startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
