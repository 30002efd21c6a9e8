/*
 * Argument-free callback, so implementers must track what is being deleted.
 */
package com.xa.heard.listner;

public interface DeleteStudent {
    void delete();
}
