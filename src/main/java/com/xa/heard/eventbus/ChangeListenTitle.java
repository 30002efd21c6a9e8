/*
 * Carries one title string in a public field, nothing else.
 */
package com.xa.heard.eventbus;

public class ChangeListenTitle {
    public String title;
}
