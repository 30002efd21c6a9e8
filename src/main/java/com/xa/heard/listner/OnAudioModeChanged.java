/*
 * Callback that delivers a mode as a String through one method.
 */
package com.xa.heard.listner;

public interface OnAudioModeChanged {
    void getMode(String mode);
}
