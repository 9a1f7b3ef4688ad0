/*
 * Stand-in for the response codes of the older Play billing API (version 2) that the reader's
 * BillingService reads from its broadcasts, by ordinal.
 */
package inappbilling;

public enum BillingResponse {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /** An ordinal out of range reads as RESULT_ERROR. */
    public static BillingResponse fromOrdinal(int ordinal) {
        BillingResponse[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : RESULT_ERROR;
    }
}
