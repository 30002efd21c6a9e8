/*
 * Carries one id string in a public field, nothing else.
 */
package com.xa.heard.eventbus;

public class PlayDeviceHistory {
    public String id;
}
