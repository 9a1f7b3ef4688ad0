package com.ralsavia.reader.util.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.ReaderConfig2;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.archive.StorageMode;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.StringPair;

import javax.inject.Inject;

/**
 * Configurable menu builder that looks up menu labels and icons in an AppConfig according to the provided keys.
 */
public class ConfigurableMenuBuilder implements MenuBuilder {
    /**
     * Needed by addMenuItem for item texts. It is set through EventBus.inject(this) in the
     * constructor.
     */
    @Inject
    ReaderConfig2 readerConfig;

    // Key to look up
    private final String keyPrefix;
    private final String keyTag;

    /**
     * Creates a menu builder that uses a single prefix.
     *
     * @param keyPrefix prefix of the configuration keys
     */
    public ConfigurableMenuBuilder(String keyPrefix) {
        this(keyPrefix, "");
    }

    /**
     * Creates a menu builder that uses two prefixes: a shared one and an indicator.
     *
     * @param keyPrefix prefix of the configuration keys
     * @param keyTag    optional tag inserted after the key type
     */
    public ConfigurableMenuBuilder(String keyPrefix, String keyTag) {
        this.keyPrefix = keyPrefix;
        this.keyTag = keyTag;
        // Runs on every constructor path, so readerConfig is filled before buildMenu can use it.
        EventBus.inject(this);
    }

    /**
     * Builds the menu with the default icon size and returns the URLs of the added items by item id.
     */
    @Override
    public SparseArray<StringPair> buildMenu(Menu menu, AppConfig config, Activity activity, int textColor, int numOptions) {
        // Default icon height is 24 dp.
        return buildMenu(menu, config, activity, textColor, numOptions, 24);
    }

    /**
     * Builds the menu and returns the URLs of the added items by item id.
     */
    @Override
    public SparseArray<StringPair> buildMenu(Menu menu, AppConfig config, Activity activity, int textColor, int numOptions, int iconSize) {
        final BitmapLoader bitmapLoader = new BitmapLoader(activity.getResources(), activity.getAssets());
        String segment;
        String url;
        SparseArray<StringPair> items = new SparseArray<>();
        for (int i = 1; i <= numOptions; i++) {
            // The tag segment ends with a dash, or is empty when there is no tag.
            segment = TextUtils.isEmpty(keyTag) ? "" : String.format(LocalConstants.LINEA_FORMAT, keyTag);

            // E.g. prefix "menu", tag "top", i = 2 gives "menu-url-top-2"; with no tag it gives
            // "menu-url-2". A missing or rejected URL skips that index, but later indices are
            // still tried.
            url = config.getString(String.format(LocalConstants.URL_FORMAT, keyPrefix, segment, i));
            if (isUrlApplicable(url, activity)) {
                addMenuItem(menu, config, activity, textColor, iconSize, bitmapLoader, items, i, segment, url);
            } // If URL not applicable ignore it
        }
        return items;
    }

