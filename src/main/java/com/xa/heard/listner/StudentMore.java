/*
 * Two argument-free actions; neither receives the student or group involved.
 */
package com.xa.heard.listner;

public interface StudentMore {
    void move2Group();
    void delete();
}
