package com.ralsavia.billing.services;

/**
 * What asks the service for the purchased transactions (a reset, a purchase): told of their
 * fetch.
 */
public interface PurchaseRequest extends TransactionsFetchListener {
}
