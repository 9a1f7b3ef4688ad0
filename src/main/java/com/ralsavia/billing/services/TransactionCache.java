/*
 * Keeps the app's purchased transactions as a process-wide set, loaded once from a
 * TransactionStore and saved back after every change. update merges incoming transactions,
 * replacing equal ones, then regroups by product code and saves. reloadCoupons narrows the set to
 * coupon transactions and saves. getTransactions hands out a copy, so callers can iterate while
 * the field is replaced.
 */
package com.ralsavia.billing.services;

import com.ralsavia.billing.TransactionStore;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransactionCache {

	private static TransactionCache instance = null;
	private Set<PurchasedTransaction> transactions;
	private TransactionStore store;

	/**
	 * Double-checked creation: the store passed on the first call is the one kept, and later calls
	 * ignore their argument.
	 */
	public static TransactionCache getInstance(final TransactionStore pStore) {
		if (TransactionCache.instance == null) {
			synchronized (TransactionCache.class) {
				if (TransactionCache.instance == null) {
					TransactionCache.instance = new TransactionCache(pStore);
				}
			}
		}

		return TransactionCache.instance;
	}

	/**
	 * Loads the stored transactions once; entries that are equal collapse into one in the set.
	 */
	private TransactionCache(final TransactionStore pStore) {
		store = pStore;
		transactions = new HashSet<PurchasedTransaction>();
		transactions.addAll(store.load());
	}

	/**
	 * Null entries and transactions without a product are dropped first. Removing equal elements
	 * before addAll makes the incoming objects replace the old ones, because HashSet.addAll keeps
	 * an existing equal element.
	 */
	public void update(final List<PurchasedTransaction> pTransactions) {
		synchronized (TransactionCache.class) {
			final List<PurchasedTransaction> validTransactions = filterValid(pTransactions);
			for (final PurchasedTransaction validTransaction : validTransactions) {
				if (transactions.contains(validTransaction)) {
					transactions.remove(validTransaction);
				}
			}
			transactions.addAll(validTransactions);
			groupByCode();
			persist();
		}
	}
	
	private void persist() {
		store.save(new ArrayList<PurchasedTransaction>(transactions));
	}

	private List<PurchasedTransaction> filterValid(
			final List<PurchasedTransaction> pTransactions) {
		final List<PurchasedTransaction> validTransactions = new ArrayList<PurchasedTransaction>();
		for (int index = 0; index < pTransactions.size(); index++) {
			final PurchasedTransaction transaction = pTransactions.get(index);
			if (transaction != null && transaction.getProduct() != null) {
				validTransactions.add(transaction);
			}
		}
		return validTransactions;
	}

	/**
	 * Returns a snapshot list; changes made to it do not reach the cache.
	 */
	public List<PurchasedTransaction> getTransactions() {
		synchronized (PurchasedTransaction.class) {
			return new ArrayList<PurchasedTransaction>(transactions);
		}
	}
	
	/**
	 * Buckets the set by product code and passes the buckets to replaceGrouped. It needs every
	 * transaction to have a product, which filterValid ensures for merged entries.
	 */
	private void groupByCode() {
		final Map<Integer, List<PurchasedTransaction>> grouped = new HashMap<Integer, List<PurchasedTransaction>>();
		for (final PurchasedTransaction purchasedTransaction : transactions) {
			final int code = purchasedTransaction.getProduct().getCode();
			List<PurchasedTransaction> transactions;
			if(grouped.containsKey(code)) {
				transactions = grouped.get(code);
			} else {
				transactions = new ArrayList<PurchasedTransaction>();
				grouped.put(code, transactions);
			}
			transactions.add(purchasedTransaction);
		}
		replaceGrouped(grouped);
	}
	
	/**
	 * Sorts each bucket by PurchasedTransaction's natural order, then gathers all buckets into a
	 * new HashSet that replaces the field.
	 */
	private void replaceGrouped(final Map<Integer, List<PurchasedTransaction>> grouped) {
		final Set<PurchasedTransaction> updated = new HashSet<PurchasedTransaction>();
		final Set<Integer> keySet = grouped.keySet();
		List<PurchasedTransaction> trVals;
		for (final Integer key : keySet) {
			trVals = grouped.get(key);
			Collections.sort(trVals);
			updated.addAll(trVals);
		}
		transactions = updated;
	}
	
	public void reloadCoupons() {
		synchronized (PurchasedTransaction.class) {
			transactions = selectCoupons();
			persist();
		}
	}
	
	/**
	 * Matches the type string "coupon" exactly and case-sensitively.
	 */
	private Set<PurchasedTransaction> selectCoupons() {
		final Set<PurchasedTransaction> coupons = new HashSet<PurchasedTransaction>();
		for (final PurchasedTransaction transaction : transactions) {
			if(transaction.getType().equals("coupon")) {
				coupons.add(transaction);
			}
		}
		return coupons;
	}
	
}
