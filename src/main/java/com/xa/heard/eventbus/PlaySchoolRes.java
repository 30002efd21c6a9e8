/*
 * Carries one id string in a public field, nothing else.
 */
package com.xa.heard.eventbus;

public class PlaySchoolRes {
    public String id;
}
