/*
 * Loads a paged list of series items for a view, first showing a locally cached first page and
 * then asking the server for newer data using that cache's last timestamp. The cache key comes
 * from the view's channel name, else from the first id in classify, else 1. Paging state (start,
 * limit, moreAble) and the accumulated itemsBeanList are shared by getSeriseList, applyData,
 * getSeriseListMore and reFreshSeriseList. itemsBeanList is only created in initStart, so that
 * must have run before any page is applied or a refresh clears it.
 */
package com.xa.heard.presenter;

import android.text.TextUtils;

import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.SeriseTypeBean;
import com.xa.heard.model.network.ChannelItem;
import com.xa.heard.model.network.ChannelResData;
import com.xa.heard.model.network.ChannelResResponse;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.SeriseListView;

import java.util.ArrayList;
import java.util.List;

public class SeriseListPresenter extends APresenter<SeriseListView> {
    /**
     * Items gathered across pages and handed whole to the view; emptied when a page with start 0
     * is applied or on refresh.
     */
    private List<ChannelItem> itemsBeanList;
    /**
     * Comma-separated category ids; when set, its first id is the cache key and the whole string
     * is sent with the series-list request.
     */
    private String classify;
    /**
     * Offset of the page to request; advanced by limit for "more" and then replaced by the start
     * value of each applied page.
     */
    private int start = 0;
    private int limit = 1000;
    private int sort = 0;
    /**
     * Set false when an applied page holds fewer than limit items, or when no page is returned at
     * all.
     */
    private boolean moreAble = true; //是否具有加载更多能力

    public static SeriseListPresenter newInstance(SeriseListView mView) {
        SeriseListPresenter mPresenter = new SeriseListPresenter();
        mPresenter.mView = mView;
        return mPresenter;
    }

