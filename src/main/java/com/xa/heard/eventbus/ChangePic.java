/*
 * Carries one pic string in a public field, nothing else.
 */
package com.xa.heard.eventbus;

public class ChangePic {
    public String pic;
}
