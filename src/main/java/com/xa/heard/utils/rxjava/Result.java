package com.xa.heard.utils.rxjava;

import org.reactivestreams.Subscription;

/**
 * The callbacks of one request made through Request: start when it is sent, get with the answer
 * when the server accepted the call, fail with the answer's code and message when it refused it,
 * and over last, with true when the call succeeded.
 */
public abstract class Result<T> {

    /**
     * Called with the subscription before the request goes out; returning false cancels it.
     */
    public boolean start(Subscription s) {
        return true;
    }

    public void get(T response) {
    }

    /**
     * The server refused the call (ret false) with this code and message. Returning true marks it
     * handled; otherwise Request shows the message.
     */
    public boolean fail(int errCode, String errMsg) {
        return false;
    }

    public void over(boolean success) {
    }
}
