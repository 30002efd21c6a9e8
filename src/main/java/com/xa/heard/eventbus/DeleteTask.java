/*
 * Carries one int position in a public field, nothing else.
 */
package com.xa.heard.eventbus;

public class DeleteTask {
    public int pos;//删除pos的item
}
