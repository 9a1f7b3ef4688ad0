/*
 * Exposes one CacheManager from its own graph through getBilling.
 */
package com.ralsavia.reader.di;

import com.ralsavia.reader.util.cache.CacheManager;

public interface BillingComponent {
    CacheManager getBilling();
}
