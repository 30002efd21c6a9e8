/*
 * Carries one boxed Long id, which is null until set.
 */
package com.xa.heard.eventbus;

public class PlayDayListItem {
    public Long id;
}
