package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.domain.IssueInfo;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.JsonConfiguration;
import com.ralsavia.reader.util.JsonModel;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which provides access to the application settings. When initialized it loads the
 * settings file from assets (settings.phone or settings.tablet), in order to provide meaningful defaults.
 */
public class AppConfiguration2 extends JsonConfiguration<AppConfiguration2> {

	/**
	 * Preference keys in the "Ralsavia" file. They hold the merged configuration JSON and the
	 * versionCode of the app that wrote it.
	 */
	private static final String SAVED_CONFIGURATION = "SPConfiguration.savedConfiguration";
	private static final String SAVED_VERSION = "SPConfiguration.appVersion";


    private SharedPreferences preferences;
    private String listEndpoint;
    private String listFilterEndpoint;
    private boolean loaded;
    private Context context;
    private boolean updated;
    private  AppConfiguration billing;
    private  StartConfiguration behaviours;
    private  AdsConfiguration advertising;
    private  AnalyticsConfiguration analytics;
    private  SupportConfiguration support;
    private  LinkConfiguration whitelist;
    private MenuConfiguration menu;

    private  FeedConfiguration feed;
    private  NewsstandConfiguration newsstand;
    private  NavigationConfiguration webContents;

    private  PoweredByConfiguration ui;

    private  GalleryConfiguration gallery;
	private  PlatformConfiguration platform;
	private  UserDataConfiguration newsstandService;

    private ReportsConfiguration reports;
    private  ReaderConfiguration reader;


    /**
     * Order matters. Asset defaults load first and the saved copy merges over them. The sections
     * are built from the result. Only then is the legacy file built, because it reads the billing,
     * advertising and analytics sections.
     */
    public AppConfiguration2(Context context, ReaderApplication.DisplayType displayType) {
        this.context = context;

        // Load the default settings
        String settingsJson = readSettingsFile(context.getAssets(), displayType);
        // If the settings asset cannot be read, this loads the empty string returned by
        // readSettingsFile.
        load(settingsJson);

        // Initialize the list endpoints
        listEndpoint = withBackendUrl(context.getString(R.string.appviewer_list_endpoint));
        listFilterEndpoint = withBackendUrl(context.getString(R.string.appviewer_list_filter_endpoint));

        // Check if there is a saved configuration in SharedPreferences
        preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        // preferences must be set before this call, because loadSavedConfiguration and
        // getSavedAppVersion both read it.
        String savedConfig = loadSavedConfiguration();

        // Apply the saved configuration if there is one
        applySavedConfiguration(savedConfig);

        // Init the individual configuration sections
        initConfigurationSections();


        //Load the old JSON from assets
        loadMergedConfiguration(context);
    }

    /**
     * Returns the saved configuration only if it was written by the same versionCode. Otherwise it
     * stores the current version, deletes the saved copy and returns "". No saved version reads as
     * -1, so a first launch counts as a version change.
     */
    private String loadSavedConfiguration() {
        String savedConfig = preferences.getString(SAVED_CONFIGURATION, "");

        //Check if a new version of the app is installed (in which case the saved
        //configuration is not valid anymore)
        int appVersion = getSavedAppVersion();
        // Stays 0 if the package lookup fails; that 0 is then compared and saved like a real
        // version.
        int currentVersion = 0;
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (currentVersion != appVersion) {
            setSavedAppVersion(currentVersion);
            //Our current saved file is no longer valid
            savedConfig = "";

            //Remove the saved configuration from preferences
            preferences.edit().remove(SAVED_CONFIGURATION).apply();
        }
        return savedConfig;
    }

    /**
     * Only IllegalArgumentException is handled. The saved copy is dropped so the next launch
     * starts from the asset defaults alone.
     */
    private void applySavedConfiguration(String savedConfig) {

        try {

            //If there is one, apply it immediately
            if (!TextUtils.isEmpty(savedConfig)) {
                merge(savedConfig);
            }

        } catch (IllegalArgumentException e) {
           Logger.error("Exception applying the saved configuration. Removing it for safety");

            //Something went wrong. Remove the saved configuration from preferences
            preferences.edit().remove(SAVED_CONFIGURATION).apply();
        }
    }

