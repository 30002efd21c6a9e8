// Stand-in for the Alipay SDK (com.alipay, not served), billing: no payment is made here, every
// payV2 answers "6001" (the user left without paying). Only a test's own call to setTestResult
// makes it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus that payV2 answers from now on (null: unpaid again). */
    public static void setTestResult(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : "6001");
        result.put("result", "");
        result.put("memo", status != null ? "" : "payment is not available");
        return result;
    }
}
