// Stand-in for the Alipay SDK class com.alipay.sdk.app.PayTask: billing stand-in that answers "user did not
// pay" (resultStatus 6001). Only a test may set testResultStatus (e.g. "9000") to make it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** 仅供测试设置 */
    public static String testResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo is ignored here; the SDK pays it through Alipay.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (testResultStatus != null) {
            result.put("resultStatus", testResultStatus);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
