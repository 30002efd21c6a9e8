/*
 * Carries an int position and a show flag in public fields.
 */
package com.xa.heard.eventbus;

public class ShowButtomMenu {
    public int position;
    public boolean show;
}
