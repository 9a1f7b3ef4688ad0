/*
 * Splits the ads section of the configuration into four sub-models and answers enabled checks and
 * URL lookups from them. parse must run before any getter, since the units are created only there.
 * The sponsor, interstitial and banner checks each demand a non-empty customer URL and the unit's
 * enabled flag.
 */
package com.ralsavia.paperlitcore.configuration;

import android.text.TextUtils;
import android.util.Patterns;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AdsConfiguration extends JsonModel {

    private AdUnit sponsorAds;
    private AdUnit interstitialAds;
    private AdUnit bannerAds;
    private AdUnit newsstandAds;

    @Override
    public JsonModel fromJson(String dataString) {
        return this.parse(dataString);
    }

    public AdsConfiguration parse(String json) {
        AdsConfiguration parsed = (AdsConfiguration) super.fromJson(json);

        // Each key's value is read as text and parsed into its own AdUnit, so the getters below
        // read fields of that sub-object, not of the root.
        sponsorAds = createUnit(getString("sponsor"));
        interstitialAds = createUnit(getString("interstitial"));
        bannerAds = createUnit(getString("banner"));
        newsstandAds = createUnit(getString("newsstandBanners"));

        return parsed;
    }

    private AdUnit createUnit(String jsonData) {
        return new AdUnit().fromJson(jsonData);
    }

    public String getSponsorCustomerUrl() {
        return sponsorAds.getString("customerUrl");
    }

    public boolean isSponsorEnabled() {
        // The URL test comes first, so the enabled flag is read only when a customer URL is
        // present.
        return !TextUtils.isEmpty(getSponsorCustomerUrl()) && (boolean) sponsorAds.getValue("enabled");
    }

    public String getInterstitialCustomerUrl() {
        return interstitialAds.getString("customerUrl");
    }

    public boolean isInterstitialEnabled() {
        return !TextUtils.isEmpty(getInterstitialCustomerUrl()) && (boolean) interstitialAds.getValue("enabled");
    }

    public String getInterstitialRefresh() {
        return interstitialAds.getString("refresh");
    }

    public String getBannerCustomerUrl() {
        return bannerAds.getString("customerUrl");
    }

    public boolean isBannerEnabled() {
        return !TextUtils.isEmpty(getBannerCustomerUrl()) && (boolean) bannerAds.getValue("enabled");
    }

    public boolean hasNewsstandBanners() {
        // Builds the whole URL list on each call just to test that it is non-empty. A unit whose
        // entries all fail validation counts as having no banners.
        return newsstandAds.hasData() && (boolean) newsstandAds.getValue("enabled") &&
                getNewsstandCustomerUrls().size() > 0;
    }

    public ArrayList<String> getNewsstandCustomerUrls() {
        ArrayList<String> customerUrlList = new ArrayList<>();
        // Each entry must be a string; any other value throws ClassCastException and is skipped.
        // Blank entries are dropped, and the rest are trimmed and kept only when Patterns.WEB_URL
        // matches, so a valid URL padded with spaces is kept in trimmed form.
        Object urlsObject = newsstandAds.getValue("customerUrls");
        if (urlsObject != null && urlsObject instanceof JSONArray) {
            final int explorerUrlsSize = ((JSONArray)urlsObject).length();
            for (int i = 0; i < explorerUrlsSize; i++) {
                try {
                    String adUrl = (String) ((JSONArray) urlsObject).get(i);
                    if (!TextUtils.isEmpty(adUrl) && adUrl.replace(" ", "").length()>0){
                        adUrl = adUrl.trim();
                        if (Patterns.WEB_URL.matcher(adUrl).matches()) {
                            customerUrlList.add(adUrl);
                        }
                    }
                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return customerUrlList;
    }

    /**
     * Has no accessors of its own; it only exposes JsonModel's reading of one unit's JSON.
     */
    private class AdUnit extends JsonModel<AdUnit> {}

}