    /**
     * Builds the flat legacy JSON from merged.json plus values from the parsed sections, and hands
     * it to AppConfig. Any exception, including one from a section that was never initialised, is
     * only logged, and AppConfig is not loaded by this call.
     */
    private void loadMergedConfiguration(Context context) {
        //Used to parse the old urls/settings
        AssetManager assetManager = context.getAssets();
        try {
            String jsonString = withBackendUrl(AppUtils.readStream(assetManager.open("merged.json"), "UTF-8"));
            JSONObject json = new JSONObject(jsonString);

            // The billing URLs are always written, unlike the advertising and analytics keys
            // below.
            json.put("billing-inapp-transactions-url", billing.getRegisterTransactionUrl());
            json.put("billing-restore-transactions-url", billing.getRestoreTransactionUrl());

			// the advertising fields are only added when the related ads are enabled
			putIfEnabled(json, isBannerEnabled(), "advertising-banner-url", getBannerUrl());
			putIfEnabled(json, isInterstitialEnabled(), "advertising-interstitial-url", getInterstitialUrl());
			// The refresh value is gated on the interstitial flag; it has no flag of its own.
			putIfEnabled(json, isInterstitialEnabled(), "advertising-interstitial-refresh", getInterstitialRefresh());

			// analytics identifiers for flurry and google
			putIfEnabled(json, analytics.isFlurryEnabled(), "analytics-flurry", analytics.getFlurryApiKey());
			putIfEnabled(json, analytics.isGoogleEnabled(), "analytics-google-v3", analytics.getGoogleTrackingId());

			addNetMetrixSettings(json);

            AppConfig.getInstance().loadConfiguration(json.toString());
        } catch (Exception e) {
            Logger.error("Failed to load the legacy configuration file: " + e.getMessage());
        }
    }

	/**
	 * When enabled, this adds the flag as the string "true" plus language and offer name. When
	 * disabled, no net-metrix key is added.
	 */
	private void addNetMetrixSettings(JSONObject json) throws JSONException {
		boolean netmetrixEnabled = analytics.isNetMetrixEnabled();

		putIfEnabled(json, netmetrixEnabled, "analytics-net-metrix-enabled", String.valueOf(netmetrixEnabled));
		if (netmetrixEnabled) {
			json.put("analytics-net-metrix-language", analytics.getNetMetrixLanguage());
			json.put("analytics-net-metrix-offer-name", analytics.getNetMetrixOfferName());
		}
	}

	/**
	 * When condition is false, any value for key already in merged.json is left untouched.
	 */
	private void putIfEnabled(JSONObject json, boolean condition, String key, String value) throws JSONException {
		if (condition) {
			json.put(key, value);
		}
	}

	/**
	 * DISPLAY_PHONE reads settings.phone; every other display type reads settings.tablet. Returns
	 * "" if the asset cannot be read.
	 */
	private String readSettingsFile(AssetManager assets, ReaderApplication.DisplayType displayType) {
        String jsonString = "";
		String displaySuffix = (displayType == ReaderApplication.DisplayType.DISPLAY_PHONE ? ".phone" : ".tablet");
		try {
			jsonString = withBackendUrl(AppUtils.readStream(assets.open("settings" + displaySuffix), "UTF-8"));
		}
		catch (IOException e1) {
			Logger.warn("Failed to load settings from assets");
		}
        return jsonString;
    }

