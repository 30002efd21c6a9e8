// Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler, not served): the older name of
// ResponseErrorListener.
package me.jessyan.rxerrorhandler.handler.listener;

public interface ResponseErroListener extends ResponseErrorListener {
    ResponseErroListener EMPTY = (context, t) -> {
    };
}
