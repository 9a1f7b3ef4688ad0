package com.ralsavia.reader.billing;

/**
 * Answer of a product price lookup (BillingService.invokeCallback): the price (receipt) of the
 * product, or why there is none.
 */
public interface ProductPriceListener {

	void onPriceLoaded(String productId, String receipt);

	void onPriceNotFound(String productId);

	void onNoPrice();

	void onError();
}
