/*
 * Contract for checking a purchase's signed data and signature for a billing service.
 */
package com.ralsavia.reader.billing;

public interface PurchaseValidator {

	/**
	 * Validates a purchase.
	 */
	boolean validate(BillingService service, String issueId, String receipt);
	
}
