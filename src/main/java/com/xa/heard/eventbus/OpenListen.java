/*
 * Carries an isOpen flag; the empty constructor leaves it false.
 */
package com.xa.heard.eventbus;

public class OpenListen {
    public boolean isOpen;

    public OpenListen() {
    }

    public OpenListen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
