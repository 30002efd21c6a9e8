/*
 * Marker class with no fields; only its type carries meaning.
 */
package com.xa.heard.eventbus;

public class ChooseRegion {

    //当修改房间地址后，通知地址信息更新
}
