/*
 * Requests subscription details for every product at once and collects the returned detail strings
 * in a map keyed by product. Each listener reply, success or failure, raises a shared completion
 * counter. When that counter reaches the number of requests, the callback gets the map if it holds
 * any entry, and onEmpty otherwise. A missing service or a null or empty product list skips all
 * requests and calls onEmpty directly.
 */
package com.ralsavia.paperlitsp.presentation;

import com.ralsavia.billing.PurchaseDetailsListener;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.Product;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailsLoader {
	private final BillingSPService billingService;
	private final List<Product> products;
	private final Callback callback;
	private Map<Product, String> prices;
	private int pendingCount = 0;
	private volatile int completedCount = 0;
	
	public interface Callback {
		void onLoaded(final Map<Product, String> prices);
		void onEmpty();
	}
	
	public ProductDetailsLoader(BillingSPService billingService, List<Product> products, Callback callback){
		this.billingService = billingService;
		this.products = products;
		this.callback = callback;
		prices = new HashMap<Product, String>();
	}
	
	private boolean isInvalid() {
		return billingService == null || products == null || products.size() == 0; 
	}
	
	public void loadAll(){
		if(isInvalid()){
			if(callback != null){
				callback.onEmpty();
			}
		} else {
			completedCount = 0;
			// The target count is set before any request goes out, so a reply that arrives while
			// the loop is still running is compared against the full total rather than zero.
			pendingCount = products.size();
			for(int i = 0; i < pendingCount; i++){
				requestDetails(products.get(i));
			}
		}
	}

	private void requestDetails(final Product product){
		// Every product is queried as a subscription, using its SKU as the id.
		billingService.getPurchaseDetails(product.getSku(), "subs", new PurchaseDetailsListener() {
			@Override
			public void onDetailsLoaded(String productId, String details) {
				prices.put(product, details);
				checkCompleted();
			}
			
			@Override
			public void onFailure() {
				// A failure still counts toward completion, so one failed product cannot hold back
				// the callback; it just adds no price.
				checkCompleted();
			}
			
			private void checkCompleted(){
				completedCount++;
				if(completedCount == pendingCount){
					notifyCallback();
				}
				
			}
		});
	}
	
	private void notifyCallback() {
		if(callback != null){
			if(prices != null && prices.size() > 0){
				callback.onLoaded(prices);
			} else {
				callback.onEmpty();
			}
		}
	}
}
