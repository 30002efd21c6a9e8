/*
 * Carries one int second value in a public field.
 */
package com.xa.heard.eventbus;

public class GetOnTimeSecond {
    public int second;
}
