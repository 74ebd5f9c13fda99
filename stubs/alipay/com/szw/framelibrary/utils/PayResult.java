// Stand-in for com.szw.framelibrary.utils.PayResult: reads an Alipay result string of the form
// resultStatus={...};memo={...};result={...}.
package com.szw.framelibrary.utils;

/**
 * Keeps only resultStatus; a null string or one with no resultStatus key leaves it null.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Split only at a ';' that starts the next key={, so a ';' inside a value stays in it.
        for (String part : rawResult.split(";(?=\\w+=\\{)")) {
            int open = part.indexOf("={");
            int close = part.lastIndexOf('}');
            if (open < 0 || close < open) {
                continue;
            }
            String key = part.substring(0, open).trim();
            if (key.equals("resultStatus")) {
                resultStatus = part.substring(open + 2, close);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
