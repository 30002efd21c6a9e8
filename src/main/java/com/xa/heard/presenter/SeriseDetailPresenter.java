/*
 * Loads a series' type list, its detail and its resource items for a SeriseDetialView, and reports
 * results and loading state back through that view. setView must be called first, because every
 * request reads ids from the view and the item path reads strings from the context. The item path
 * shows any copy cached in the local database right away. It then requests changes since that
 * copy's timestamp. A refreshed response gets per-item progress, is saved and is shown again,
 * while other responses only replace the shared schedule map and post a RefreshSchedule event.
 */
package com.xa.heard.presenter;

import android.content.Context;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.activity.SeriseDetailActivity;
import com.xa.heard.eventbus.RefreshSchedule;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.SeriseBean;
import com.xa.heard.model.bean.SeriseTypeBean;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.SeriseDetialView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SeriseDetailPresenter extends APresenter<SeriseDetialView> {
  private Context context;
  private int start = 0;
  /**
   * Page size: each request asks for up to 1000 items, and a page of at least this many keeps
   * moreAble true.
   */
  private int limit = 1000;
  private int sort = 0;
  /**
   * Items shown in the view, accumulated across pages and reset when a page with start 0 arrives.
   */
  private List<ResBean.ItemsBean> itemsBeanList;

  private boolean moreAble = true;

  public void setView(SeriseDetialView view, Context context) {
    mView = view;
    this.context = context;
  }

  @Override
  protected void initStart() {
    super.initStart();
    // applyResData adds to this list, so it depends on it being created here.
    itemsBeanList = new ArrayList<>();
  }

  public int getStart() {
    return start;
  }

  public int getLimit() {
    return limit;
  }

  public boolean isMoreable() {
    return moreAble;
  }

  /**
   * 获取某一系列下所有系列类型
   */
  public void getSeriseTypeList() {
    mView.showLoadView();
    Request.request(HttpUtil.resource().getSeriseType(mView.getClassify())
       , "获取系列类型", new Result<ResultBean<ArrayList<SeriseTypeBean>>>() {
            @Override
            public void get(ResultBean<ArrayList<SeriseTypeBean>> bean) {
                // A null result hides the loading view here, but the success branch leaves hiding
                // to the view's callback.
                if (bean != null) {
                    ArrayList<SeriseTypeBean> getResult = bean.getData();
                    mView.getSeriseTypeSuccess(getResult);
                } else {
                    mView.hideLoadView();
                }
            }

            @Override
            public void over(boolean isNet) {

            }
        });

  }

  public void getSeriseList() {
      Long uid = User.uid();
    // A missing or zero uid is reported as a user error, and no request is made.
    if (uid==null || uid.longValue()==0) {
        mView.getAudioListFail(context.getString(R.string.user_error));
      mView.hideLoadView();
        return;
    }

      requestResV2(uid.longValue());
  }

    /**
     * 下载 系列课 数据 V2
     */
    private void requestResV2(Long uid) {
        ResBean resBeanDB = ResBean.getDataFromDB(mView.getChannelId());

        // Without a cached copy, the request sends "0" as the last timestamp.
        String timestamp_last = "0";
        if (resBeanDB != null) {
            timestamp_last = resBeanDB.getTimestampLast();

            // Cached items are shown before the network call returns.
            applyResData(resBeanDB);
        }

        Request.request(HttpUtil.res().getResV2(timestamp_last, uid, null,
                mView.getTopicName(), null, mView.getChannelId(), start ,limit, sort),
                "获取系列资源", new Result<ResultBean<ResBean>>() {
            @Override
            public void get(ResultBean<ResBean> beans) {
                if(beans != null) {
                    ResBean resBean = beans.getData();
                    // With needRefresh 0 the shown items stay as they are and only the schedule
                    // map is replaced. With needRefresh 1 the items themselves are replaced.
                    if (resBean != null && resBean.getNeedRefresh() == 0) {
                        SeriseDetailActivity.schedules = beans.getSchedules();
                        EventBus.getDefault().post(new RefreshSchedule());
                    }

                    if (resBean != null && resBean.getNeedRefresh() == 1) {

                        setItemSchedule(beans.getSchedules(), resBean);

                        // Saved after progress is written into the items, so the cached copy
                        // carries it too.
                        resBean.saveDataToDB(mView.getChannelId());

                        applyResData(resBean);
                    }


                }
            }

            @Override
            public void over(boolean isNet) {
                if (!isNet) {
                    mView.hideLoadView();
                }
            }
        });
    }

    /**
     * Replaces the shared map first, even with null or empty input, then gives each item the map's
     * value for its res_id or "" when absent; for example, map {"7":"50"} gives item 7 "50" and
     * item 8 "".
     */
    private void setItemSchedule(Map<String, String> schedules, ResBean resBean) {
        SeriseDetailActivity.schedules = schedules;
        if (SeriseDetailActivity.schedules == null || SeriseDetailActivity.schedules.isEmpty()) {
            return;
        }

        if (resBean.getItems() == null) {
            return;
        }

        for (ResBean.ItemsBean itemsBean : resBean.getItems()) {
            String schedule = "";
            if (SeriseDetailActivity.schedules != null && SeriseDetailActivity.schedules.get(itemsBean.getRes_id()) != null) {
                schedule = SeriseDetailActivity.schedules.get(itemsBean.getRes_id());
            }

            itemsBean.setSchedule(schedule);
        }
    }

    private void applyResData(ResBean resBean) {
        // Example: with limit 1000, a page of 1000 items keeps moreAble true, and one of 999 sets
        // it false.
        if (resBean.getItems().size() >= limit) {
            moreAble = true;
        }else {
            moreAble = false;
        }
        start = resBean.getStart();
        // start comes from the response, and a value of 0 drops earlier items so a first page is
        // not appended twice.
        if (start == 0) {
            itemsBeanList.clear();
        }

        if (User.isTestUser()) {
            itemsBeanList.addAll(resBean.getItems());
        } else {
            // For users who are not test users, every item is marked purchased (1).
            for (ResBean.ItemsBean bean : resBean.getItems()) {
                bean.setPurchased(1);
                itemsBeanList.add(bean);
            }
        }

        // Runs over the whole accumulated list, not just the new page. It clears the continue
        // flag, turns any from other than "L" into "C", and tags each item with the current
        // clicked channel id.
        for (ResBean.ItemsBean bean : itemsBeanList) {
            bean.setIfContinue(false);
            if (!bean.getFrom().equals("L")) {
                bean.setFrom("C");
            }
            bean.setChannelId(AApplication.mCurrentClickChannelId + "");
        }

        mView.getAudioListSuccess(itemsBeanList);
    }

  /**
   * 根据Id获取系列详情
   */
  public void getSeriseDetial() {
    mView.showLoadView();
    // A zero orgId shows a toast and stops before any request.
    if (User.orgId().longValue() == 0) {
        ToastUtil.show("机构信息不正确");
        mView.hideLoadView();
        return;
    }

    Request.request(HttpUtil.resource().getResSeriseDetail(mView.getChannelId(), User.orgId().longValue())
    , "", new Result<ResultBean<SeriseBean>>() {
            @Override
            public void get(ResultBean<SeriseBean> bean) {
                if (bean != null && bean.getRet()) {
                    SeriseBean getData = bean.getData();
                    // Test users count as purchased only when the price is exactly 0.00, and
                    // everyone else always gets purchased 1.
                    if (User.isTestUser()) {
                        if (getData.getPrice() == 0.00) {
                            getData.setPurchased(1);
                        }
                    } else {
                        getData.setPurchased(1);
                    }
                    //1是已购，0未购
                    mView.getSeriesSuccess(getData);
                }
            }

            @Override
            public void over(boolean isNet) {

            }
        });
  }
}
