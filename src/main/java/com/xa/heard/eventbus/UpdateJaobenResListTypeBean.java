package com.xa.heard.eventbus;

/*
 * 描述:用于卷本资源列表的更新
 */
public class UpdateJaobenResListTypeBean {
}
