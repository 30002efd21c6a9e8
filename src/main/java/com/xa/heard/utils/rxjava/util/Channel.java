/*
 * Decides how paid, free and VIP content is labelled and which price hints appear. The decision
 * comes from an item's price, pay_mode, free_for_vip and price_vip together with the user's
 * User.isTestUser() and User.vip() flags. Static helpers return flags or write text and icons into
 * views for home-module, channel-list, series and already-bought items. The instance method
 * currentType(Object) sorts one item into the Type enum and stores it in the public currentType
 * field. Many checks require a test user; otherwise the free or listen-count display is used.
 */
package com.xa.heard.utils.rxjava.util;

import android.view.View;
import android.widget.TextView;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.model.bean.SeriseBean;
import com.xa.heard.model.network.ChannelItem;
import com.xa.heard.model.network.HomeDataBean;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.AlreadyBuyResponse;
import com.xa.heard.utils.shared.User;

import java.util.List;

/**
 * 请阅读文档，并阅读该类用法后，再进行该类使用
 * <p>
 * 封装数据类型的判断逻辑
 */
public class Channel {

    /**
     * Initial value, and also what currentType(Object) stores when none of its checks match.
     */
    public Type currentType = Type.PAY_FOR_TEST_USER;

    //付费资源是否显示VIP标志
    public static boolean showVipTip(HomeDataBean.HomeModuleBean x) {
        // price_vip is a string parsed with Double.parseDouble, so a non-numeric value throws
        // NumberFormatException. Because of short-circuiting it is parsed only when the earlier
        // tests pass and free_for_vip is not 1. Example: a test user with price 5, free_for_vip 0
        // and price_vip "3.5" gets true.
        return User.isTestUser() && x.getPrice() > 0 && (x.getFree_for_vip() == 1 || Double.parseDouble(x.getPrice_vip()) > 0);
    }


    //付费资源显示已购人数，否则显示收听人数
    public static void showHomeBuyTip(TextView textView, HomeDataBean.HomeModuleBean item) {
        // The '*' in the string resource is replaced by the count. For example, pay_num 12 puts 12
        // into the purchase text. vipFree items show the listen count even when they have a price.
        if (item.getPrice() != 0 && User.isTestUser() && !"vipFree".equals(item.getPay_mode())) {
            textView.setText(AApplication.getTxtString(R.string.how_many_people_buy).replace("*", item.getPay_num() + ""));
        } else {
            textView.setText(AApplication.getTxtString(R.string.audio_much_pop_listen).replace("*", item.getClick_times() + ""));
        }
    }

    /**
     * A null or empty list does nothing. Each view is set to GONE, so it also stops taking layout
     * space.
     */
    public static void hideAboutPrice(List<View> views) {
        if (views != null && !views.isEmpty())
            for (View v :
                    views) {
                v.setVisibility(View.GONE);
            }
    }

    /**
     * Shows at most one toast. The VIP prompt wins for a VIP test user on a vipFree item.
     * Otherwise a purchase prompt appears for a priced item with purchased 0, and nothing appears
     * in any other case.
     */
    public static void showNeedBuyOrVipTip(SeriseBean item) {
        //提示开通VIP
        if (User.isTestUser() && User.vip() && "vipFree".equals(item.getPay_mode()))
            ToastUtil.show(R.string.open_vip_free_listen_all_res);
        else if (User.isTestUser() && item.getPrice() > 0 && item.getPurchased() == 0)
            ToastUtil.show(R.string.paid_res_all_be_listened_to_after_purchase);
    }


    //付费资源显示已购人数，否则显示收听人数
    public static void showListBuyTip(TextView textView, ChannelItem item) {
        // Same rule as showHomeBuyTip, applied to channel-list items.
        if (item.getPrice() != 0 && User.isTestUser() && !"vipFree".equals(item.getPay_mode())) {
            textView.setText(AApplication.getTxtString(R.string.how_many_people_buy).replace("*", item.getPay_num() + ""));
        } else
            textView.setText(AApplication.getTxtString(R.string.audio_much_pop_listen).replace("*", item.getClick_times() + ""));

    }


    //显示例表免费、付费图标
    public static void channelListTipIcon(TextView tipView, int freeIconRes, int moneyIconRes, ChannelItem item) {
        // The free icon is shown when the price is 0, when the user is not a test user, or for
        // vipFree items. Only a test user viewing a priced, non-vipFree item sees the paid icon.
        // Only the left drawable is set; the zeros clear the other three sides.
        if (isFree(item) || !User.isTestUser() || "vipFree".equals(item.getPay_mode()))
            tipView.setCompoundDrawablesWithIntrinsicBounds(freeIconRes, 0, 0, 0);
        else
            tipView.setCompoundDrawablesWithIntrinsicBounds(moneyIconRes, 0, 0, 0);
    }