	/**
	 * The shipped settings write each backend address as "{backendUrl}/...": the base comes from
	 * the string pref "backendUrl" of "Ralsavia", else the system property "backendUrl".
	 */
	private String withBackendUrl(String text) {
		String base = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE)
				.getString("backendUrl", System.getProperty("backendUrl", ""));
		return text.replace("{backendUrl}", base);
	}

	/**
	 * Stores the whole current JSON, so the next launch with the same versionCode starts from it.
	 */
	private void saveConfiguration() {
        preferences.edit().putString(SAVED_CONFIGURATION, toString()).apply();
    }

    /**
     * Returns false only on NullPointerException or IllegalArgumentException. In that case nothing
     * is saved, but anything merged before the failure stays in memory.
     */
    public boolean applyConfiguration(Publication p) {
        try {

            //When the platform billing is enabled the billing section is removed
            stripBillingSection(p);

            //Update the configuration with the settings from the publication
            merge(p.toString());

            //Parse all the sections (Ads, billing...)
            initConfigurationSections();

            //Save the configuration (for them to be faster in subsequent launches)
            saveConfiguration();

        } catch (NullPointerException | IllegalArgumentException e) { // problem with the json
            Logger.warn("Error parsing configuration data: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Runs before merge, so the flag checked is the one already in this configuration, not the
     * publication's.
     */
    private void stripBillingSection(Publication p) {
        //Hide the billing section when the platform billing is used
        if (isPlatformBillingEnabled()) {
            p.removeSection("billing");
        }
    }

    /**
     * A section is rebuilt only when its key is present; otherwise the previous object, or null,
     * is kept. platform and reports are created once, whether or not their key exists, and later
     * merges never refresh them.
     */
    private void initConfigurationSections() {


        //Newsstand
        if (has("newsstand")){
            // Built from the context only, not from the newsstand JSON. A new instance is created
            // on every call while the key exists.
            newsstandService = new UserDataConfiguration(context);
        }

        //Start additional and behaviours configuration
        if (has("behaviours")) {
            behaviours = new StartConfiguration().load(getString("behaviours"));
        }

        //Billing configuration
        if (has("billing")) {
            billing = new AppConfiguration().parse(getString("billing"));
        }

        //Advertising Configuration
        if (has("advertising")) {
            advertising = new AdsConfiguration().parse(getString("advertising"));
        }

        //Analytic Configuration
        if (has("analytics")) {
            analytics = new AnalyticsConfiguration().parse(getString("analytics"));
        }

        //Support Configuration
        if (has("support")) {
            support = new SupportConfiguration().load(getString("support"));
        }

        //Whitelisted domains Configuration
        if (has("whitelist")) {
            whitelist = new LinkConfiguration().load(getString("whitelist"));
        }

        //Newsstand configuration
        if (has("newsstand")){
            newsstand = new NewsstandConfiguration().parse(getString("newsstand"));
        }

        //Top Menu configuration
        if (has("menu")){
            menu = new MenuConfiguration().loadMenu(getString("menu"));
        }

        //Feed configuration
        if (has("feed")){
            feed = new FeedConfiguration().load(getString("feed"));
        }

        //Reader configuration
        if (has("reader")){
            reader = new ReaderConfiguration().load(getString("reader"));
        }

        //Web contents configuration
        if (has("webContents")){
            webContents = new NavigationConfiguration().parse(getString("webContents"));
        }

        //UI customization
        if (has("ui")){
            ui = new PoweredByConfiguration().parse(getString("ui"));
        }


        //Gallery configuration
        if (has("gallery")){
            gallery = new GalleryConfiguration().load(getString("gallery"));
        }

        //Platform configuration (if not already initialized)
        if (platform == null) {
            platform = new PlatformConfiguration().load(getString("platform"));
        }
        if (reports == null){
            reports = new ReportsConfiguration().parse(getString("reports"));
        }
    }

	public boolean isNewsstandEnabled() {
		return newsstand.isNewsstandEnabled();
	}

    // Start section
    public String getBehavioursUrl(){
        return behaviours.getStartUrl();
    }
    // Feed section
    public String getChannelsUrl() {
        return feed.getChannelsUrl();
    }
    public String getChannelItemsUrl() {
        return feed.getChannelItemsUrl();
    }
    public List<ToolbarCommand> getFeedToolbarCommands() {
        return toCommands(feed);
    }

    public List<ToolbarCommand> getNewsstandToolbarCommands() {
        return toCommands(newsstand);
    }

    public List<ToolbarCommand> getWebContentsToolbarCommands() {
        return toCommands(webContents);
    }

    public List<ToolbarCommand> getReaderToolbarCommands() {
        return toCommands(reader);
    }

    /**
     * config must not be null. A section without data yields an empty list rather than null.
     */
    private List<ToolbarCommand> toCommands(JsonModel config) {
        return config.hasData() ? ToolbarCommands.fromConfiguration(config) : Collections.<ToolbarCommand>emptyList();
    }

    // Menu Contents
    public List<MenuItem2> getWebContentsItems() {
        // A disabled web contents section yields an empty list.
        return webContents.isEnabled() ? webContents.getItems() : Collections.<MenuItem2>emptyList();
    }

    public MenuConfiguration getMenu() {
        return menu;
    }

    /**
     * Invalid JSON is printed and ignored. String-encoded "strings" and "templates" are expanded
     * before the merge. Sections are not rebuilt and nothing is saved, so section-backed getters
     * keep their old values until applyConfiguration runs.
     */
    public void updateFromJson(String json) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObj != null) {
            ConfigurationNormalizer parser = new ConfigurationNormalizer();
            parser.parseConfiguration(jsonObj);
            merge(jsonObj.toString());
        }
    }

	// Setup/loading section
	public boolean isLoaded() {
		return loaded;
	}

    /**
     * The loaded flag is changed only by these callers; loading the configuration never sets it.
     */
    public void markLoaded() {
        this.loaded = true;
    }

    public void markNotLoaded() {
        this.loaded = false;
    }

    // Newsstandsection
    public String getNewsstandProductId() {
        return newsstand.getProductId();
    }

    // Store section (Billing)
    public String getBillingPublicKey() {
        return billing.getAccountLoginUrl();
    }

    public String getBillingProductUrl(String item) {
        return billing.getAccountFormValue(item);
    }

    public String getBillingStoreName() {
        return billing.getAccountLogoutUrl();
    }

    public String getNewsstandApiUrl() {
        return newsstand.getApiUrl();
    }

    public String getNewsstandAppKey() {
        return newsstand.getAppKey();
    }

    /**
     * The stored credentials the API client opens its session with: the newsstand app key
     * (base64, encrypted).
     */
    public String getEncryptedCredentials() {
        return getNewsstandAppKey();
    }

    public String getNewsstandProjectId() {
        return newsstand.getProjectId();
    }

    public String getNewsstandLanguage() {
        return newsstand.getLanguage();
    }

    // Support section
    public boolean isSupportEnabled() {
        return support.isSupportEnabled();
    }

    public String getSupportUrl() {
        return support.getUrl();
    }

    // Ralsavia platform section
    public String getPlatformName() {
        return platform.getName();
    }

	public String getPlatformVersion() {
		return platform.getVersion();
	}

	public boolean isPlatformBillingEnabled() {
        return platform.isBillingEnabled();
    }

    public String getPlatformLinkUrl() {
        return platform.getLinkUrl();
    }

    public String getPlatformKey() {
        return platform.getKey();
    }

    public String getPlatformToken() {
        return platform.getToken();
    }

    //Retrieve all the tags for the current resource
    public List<String> getNewsstandTags() {
        return newsstand.getTags();
    }

    public String getAdvertisingNetwork() {
        return advertising.getSponsorCustomerUrl();
    }

    // Advertising section
    public boolean isAdvertisingEnabled() {
        return advertising.isSponsorEnabled();
    }

    public String getInterstitialUrl() {
        return advertising.getInterstitialCustomerUrl();
    }

    public String getInterstitialRefresh() {
        return advertising.getInterstitialRefresh();
    }

    public boolean isInterstitialEnabled() {
        return advertising.isInterstitialEnabled();
    }

    public String getBannerUrl() {
        return advertising.getBannerCustomerUrl();
    }

    public boolean isBannerEnabled() {
        return advertising.isBannerEnabled();
    }

    public boolean isAdvertisingTestMode() {
        return advertising.hasNewsstandBanners();
    }

    public ArrayList<String> getAdvertisingKeywords() {
        return advertising.getNewsstandCustomerUrls();
    }

    public String getListEndpoint() {
        return listEndpoint;
    }

    public String getListFilterEndpoint() {
        return listFilterEndpoint;
    }

    // Billing section
    public String getBillingProvider() {
        return billing.getInAppPurchaseUrl();
    }

    public String getBillingReceiptUrl() {
        return billing.getAccountTransactionsUrl();
    }

    public String getBillingCouponsUrl() {
        return billing.getCouponsUrl();
    }

    public List<String> getBillingProductIds() {
        return billing.getEnabledAccountTypes();
    }

    public String getBillingCurrency() {
        return billing.getInAppPurchaseVerifyUrl();
    }

    public LoginConfiguration getLoginConfiguration(String type) {
        return billing.getAccountForm(type);
    }

    public String getBillingMarket() {
        return billing.getAccountSyncUrl();
    }

    public String getBillingStoreId() {
        return billing.getDeviceUrl();
    }

    public String getBillingDeveloperId() {
        return billing.getDeviceLoginUrl();
    }

    public String getBillingAppId() {
        return billing.getInAppPurchaseProductId();
    }

    public boolean isBillingTestMode() {
        return billing.isInAppPurchaseEnabled();
    }

    /**
     * Store billing applies only while platform billing is off.
     */
    public boolean isStoreBillingEnabled() {
        return !isPlatformBillingEnabled() && billing.isAccountEnabled();
    }

    public String getDefaultValue() {
        return "";
    }

    public String getSupportContactUrl() {
        return support.getContactUrl();
    }

    public boolean isUpdated() {
        return updated;
    }

    public String getWhitelistUrl() {
        return whitelist.getUrl();
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void setPlatformKey(String platformKey) {
        this.platform.setKey(platformKey);
    }

    public void setPlatformLinkUrl(String platformLinkUrl) {
        this.platform.setLinkUrl(platformLinkUrl);
    }

    /**
     * -1 when no version has been saved yet.
     */
    public int getSavedAppVersion() {
        return preferences.getInt(SAVED_VERSION, -1);
    }

    public void setSavedAppVersion(int version) {
        preferences.edit().putInt(SAVED_VERSION, version).apply();
    }

    /** The template names of the "ui" section, e.g. ["phone1"], in a list the caller may change. */
    public List<String> getTemplates() {
        List<String> templates = new ArrayList<>();
        JSONArray array = ui != null ? ui.getJsonArray("templates") : new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            templates.add(array.optString(i));
        }
        return templates;
    }

    /** The app list (previewer) menu item: on when billing is on in the platform section. */
    public boolean isAppListEnabled() {
        return isPlatformBillingEnabled();
    }

    public boolean isSsoEnabled() {
        return billing.isAccountEnabled();
    }

    public boolean isCouponRedeemEnabled() {
        return billing.isCouponsEnabled();
    }

    /** Forgets the saved configuration, so the next load starts from the asset defaults. */
    public void reset() {
        preferences.edit().remove(SAVED_CONFIGURATION).apply();
        markNotLoaded();
    }

    /** The issue preview (its readable pages): flag "isPreviewEnabled" of the "newsstand" section. */
    public boolean isPreviewEnabled() {
        return newsstand != null && newsstand.getBoolean("isPreviewEnabled");
    }

    public boolean isUiCustomized() {
        return ui.isVisible();
    }

	public boolean isBillingReady() {
		return billing.isCouponsEnabled();
	}

    public String getGalleryUrl() {
        return gallery.getUrl();
    }

    // Newsstand specific settings
    public void updateNewsstandSetting(String type, String value) {
	    // newsstandService exists only after some loaded configuration contained a "newsstand"
	    // key.
	    newsstandService.setLastIssue(type, value).save();
    }

	public IssueInfo getNewsstandSettings() {
		return newsstandService.getLastIssue();
	}

    public String getReportsUrl(){
       // Returns null when reports was never created.
       return reports==null?null:reports.getUrl();
    }
}
