package com.ralsavia.billing;

/**
 * Constants of the Play in-app billing API (version 3).
 */
public final class BillingConstants {

    /**
     * The store's response codes.
     */
    public enum ResponseCode {
        RESULT_OK(0),
        RESULT_USER_CANCELED(1),
        RESULT_SERVICE_UNAVAILABLE(2),
        RESULT_BILLING_UNAVAILABLE(3),
        RESULT_ITEM_UNAVAILABLE(4),
        RESULT_DEVELOPER_ERROR(5),
        RESULT_ERROR(6),
        RESULT_ITEM_ALREADY_OWNED(7),
        RESULT_ITEM_NOT_OWNED(8);

        private final int code;

        ResponseCode(int code) {
            this.code = code;
        }

        /**
         * An unknown code reads as RESULT_ERROR.
         */
        public static ResponseCode fromCode(int code) {
            for (ResponseCode value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return RESULT_ERROR;
        }
    }
}