    /**
     * Only HomeModuleBean and ChannelItem are recognised. Any other type, including null, counts
     * as not free.
     */
    public static boolean isFree(Object item) {
        if (item instanceof HomeDataBean.HomeModuleBean)
            return ((HomeDataBean.HomeModuleBean) item).getPrice() == 0;
        else if (item instanceof ChannelItem)
            return ((ChannelItem) item).getPrice() == 0;
        else return false;
    }

    //显示例表免费、付费图标
    public static void homeBuyTipIcon(TextView tipView, int freeIconRes, int moneyIconRes, HomeDataBean.HomeModuleBean item) {
        // Same icon rule as channelListTipIcon, applied to home-module items.
        if (isFree(item) || !User.isTestUser() || "vipFree".equals(item.getPay_mode()))
            tipView.setCompoundDrawablesWithIntrinsicBounds(freeIconRes, 0, 0, 0);
        else
            tipView.setCompoundDrawablesWithIntrinsicBounds(moneyIconRes, 0, 0, 0);
    }

    //例表免费标识
    public static boolean channelListFreeFlag(ChannelItem item) {
        // The free flag is shown only to test users, and only for a price of exactly 0.
        return User.isTestUser() && item.getPrice() == 0;
    }

    //例表新内容标识
    public static boolean channelListNewFlag(ChannelItem item) {
        // An is_new value of 1 marks new content, and the mark is shown only to test users.
        return User.isTestUser() && item.is_new() == 1;
    }

    //首页免费标识
    public static boolean homeFreeFlag(HomeDataBean.HomeModuleBean item) {
        return User.isTestUser() && item.getPrice() == 0;
    }

    //首页新内容标识
    public static boolean homeNewFlag(HomeDataBean.HomeModuleBean item) {
        return User.isTestUser() && item.is_new() == 1;
    }

    /**
     * 过虑已购 channel
     *
     * @return 是否显示vip标识
     */
    public static boolean showVipTip(AlreadyBuyResponse.DataBean.ChannelBean item) {
        // Unlike the other overloads, this one also passes for VIP users who are not test users,
        // and it does not check the price.
        return (User.isTestUser() || User.vip()) && (item.getFree_for_vip() == 1 || Double.parseDouble(item.getPrice_vip()) > 0);
    }

    /**
     * 过虑列表 channel
     *
     * @return 是否显示vip标识
     */
    public static boolean showVipTip(ChannelItem item) {
        // Same rule as the home-module overload of showVipTip.
        return User.isTestUser() && item.getPrice() > 0 && (item.getFree_for_vip() == 1 || Double.parseDouble(item.getPrice_vip()) > 0);
    }

    /**
     * 过虑系列页 channel
     *
     * @return 是否显示vip标识
     */
    public static boolean showVipTip(SeriseBean item) {
        // Series items are judged by pay_mode vipFree, not by free_for_vip or price_vip.
        return User.isTestUser() && item.getPrice() > 0 && "vipFree".equals(item.getPay_mode());
    }


    /**
     * 系列页是否显示开通vip监听
     */
    public static boolean showOpenVip(SeriseBean item) {
        // Offered only to a test user without VIP, on a priced vipFree series.
        return User.isTestUser() && !User.vip() && item.getPrice() > 0 && "vipFree".equals(item.getPay_mode());
    }

    /**
     * 系列数据项显示“vip免费”
     */
    public static boolean showTextVipFree(SeriseBean item) {
        return (User.isTestUser() || User.vip()) && item.getFree_for_vip() == 1;
    }

    /**
     * 系列数据项显示vip折扣价
     */
    public static boolean showTextVipPriceDiscount(SeriseBean item) {
        // Excluding free_for_vip 1 keeps the discount text and the "VIP free" text from both
        // appearing for one item. For example, free_for_vip 0 with price_vip "2" gives true.
        return (User.isTestUser() || User.vip()) && item.getFree_for_vip() != 1 && Double.parseDouble(item.getPrice_vip()) > 0;
    }

    /**
     * 是否可以借听
     */
    public static boolean showBorrow(SeriseBean item) {
        // Borrowing is offered only to test users, and only when borrow_price is above zero.
        return User.isTestUser() && item.getBorrow_price() > 0;
    }

