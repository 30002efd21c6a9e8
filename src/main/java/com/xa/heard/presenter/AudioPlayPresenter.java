/*
 * Loads audio resources by id for the player, marks them purchased for non-test users, and
 * favourites the current song. getDayListResId fetches a list of ids one at a time, using i as the
 * cursor and allDayListRes as the buffer. When the last id arrives, it posts the full list as a
 * GetAllDayListRes event on the default EventBus. Because i and the buffer are fields, only one
 * day-list fetch should run at a time on an instance.
 */
package com.xa.heard.presenter;

import com.xa.heard.eventbus.GetAllDayListRes;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.util.ShareUtilKt;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.PlayView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscription;

public class AudioPlayPresenter extends APresenter<PlayView> {
    /**
     * Holds the items gathered so far in the current day-list fetch; it is emptied after posting
     * or on failure.
     */
    private List<ResBean.ItemsBean> allDayListRes = new ArrayList<>();
    /**
     * Index in dayListRes of the next id to fetch; it is reset to 0 when a fetch ends.
     */
    private int i = 0;

    /**
     * 创建实例
     */
    public static AudioPlayPresenter newInstance(PlayView view) {
        AudioPlayPresenter presenter = new AudioPlayPresenter();
        presenter.mView = view;
        return presenter;
    }

    public void getResById(String id) {
        mView.showLoadView();
        Request.request(HttpUtil.resource().getResById(id), "通过ID获取资源",
                new Result<ResultBean<ResBean.ItemsBean>>() {
                    @Override
                    public void get(ResultBean<ResBean.ItemsBean> bean) {
                        ResBean.ItemsBean itemsBean = bean.getData();
                        if (itemsBean != null) {
                            // 非测试用户直接当已购买处理
                            if (!User.isTestUser()) {
                                itemsBean.setPurchased(1);
                            }
                            mView.getResDetailSuccess(itemsBean);
                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                    }
                });
    }

    public void getDayListResId(List<String> dayListRes) {
        mView.showLoadView();
        // Each call requests only dayListRes.get(i), so dayListRes must be non-empty and i must be
        // in range.
        Request.request(HttpUtil.resource().getResById(dayListRes.get(i)), "通过ID获取资源",
                new Result<ResultBean<ResBean.ItemsBean>>() {
                    Subscription subscription;
                    @Override
                    public void get(ResultBean<ResBean.ItemsBean> bean) {
                        ResBean.ItemsBean itemsBean = bean.getData();
                        if (itemsBean != null) {
                            // 非测试用户直接当已购买处理

                            if (!User.isTestUser()) {
                                itemsBean.setPurchased(1);
                            }
                            // Trace for ids [a, b]: a arrives and i becomes 1, so a is buffered
                            // and b is requested. When b arrives, i becomes 2, which equals the
                            // size, so both items are posted and the state is reset.
                            i++;
                            if (i==dayListRes.size()) {
                                allDayListRes.add(itemsBean);
                                GetAllDayListRes res = new GetAllDayListRes();
                                res.allTodayList = allDayListRes;
                                // The event carries the buffer object itself, not a copy.
                                EventBus.getDefault().post(res);
                                allDayListRes.clear();
                                i = 0;
                                if (subscription != null) {
                                    subscription.cancel();
                                }
                            } else {
                                allDayListRes.add(itemsBean);
                                getDayListResId(dayListRes);
                            }
                        } else {
                            // A null item ends the whole chain: buffered items are dropped and no
                            // event is posted.
                            allDayListRes.clear();
                            i = 0;
                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                        // On failure the partial fetch is discarded, so the next call starts again
                        // from the first id.
                        if (!success) {
                            allDayListRes.clear();
                            i = 0;
                        }
                    }

                    @Override
                    public boolean start(Subscription s) {
                        // Kept so the chain can cancel it after the final item is posted.
                        subscription = s;
                        return true;
                    }


                });
    }

    public void collectRes() {
        mView.showLoadView();
        // Without a current song the loader is hidden and nothing is collected.
        Song song = mView.getCurrentSong();
        if (song == null) {
            mView.hideLoadView();
            return;
        }
        ShareUtilKt.collect(mContext, BeanExtensionsKt.asBaseRes(song));
        mView.hideLoadView();
    }
}
