/*
 * HTTP response wrapper whose data payload is a RechargeCentreData holding prepaid money and
 * prepaid days.
 */
package com.xa.heard.model.bean.mqttbean;

import com.xa.heard.model.network.HttpResponse;

public class RechargeCentreBean extends HttpResponse {

    private RechargeCentreData data;

    public RechargeCentreData getData() {
        return data;
    }

    public void setData(RechargeCentreData data) {
        this.data = data;
    }
}
