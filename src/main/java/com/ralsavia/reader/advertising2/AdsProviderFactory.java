package com.ralsavia.reader.advertising2;

import com.ralsavia.reader.advertising.generic.DefaultAdsProvider;
import com.ralsavia.reader.advertising.neomobile.NeoMobileAdsProvider;

public class AdsProviderFactory {
	public AdsProvider createAdsProvider(String adsServiceName) {
		AdsProvider adsProvider;

		// if a neomobile service was declared, return the neomobile provider
		if (adsServiceName.equals("neomobile")) {
			adsProvider = new NeoMobileAdsProvider();
		} else {
			adsProvider = new DefaultAdsProvider();
		}

		return adsProvider;
	}
}
