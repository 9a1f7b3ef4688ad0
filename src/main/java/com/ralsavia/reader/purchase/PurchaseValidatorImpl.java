package com.ralsavia.reader.purchase;

import com.ralsavia.reader.billing.DefaultPurchaseValidator;

/**
 * The purchase validator the SP app binds: the backend's authorization decides, as in
 * DefaultPurchaseValidator.
 */
public class PurchaseValidatorImpl extends DefaultPurchaseValidator {
}
