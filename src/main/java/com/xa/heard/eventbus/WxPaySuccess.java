/*
 * Carries no data; its type alone is the signal.
 */
package com.xa.heard.eventbus;

public class WxPaySuccess {
    public WxPaySuccess() {

    }
}
