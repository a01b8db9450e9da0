// Stand-in for the speech SDK's RecognizerResult: one piece of a recognition result as the SDK's
// JSON text ({"sn":..,"ls":..,"ws":[{"cw":[{"w":".."}]}]}).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
