/*
 * Copies the three keys out of the result map once, in the constructor, so later changes to the
 * map don't reach this object.
 */
package app.pay;

import java.util.Map;

/**
 * Alipay's answer to a payment (PayTask.payV2), read: resultStatus ("9000" paid), result (the
 * payment's details as JSON) and memo (the message).
 */
public class SampleInfoCallback {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public SampleInfoCallback(Map<String, String> rawResult) {
        // A null map, or a missing key, leaves the field null, so callers must check for null
        // before comparing the status.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        memo = rawResult == null ? null : rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