    /**
     * Validates whether the URL should be included or not.
     * <p>
     * Empty URLs are skipped; ralsavia://edit and ralsavia://search are only included in the PDF reader.
     */
    private boolean isUrlApplicable(String url, Activity activity) {
        // Edit and search entries appear only in the PDF reader.
        boolean isPdfReader = activity instanceof PPPdfReaderActivity;
        if (!TextUtils.isEmpty(url)) {
            // Matching ignores case. Any other non-empty URL is accepted; a null or empty one is
            // rejected.
            switch (url.toLowerCase()) {
                case "ralsavia://edit":
                case "ralsavia://search":
                    return isPdfReader;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Looks up the menu item in the configuration and adds it.
     */
    private void addMenuItem(Menu menu, AppConfig config, Activity activity, int textColor, int iconSize, BitmapLoader bitmapLoader, SparseArray<StringPair> items, int i, String segment, String url) {
        String key;
        String text;
        String icon;

        key = String.format(LocalConstants.TEXT_FORMAT, keyPrefix, segment, i);
        // Falls back to "Menu <i>", e.g. "Menu 2", when the config has no text.
        text = readerConfig.getText(config, key, String.format(LocalConstants.DEFAULT_TEXT_FORMAT, i));
        // The third item takes the edit option id
        MenuItem item = menu.add(0, (i == 3) ? AppResources.ViewIds.edit_option_menu : i, 0, text);

        item.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

        icon = "";
        try {
            // Bookmarks show the archive state of the issue when the archive is remote
            if (url.startsWith(LocalConstants.BOOKMARKS_URL)) {
                // Only with a remote archive does the bookmark icon depend on the issue's archive
                // state. Otherwise it is read from config like any other entry.
                if (ReaderApplication.getArchiveType() == StorageMode.REMOTE_ARCHIVE) {
                    icon = resolveArchivedIcon(activity, textColor, iconSize, bitmapLoader, items, url, item);
                } else {
                    icon = String.format(LocalConstants.ICON_FORMAT, keyPrefix, segment, i);
                }
            } else {
                icon = String.format(LocalConstants.ICON_FORMAT, keyPrefix, segment, i);
            }
        } catch (com.ralsavia.reader.exception.ColorNotFoundException e) {
            e.printStackTrace();
        }
        // Also runs for the bookmark placeholder, so the item shows an icon before the
        // asynchronous check finishes.
        applyIcon(textColor, iconSize, bitmapLoader, items, url, item, icon);

    }

    /**
     * Starts checking whether the current issue is archived and returns the icon to show until the check finishes.
     */
    private String resolveArchivedIcon(Activity activity, int textColor, int iconSize, BitmapLoader bitmapLoader, SparseArray<StringPair> items, String url, MenuItem item) {
        String icon;
        Intent data = activity.getIntent();

        // Both extras come from the activity's launching intent and are null if it was started
        // without them.
        final String issueId = data.getStringExtra(LocalConstants.INTENT_ISSUE_ID);
        final String publicationId = data.getStringExtra(LocalConstants.INTENT_PUBLICATION_ID);
        final ArchiveManager artchiveManager = ReaderApplication.getInstance().getIssueService();

        // The icon is updated when the check finishes
        checkArchivedState(activity, textColor, iconSize, bitmapLoader, items, url, item, issueId, publicationId, artchiveManager);

        // Placeholder until the callback in checkArchivedState replaces it.
        icon = LocalConstants.ICON_NOT_ARCHIVED;

        return icon;
    }

    /**
     * Checks whether the issue has been archived and updates the menu icon on the UI thread when the result arrives.
     */
    private void checkArchivedState(final Activity activity, final int textColor, final int iconSize, final BitmapLoader bitmapLoader, final SparseArray<StringPair> items, final String url, final MenuItem item, String issueId, String publicationId, ArchiveManager artchiveManager) {
        // The callback may arrive after buildMenu has returned. It then writes into the same items
        // array, replacing the entry for this item id.
        artchiveManager.checkIssueDownloaded(publicationId, issueId, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean downloaded) {
                String icon = null;

                // Check if archived and set menu icon
                if (downloaded) {
                    icon = LocalConstants.ICON_ARCHIVED;
                } else {
                    icon = LocalConstants.ICON_NOT_ARCHIVED;
                }

                final String iconPath = icon;
                // Changes to the menu item's icon must happen on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyIcon(textColor, iconSize, bitmapLoader, items, url, item, iconPath);
                    }
                });
            }
        });

    }

    /**
     * Applies the icon to the menu item and records the item's URL.
     */
    private void applyIcon(int textColor, int iconSize, BitmapLoader bitmapLoader, SparseArray<StringPair> items, String url, MenuItem item, String icon) {
        BitmapDrawable drawable;
        // A null icon leaves the item out of items. A drawable that fails to load still records
        // the URL; the item just shows no icon.
        if (icon != null) {
            drawable = bitmapLoader.loadDrawableWithTint(icon, iconSize, textColor);
            if (drawable != null) {
                item = item.setIcon(drawable);
                MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
            }
            // Both values of the pair hold the URL.
            items.put(item.getItemId(), new StringPair(url, url));
        }
    }

    private final class LocalConstants {
        public static final String DEFAULT_TEXT_FORMAT = "Menu %d";
        public static final String URL_FORMAT = "%s-url-%s%d";
        public static final String TEXT_FORMAT = "%s-text-%s%d";
        public static final String ICON_FORMAT = "%s-icon-%s%d";

        // Default icons
        public static final String ICON_NOT_ARCHIVED = "not-archived-icon";
        public static final String ICON_ARCHIVED = "archived-icon";

        public static final String INTENT_ISSUE_ID = "READER_INTENT_ISSUE_ID";
        public static final String INTENT_PUBLICATION_ID = "READER_INTENT_PUBLICATION_ID";

        public static final String LINEA_FORMAT = "%s-";

        public static final String BOOKMARKS_URL = "ralsavia://bookmarks";

    }
}
