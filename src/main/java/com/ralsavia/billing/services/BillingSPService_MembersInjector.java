/*
 * Dagger members injector for BillingSPService: injectMembers takes a TransactionCache from the
 * provider and assigns it to the service's package-visible field, and throws NullPointerException
 * for a null instance.
 */
package com.ralsavia.billing.services;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BillingSPService_MembersInjector implements
		MembersInjector<BillingSPService> {

	private final Provider<TransactionCache> provider;

	public BillingSPService_MembersInjector(
			final Provider<TransactionCache> provider) {
		assert provider != null;
		this.provider = provider;
	}

	public static MembersInjector<BillingSPService> create(
			final Provider<TransactionCache> provider) {
		return new BillingSPService_MembersInjector(provider);
	}

	@Override
	public void injectMembers(final BillingSPService instance) {
		if (instance == null) {
			throw new NullPointerException(
					"Cannot inject members into a null reference");
		}
		// Each call asks the provider again; whether the same cache comes back depends on the
		// provider.
		instance.transactionCache = provider.get();
	}

}
