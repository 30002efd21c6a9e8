// Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler, not served): told of errors a
// subscriber did not handle.
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErrorListener {
    void handleResponseError(Context context, Throwable t);

    ResponseErrorListener EMPTY = (context, t) -> {
    };
}
