package com.ralsavia.paperlitcore.domain.error;

/**
 * An error reported to a callback instead of thrown; callers implement the message.
 */
public interface BillingError {
    String getMessage();
}
