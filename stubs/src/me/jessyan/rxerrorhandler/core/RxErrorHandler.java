// Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler, not served): hands errors to a
// ResponseErrorListener with the context it was built with.
package me.jessyan.rxerrorhandler.core;

import android.content.Context;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public final class RxErrorHandler {
    private final Context context;
    private final ResponseErrorListener listener;

    private RxErrorHandler(Context context, ResponseErrorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void handleError(Throwable t) {
        if (listener != null) listener.handleResponseError(context, t);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Context context;
        private ResponseErrorListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder responseErrorListener(ResponseErrorListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without a context or listener, where the library's builder throws
         * IllegalStateException; a handler built so drops errors.
         */
        public RxErrorHandler build() {
            return new RxErrorHandler(context, listener);
        }
    }
}
