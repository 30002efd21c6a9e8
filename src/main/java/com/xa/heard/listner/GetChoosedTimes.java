/*
 * Callback that passes a chosen int count together with a label string.
 */
package com.xa.heard.listner;

public interface GetChoosedTimes {

    void getTimes(int times, String label);
}
