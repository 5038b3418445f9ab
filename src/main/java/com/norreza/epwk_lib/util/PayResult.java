package com.norreza.epwk_lib.util;

/**
 * The text returned by the Alipay client after a payment, in the form
 * "resultStatus={9000};memo={...};result={...}". Only resultStatus is read here.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            }
        }
    }

    /**
     * "key={value}" gives "value".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
