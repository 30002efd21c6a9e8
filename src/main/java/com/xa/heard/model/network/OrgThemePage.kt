package com.xa.heard.model.network

import java.util.ArrayList

class OrgThemePage(var text: String, var actions: ArrayList<Action> = ArrayList()) {

    /**
     * @param status 按钮状态，是否展示
     * @param moduleName 按钮名称
     */
    class Action(var module: String, var status: String, var moduleName: String) {
        /**
         * Module keys matched against Action.module from the server to decide which entry to show.
         */
        companion object {
            const val APP_PHONE_AS_WISH = "phoneAsWish"//声音之诗
            const val APP_BOX_AS_WISH = "boxAsWish"//声音盲盒
            const val BUY_CENTER = "buycenter"//智慧教材
            const val To_EXAMINE = "examine"//智慧考试
            const val QR_CODE = "qrcode"//扫一扫
            const val APP_PUSH_MESSAGE = "pushMessage"//消息推送
            const val APP_PUSH_MESSAGE_NEW="pushMessageNew"//消息推送new
            const val APP_SHOPPING = "shopping"//活动页入口
            const val MY_SHOPPING="tj_shop"//推荐商品
            const val HOME_TOP="top"//自定义顶部

            const val MY_HISTORY="history"//播放历史
            const val MY_COLLECT="collect"//我的收藏
            const val MY_BORROW="borrow"//借阅资源
            const val MY_ORDER="orders"//订单
            const val MY_PURCHASED="purchased"//已购
            const val MY_CART="carts"//购物车
            const val MY_COUPONS="coupons"//代金券
            /**
             * Kept as the literal the server sends; distinct from SETTING_HELP, which uses "help".
             */
            const val MY_HELP="hands"
            const val MY_RECORD="record"//录音
            const val MY_SCHOOL="school"//学校信息
            /**
             * Several constants share one string, such as MY_SCHOOL and SETTING_SCHOOL with
             * "school", so a "school" module matches both.
             */
            const val MY_LAST_PLAY="lastPlay"//上次未播放完的课程


            const val SETTING_FEEDBACK="feedback"//意见反馈
            const val SETTING_ABOUT="about"//关于我们
            const val SETTING_HELP="help"//新手帮助
            const val SETTING_TAGS="tags"//个性化设置
            const val SETTING_SETTING="setting"//系统设置
            const val SETTING_ORDER="order"//订单中心
            const val SETTING_WALLET="wallet"//我的钱包
            const val SETTING_SCHOOL="school"//编辑信息
            const val SETTING_VIP="vip"//会员中心
            /**
             * Separate key from SETTING_VIP, so both member center variants can be switched
             * independently.
             */
            const val SETTING_NEW_VIP="newVip"//会员中心

            const val RECHARGE_HISTORY="rechargeHistory"//充值历史
            const val RECHARGE_ENTRANCE="rechargeEntrance"//去主动充值

            const val MARK="mark"//我的笔记
        }

    }
}
