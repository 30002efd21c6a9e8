/*
 * Three argument-free actions, so the implementer's own state must supply context.
 */
package com.xa.heard.listner;

public interface MyStudentItemMore{
    void rename();
    void allow();
    void delete();
}
