/*
 * Works out which products a list of purchase transactions covers. A transaction covers a product
 * when it refers to a product with the same id and was not made before that product's release
 * date. hasPurchases stops at the first covered product, while getPurchases maps each covered
 * product to its most recent covering transaction. With no transactions or no products, both give
 * the empty answer without scanning.
 */
package com.ralsavia.paperlitsp.presentation;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.reader.util.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseMatcher {

	private final List<Product> products;
	private final List<PurchasedTransaction> transactions;

	public PurchaseMatcher(List<Product> products, List<PurchasedTransaction> transactions) {
		this. products = products;
		this.transactions = transactions;
	}
	
	private boolean isEmpty() {
		// The transaction list may be null, which counts as empty; the product list is expected to
		// be non-null.
		return transactions == null || transactions.isEmpty() || products.isEmpty();
	}
	
	boolean hasPurchases(){
		boolean hasPurchases = false;
		
		if(!isEmpty()){
			for(int i = 0; i < products.size(); i++){
				Product product = products.get(i);
				// Null entries in the product list are skipped, not matched.
				if(product != null && isPurchased(product)){
					hasPurchases = true;
					break;
				}
			}
		}
		
		return hasPurchases;
	}

	private boolean isPurchased(Product product){
		boolean purchased = false;
		
		for(int i = 0; i < transactions.size(); i++){
			PurchasedTransaction transaction = transactions.get(i);
			if(matchesTransaction(transaction, product)) {
                purchased = true;
                break;
            }
		}

		return purchased;
	}
	
	private boolean matchesTransaction(PurchasedTransaction transaction, Product product) {
        // Example: a transaction for product id 7 made on day 3, for a product released on day 5,
        // is the right product but too early, so it does not match.
        return isSameProduct(product, transaction) && !isBeforeRelease(product, transaction);
	}
	
	public Map<Product, PurchasedTransaction> getPurchases() {
		Map<Product, PurchasedTransaction> purchases; 
		
		if(isEmpty()){
			purchases = Collections.emptyMap();
		} else {
			purchases = new HashMap<Product, PurchasedTransaction>();
			for(int i = 0; i < products.size(); i++) {
	            Product product = products.get(i);
	            PurchasedTransaction transaction = findLatestTransaction(product);
	        	if (transaction != null) {
	                // If the same product appears twice in the list, the transaction from its
	                // first occurrence is kept.
	                if(!purchases.containsKey(product)){
	                	purchases.put(product, transaction);
	                }
	            }
	        }
		}

        return purchases;
    }

	// Among the matching transactions, keeps the earliest one with the latest purchase date.
	private PurchasedTransaction findLatestTransaction(Product product) {
        PurchasedTransaction latest = null;

        for (int i = 0; i < transactions.size(); i++) {
            PurchasedTransaction target = transactions.get(i);
            if (matchesTransaction(target, product)
                && (latest == null || latest.getPurchaseDate().before(target.getPurchaseDate()))) {
                latest = target;
            }
        }

        return latest;
    }

	private boolean isSameProduct(Product product, PurchasedTransaction transaction) {
		Product transactionProduct = transaction.getProduct();
		// A transaction with no product never matches anything.
		return transactionProduct != null && product.getId() == transactionProduct.getId();
	}

	private boolean isBeforeRelease(Product product, PurchasedTransaction transaction) {
        return AppUtils.isBefore(transaction.getPurchaseDate(), product.getReleaseDate());
    }

}