    /**
     * 系列页是否显示vip价
     */
    public static boolean showVipPrice(SeriseBean item) {
        // Requires free_for_vip to be exactly 0 and the item to be unpurchased, so buyers and
        // VIP-free items never see a VIP price.
        return User.isTestUser() && Double.parseDouble(item.getPrice_vip()) > 0 && item.getFree_for_vip() == 0 && item.getPurchased() == 0;
    }

    /**
     * Used by freeForVip and payForVip: VIP status counts only when the user is also a test user.
     */
    private static boolean vipUser() {
        return User.isTestUser() && User.vip();
    }


    /**
     * vip免费
     */
    public static boolean freeForVip(Object item) {
        // Null or any unlisted type returns false.
        if (item instanceof SeriseBean)
            return vipUser() && ((SeriseBean) item).getFree_for_vip() == 1;
        else if (item instanceof ChannelItem)
            return vipUser() && ((ChannelItem) item).getFree_for_vip() == 1;
        else if (item instanceof HomeDataBean.HomeModuleBean)
            return vipUser() && ((HomeDataBean.HomeModuleBean) item).getFree_for_vip() == 1;
        else
            return false;
    }

    /**
     * vip付费
     */
    private boolean payForVip(Object item) {
        // True for a VIP test user on an item with free_for_vip 0 and a price_vip above zero. When
        // vipUser() is false, short-circuiting skips parsing price_vip.
        if (item instanceof SeriseBean)
            return vipUser() && ((SeriseBean) item).getFree_for_vip() == 0 && Double.parseDouble(((SeriseBean) item).getPrice_vip()) > 0;
        else if (item instanceof ChannelItem) {
            return vipUser() && ((ChannelItem) item).getFree_for_vip() == 0 && Double.parseDouble(((ChannelItem) item).getPrice_vip()) > 0;
        } else if (item instanceof HomeDataBean.HomeModuleBean) {
            return vipUser() && ((HomeDataBean.HomeModuleBean) item).getFree_for_vip() == 0 && Double.parseDouble(((HomeDataBean.HomeModuleBean) item).getPrice_vip()) > 0;
        } else
            return false;

    }

    /**
     * 测试用户付费
     */
    private boolean payForTestUser(Object item) {
        // Any price above zero counts as paid for a test user.
        if (item instanceof SeriseBean)
            return User.isTestUser() && ((SeriseBean) item).getPrice() > 0;
        else if (item instanceof ChannelItem) {
            return User.isTestUser() && ((ChannelItem) item).getPrice() > 0;
        } else if (item instanceof HomeDataBean.HomeModuleBean) {
            return User.isTestUser() && ((HomeDataBean.HomeModuleBean) item).getPrice() > 0;
        } else
            return false;

    }

    /**
     * 测试用户免费
     */
    private boolean freeForTestUser(Object item) {
        // Only a price of exactly 0 counts as free for a test user.
        if (item instanceof SeriseBean)
            return User.isTestUser() && ((SeriseBean) item).getPrice() == 0;
        else if (item instanceof ChannelItem) {
            return User.isTestUser() && ((ChannelItem) item).getPrice() == 0;
        } else if (item instanceof HomeDataBean.HomeModuleBean) {
            return User.isTestUser() && ((HomeDataBean.HomeModuleBean) item).getPrice() == 0;
        } else
            return false;

    }

    /**
     * The order matters: the first matching check decides. Example item with price 10,
     * free_for_vip 0 and price_vip "6": a VIP test user gets PAY_FOR_VIP, a test user without VIP
     * gets PAY_FOR_TEST_USER, and a non-test user matches nothing and also ends at
     * PAY_FOR_TEST_USER.
     */
    public void currentType(Object item) {
        if (freeForVip(item))
            currentType = Type.FREE_FOR_VIP;
        else if (payForVip(item))
            currentType = Type.PAY_FOR_VIP;
        else if (freeForTestUser(item))
            currentType = Type.FREE_FOR_TEST_USER;
        else if (payForTestUser(item))
            currentType = Type.PAY_FOR_TEST_USER;
        else
            currentType = Type.PAY_FOR_TEST_USER;
    }

    /**
     * The four categories that currentType(Object) can store.
     */
    public enum Type {
        FREE_FOR_VIP, PAY_FOR_VIP, FREE_FOR_TEST_USER, PAY_FOR_TEST_USER
    }

}
