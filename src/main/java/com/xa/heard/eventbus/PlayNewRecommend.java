/*
 * Carries two strings, an id and a channelId, in public fields.
 */
package com.xa.heard.eventbus;

public class PlayNewRecommend {
    public String id;
    public String channelId;
}
