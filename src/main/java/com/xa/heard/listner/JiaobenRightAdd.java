/*
 * Two no-argument actions; the callback passes no data to the implementer.
 */
package com.xa.heard.listner;

public interface JiaobenRightAdd {

    //上传音频
    void upload();

    //创建目录
    void createDir();
}
