package com.xa.heard.listner;

/**
 * The mode must be one of the four constants below; minute is the remaining minutes.
 */
public interface CloseOnTime {

    /**
     * Mode values run from 0 to 3 and must stay distinct.
     */
    public static final int MODE_CLOSE = 0;
    public static final int MODE_SET = 1;
    public static final int MODE_CUSTOM = 2;
    public static final int MODE_CURR = 3;

    /**
     * @param mode MODE_CLOSE / MODE_SET / MODE_CUSTOM / MODE_CURR
     * @param minute 小时制，剩余分钟数
     */
    void setTime(int mode, int minute);
}
