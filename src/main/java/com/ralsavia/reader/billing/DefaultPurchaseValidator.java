package com.ralsavia.reader.billing;

/**
 * Accepts a purchase only when the backend's authorization service says the device may read the
 * issue (BillingService.isAuthorized, "billing-authorization-url"); any failure refuses.
 */
public class DefaultPurchaseValidator implements PurchaseValidator {

	@Override
	public boolean validate(BillingService service, String publicationId, String issueId) {
		return service != null && service.isAuthorized(publicationId, issueId);
	}
}
