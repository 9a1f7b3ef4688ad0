package com.ralsavia.billing.services;

import android.os.Binder;

/**
 * The binder {@link BillingSPService} returns to its clients, giving them the service itself.
 */
public class BillingSPServiceBinder extends Binder {
    private final BillingSPService service;

    public BillingSPServiceBinder(BillingSPService service) {
        this.service = service;
    }

    public BillingSPService getService() {
        return service;
    }
}
