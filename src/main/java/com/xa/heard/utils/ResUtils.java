/*
 * Makes a task number from the millisecond clock followed by a random number from 1000 to 9999.
 */
package com.xa.heard.utils;

public class ResUtils {

    /**
     * 资源任务单号
     */
    public static String getResTaskUnid() {
        int random = ((int) (Math.random() * 9000 + 1000));
        String currentTime = System.currentTimeMillis() + "";
        return currentTime + random;
    }


}
