/*
 * Carries two int positions, position and layoutPosition, in public fields.
 */
package com.xa.heard.eventbus;

public class OpenPlayAll {
    public int position;
    public int layoutPosition;
}
