package com.xa.heard.utils.rxjava.util;

import java.util.ArrayList;
import java.util.List;

public class AntiShake {

    private static AntiShake antiShake;


    public static AntiShake instance() {
        if (antiShake == null) {
            synchronized (AntiShake.class) {
                if (antiShake == null) {
                    antiShake = new AntiShake();
                }
            }
        }
        return antiShake;
    }

    private List<OneClickUtil> utils = new ArrayList<>();

    /**
     * 判断是否重复执行某操作
     *
     * @param o 用于区分
     * @return true为重复操作，您应该捕获并不让其继续。
     */
    public boolean check(Object o) {
        // With no key, the caller's method name is used, taken from stack frame 2 (frame 0 is
        // getStackTrace, frame 1 is this method); check() resolves its own caller's name before
        // calling this method.
        if (o == null)
            o = Thread.currentThread().getStackTrace()[2].getMethodName();
        for (OneClickUtil util :
                utils) {
            // Keys are matched by their toString value, so two different objects with equal
            // strings share one debounce state.
            if (util.getMethodName().equals(o.toString()))
                return util.check();
        }
        // The first call for a key creates its entry, and entries are never removed, so the list
        // grows with each distinct key.
        OneClickUtil nUtil = new OneClickUtil(o.toString());
        utils.add(nUtil);
        return nUtil.check();
    }

    /**
     * 判断是否重复执行某操作 <br/>
     * 使用该方法需要保证入口方法名不重复,无法鉴别某方法的多次调用点击
     *
     * @return true为重复操作，您应该捕获并不让其继续。
     */
    public boolean check() {
        return check(Thread.currentThread().getStackTrace()[2].getMethodName());
    }

}
