/*
 * Two setter callbacks; the hour and the minute arrive in separate calls.
 */
package com.xa.heard.listner;

public interface GetHourAndMinute {
    void setHour(int hour);
    void setMinute(int minutes);
}
