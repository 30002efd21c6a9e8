/*
 * Carries a single code string in a public field.
 */
package com.xa.heard.eventbus;

public class BindWx {
    public String code;
}
