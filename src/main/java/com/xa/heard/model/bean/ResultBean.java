package com.xa.heard.model.bean;

import com.xa.heard.model.network.HttpResponse;

import java.util.Map;

/**
 * An answer of the server that carries its data under "data" beside ret, err_code and err_msg.
 */
public class ResultBean<T> extends HttpResponse {

    private T data;
    // 资源id -> 播放进度, beside data in the series answers
    private Map<String, String> schedules;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Map<String, String> getSchedules() {
        return schedules;
    }

    public void setSchedules(Map<String, String> schedules) {
        this.schedules = schedules;
    }
}
