// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served): carries a reply across the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
