// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): billing through Alipay. No payment is made here:
// pay answers at once with resultStatus 6001 (user cancelled), unless a test has set another answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
    private static volatile String answer = UNPAID;

    /** For tests only: the result string every later pay() returns; null restores the unpaid answer. */
    public static void setAnswer(String result) {
        answer = result == null ? UNPAID : result;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }
}
