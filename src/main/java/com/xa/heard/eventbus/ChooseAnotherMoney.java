/*
 * Carries one int position in a public field, nothing else.
 */
package com.xa.heard.eventbus;

public class ChooseAnotherMoney {
    public int position;
}