    @Override
    protected void initStart() {
        super.initStart();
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

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    /**
     * On a non-null response the types go to getSeriseTypeSuccess without hiding the loading view
     * here; only a null response hides it, and over does nothing.
     */
    public void getSeriseTypeList() {//获取资源列表大分类类别id
        mView.showLoadView();
        String channelName = mView.getClassify();
        Request.request(HttpUtil.resource().getSeriseType(channelName), "获取系列类型",
                new Result<ResultBean<ArrayList<SeriseTypeBean>>>() {
                    @Override
                    public void get(ResultBean<ArrayList<SeriseTypeBean>> response) {
                        if (response != null) {
                            List<SeriseTypeBean> channelResData = (List<SeriseTypeBean>) response.getData();

                            mView.getSeriseTypeSuccess(channelResData);
                        } else {
                            mView.hideLoadView();
                        }
                    }

                    @Override
                    public void over(boolean isHaveData) {

                    }
                });
    }

    public void getSeriseList() {//获取资源列表
        mView.showLoadView();
        /**********************************************请求资源 逻辑*************************************************************/
        String channelName = mView.getChannelName();
        // -1 marks "no channel name"; the cache key then falls back to classify or 1, and the
        // response id is left as the server sent it.
        Long typeId = -1L;
        if (channelName != null && !channelName.isEmpty()) {
            // 将频道名各字符的编码拼接成数字作为缓存id
            StringBuilder builder = new StringBuilder();
            // Example: channel name "ab" gives codes 97 and 98, the digit string "9798" and the
            // key 9798.
            for (char channel : channelName.toCharArray()) {
                builder.append((int) channel);
            }
            try {
                typeId = Long.parseLong(builder.toString());
            } catch (NumberFormatException e) {
                // Longer names overflow a long, so fall back to a value just below Long.MAX_VALUE,
                // offset by the digit string's hash; different names rarely share this id.
                typeId = Long.MAX_VALUE - (builder.toString().hashCode() & 0xFFFFFFFFL);
                e.printStackTrace();
            }
        }
        // Copied into a variable that is never reassigned so the anonymous Result below can read
        // it.
        Long finalTypeId = typeId;

        ChannelResData data;
        // Example: classify "12,34" gives cache key 12; no classify and no channel name gives key
        // 1. A first entry that is not a number makes parseLong throw here.
        if (TextUtils.isEmpty(classify)) {
            data = ChannelResData.getDataFromDB(finalTypeId != -1 ? finalTypeId : 1);
        } else {//classify的第一个类别用作数据库的key值
            data = ChannelResData.getDataFromDB(Long.parseLong(classify.split(",")[0]));
        }

        // Stays "0" when no cached first page is used, so the request carries no timestamp from
        // the cache.
        String lastTimeStamp = "0";
        // Only the first page is cached; a later page is neither shown from nor saved to the cache.
        boolean firstPage = start == 0;
        if (data != null && firstPage) {
            lastTimeStamp = data.getTimestampLast();
            // The cached page is shown at once, before the network answer arrives.
            applyData(data);
        }

        // With a channel name the hot-resource call is used with the user's org id; without one
        // the series-list call carries topic, classify, paging, sort and topic ids.
        Request.request(channelName != null && !channelName.isEmpty() ? HttpUtil.resource().getResHotC(lastTimeStamp, "AN", User.orgId() + "", channelName) :
                        HttpUtil.resource().getResSeriseListV2(lastTimeStamp, mView.getTopicName(), classify, channelName, start, limit, sort, mView.getTopicIds()),
                "请求系列资源", new Result<ChannelResResponse>() {
                    @Override
                    public void get(ChannelResResponse response) {
                        ChannelResData channelResData = response.getData();

                        // A null result or a needRefresh other than 1 changes nothing, so a cached
                        // page already shown stays on screen.
                        if (channelResData != null && channelResData.getNeedRefresh() == 1) {
                            // Stamping the channel key makes the saved row match the key
                            // getDataFromDB reads on the next visit.
                            if (finalTypeId != -1) {
                                channelResData.setId(finalTypeId);
                            }
                            if (firstPage) channelResData.saveDataToDB();
                            applyData(channelResData);
                        }
                    }

                    @Override
                    public void over(boolean isHaveData) {
                        // Runs whether or not data arrived, so the loading view is hidden on every
                        // outcome.
                        mView.hideLoadView();
                    }
                });

    }

    /**
     * Shows one page: a page whose start is 0 replaces the list, any other page is appended. A
     * missing result or page resets everything to an empty list.
     */
    private void applyData(ChannelResData resData) {
        if (resData != null && resData.getPage() != null) {
            ChannelResData.ChannelResPage page = resData.getPage();
            // Example: with limit 1000, a page of 1000 items keeps "more" on; 999 items turns it
            // off.
            moreAble = page.getItems().size() >= limit;
            start = page.getStart();
            if (start == 0) {
                itemsBeanList.clear();
            }
            // For test users only free items (price 0) are marked purchased; for all other users
            // every item is.
            if (User.isTestUser()) {
                for (ChannelItem item : page.getItems()) {//测试用户版本要将免费的标注为已购
                    if (item.getPrice() == 0) {
                        item.setPurchased(1);
                    }
                    itemsBeanList.add(item);
                }
            } else {
                for (ChannelItem item : page.getItems()) {//非测试用户版本要全部标注为已购
                    item.setPurchased(1);
                    itemsBeanList.add(item);
                }
            }

            mView.getSeriseListSuccess(itemsBeanList);
            mView.hideLoadView();
        } else {
            moreAble = false;
            start = 0;
            itemsBeanList.clear();
            mView.getSeriseListSuccess(itemsBeanList);
            mView.hideLoadView();
        }
    }

    /**
     * Example: start 0 becomes 1000; since start is no longer 0 the cache is neither read nor
     * saved and the new page is appended.
     */
    public void getSeriseListMore() {//获取资源列表更多
        start = start + limit;
        getSeriseList();
    }

    /**
     * Resetting start to 0 lets the request read and save the first-page cache again.
     */
    public void reFreshSeriseList() {//获取资源列表刷新
        start = 0;
        itemsBeanList.clear();
        getSeriseList();
    }

}
