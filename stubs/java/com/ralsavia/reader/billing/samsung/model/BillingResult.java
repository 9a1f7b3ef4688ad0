/*
 * Stand-in for the Samsung IAP helper's result of a request: 0 is success.
 */
package com.ralsavia.reader.billing.samsung.model;

public class BillingResult {
    private final int responseCode;
    private final String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() { return responseCode; }

    @Override
    public String toString() { return responseCode + ": " + message; }
}
