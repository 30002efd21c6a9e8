package com.xa.heard.model.bean;

import com.xa.heard.model.network.HttpResponse;

/**
 * An answer of the server that carries its data under "data" beside ret, err_code and err_msg.
 */
public class ResultBean<T> extends HttpResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
