/*
 * HTTP response wrapper whose data field holds a RechargeHistory payload; data is null until set
 * or parsed.
 */
package com.xa.heard.model.bean.mqttbean;

import com.xa.heard.model.network.HttpResponse;

public class RechargeHistoryBean extends HttpResponse
{
    private RechargeHistory data = null;

    public RechargeHistory getData()
    {
        return data;
    }

    public void setData(final RechargeHistory data)
    {
        this.data = data;
    }
}
