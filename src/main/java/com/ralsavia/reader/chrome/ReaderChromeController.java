/*
 * Builds and drives the reader's chrome around the page view: the toolbar, the system UI and a set
 * of fragment panels for thumbnails, table of contents, scrubber, bookmarks, search, selection,
 * highlight, note and download progress. The constructor styles the toolbar once. refreshUi then
 * finds each panel in the activity's fragment manager, stores it in a field and hides it. After
 * that, the show, hide and toggle methods read those fields, and the toggle and tool methods close
 * the other panels before opening their own. Touch areas send gestures back through onSingleTap to
 * toggleControls, which shows or hides the toolbar, system UI and scrubber together. Two
 * remote-value listeners recolor the toolbar and back icon while they run, and destroy stops them
 * and cancels the timer.
 */
package com.ralsavia.reader.chrome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralsavia.reader.AppResources.Drawable2;
import com.ralsavia.reader.AppResources.LayoutIds;
import com.ralsavia.reader.AppResources.StringResources;
import com.ralsavia.reader.AppResources.ViewIds;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.OverlayMode;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.activity.folioreader.listener.ScrubberThumbController;
import com.ralsavia.reader.fragment.BookmarksFragment;
import com.ralsavia.reader.fragment.DownloadProgressFragment;
import com.ralsavia.reader.fragment.GridThumbnailsFragment;
import com.ralsavia.reader.fragment.HighlightFragment;
import com.ralsavia.reader.fragment.ListThumbnailsFragment;
import com.ralsavia.reader.fragment.NoteFragment;
import com.ralsavia.reader.fragment.PanelFragment;
import com.ralsavia.reader.fragment.ReaderPanel;
import com.ralsavia.reader.fragment.ScrubberFragment;
import com.ralsavia.reader.fragment.ScrubberPanelFragment;
import com.ralsavia.reader.fragment.SearchFragment;
import com.ralsavia.reader.fragment.SelectionFragment;
import com.ralsavia.reader.fragment.TableOfContentsFragment;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.service.firebase.FirebaseService2;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.view.PPToolbar;

import java.io.File;
import java.util.Timer;

import junit.framework.Assert;

/**
 * Serves both folio and PDF readers. readerType picks the touch-area rule and the back icon, and
 * overlayMode decides whether the toolbar and system UI hide automatically.
 */
public class ReaderChromeController implements FolioController {
   
	private final ReaderType readerType;
    private final AppCompatActivity activity;
    private final ReaderControls readerHost;
    private final ActionBar actionBar;
    private final OverlayMode overlayMode;
    private final PageDataSource issueSource;
    /**
     * This timer is only ever cancelled: by cancelTimer before a panel opens, and by destroy. A
     * java.util.Timer cannot take tasks once it has been cancelled.
     */
    private final Timer timer = new Timer();
    
    /**
     * Package-visible, unlike the other panel fields. It holds either a DialogFragment or a
     * fragment that updateTocFragment places into toc_fragment.
     */
    ReaderPanel tocFragment;
    /**
     * Created lazily by showThumbnails and replaced on every configuration change.
     * refreshThumbnails sets it back to null when showPanel refuses, so that a fresh one gets
     * built.
     */
    private PanelFragment thumbnailsFragment;
    private ScrubberFragment scrubberFragment; 
    private ScrubberPanelFragment scrubberPanelFragment;
    private BookmarksFragment bookmarksFragment; 
    private SearchFragment searchFragment;      
    private SelectionFragment selectionFragment;  
    private HighlightFragment highlightFragment;    
    private NoteFragment noteFragment;      
    private DownloadProgressFragment downloadPanelFragment;
    /**
     * Set only when the scrubber panel fragment exists and returns a controller. It is installed
     * as the scrubber toolbar's listener.
     */
    private ScrubberThumbController scrubberController;  
    /**
     * Supplies the toolbar, icon-tint and status-bar colors. The edit popup's background, arrow
     * and buttons are tinted from it as well.
     */
    private ReaderConfig readerSettings;  
    /**
     * Rebuilt on every refreshUi. showEditPopup and toggleControls read the latest instance.
     */
    private PopupWindow editPopup;
    /**
     * Set by closeDownloadPanel and never cleared in this class. Once the panel has been closed,
     * later configuration changes no longer recreate it.
     */
    private boolean downloadPanelClosed;
	/**
	 * Static so that the static setupToolbar can assign it, which means the last loaded icon is
	 * shared by every controller instance. It stays null when a header logo was found.
	 * onConfigurationChanged reattaches it and the tint listener recolors it.
	 */
	private static BitmapDrawable backIcon;
	private FirebaseService2 navColorListener;
	private FirebaseService2 navTintListener;
      
    /**
     * The toolbar is set up inside the constructor, so the activity must already contain the view
     * with id ViewIds.toolbar. The panels are not bound until refreshUi runs.
     */
    public ReaderChromeController(ReaderType readerType, OverlayMode overlayMode, 
    		AppCompatActivity activity, ReaderControls readerHost, PageDataSource issueSource, ReaderConfig readerSettings) {   	  	      	
    	this.readerType = readerType;
    	this.overlayMode = overlayMode;
    	this.activity = activity;
        this.readerHost = readerHost;
        this.issueSource = issueSource;
        this.readerSettings = readerSettings;
        this.actionBar = setupToolbar(activity, readerType, overlayMode, readerSettings);
        EventBus.register(this);
    }
    
    /*
     * Set the toolbar as the action bar, style it from the reader settings and return the action bar
     */
    @SuppressWarnings("deprecation")
	private static ActionBar setupToolbar(AppCompatActivity activity, ReaderType readerType, OverlayMode overlayMode, ReaderConfig readerSettings) {
        Toolbar toolbar = (Toolbar) activity.findViewById(ViewIds.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        
        // The toolbar color paints the bar's background. The icon tint is used only when a back
        // icon has to be loaded.
        int actionBarDefaultColor = readerSettings.getToolbarColor();
        int iconsTintColor = readerSettings.getIconTintColor();
        actionBar.setBackgroundDrawable(new ColorDrawable(actionBarDefaultColor));
        
        BitmapLoader bitmapLoader = new BitmapLoader(activity.getResources(), activity.getAssets());
        // The size argument is 22 when a PDF-logo URL is configured and 24 otherwise.
        BitmapDrawable logoDrawable = bitmapLoader.loadDrawable("header-logo", hasPdfLogoUrl() ? 22 : 24);
        
        // A header logo, when it loads, takes the place of the home/up arrow. Without one, the
        // back icon is loaded into backIcon and shown as the up arrow.
        if (logoDrawable != null) {
        	// The extra layout is inflated into the toolbar's custom container, and the PDF logo
        	// loaded into it, only when a PDF-logo URL is configured.
        	if (hasPdfLogoUrl()) {
	        	final ViewGroup actionBarCustomView = (ViewGroup) toolbar.findViewById(ViewIds.toolbar_custom_view);
	        	activity.getLayoutInflater().inflate(LayoutIds.actionbar_custom_layout_ext, actionBarCustomView);
	        	loadPdfLogo(activity, (ImageView) toolbar.findViewById(ViewIds.actionbar_custom_layout_pdf_logo));
        	}
        	
	        actionBar.setDisplayShowCustomEnabled(false);
	        actionBar.setDisplayShowHomeEnabled(false);
	        actionBar.setDisplayUseLogoEnabled(true);
	        actionBar.setLogo(logoDrawable);
        } else {
         	actionBar.setDisplayShowHomeEnabled(true);
	        actionBar.setDisplayShowCustomEnabled(false);
	        backIcon = loadBackIcon(bitmapLoader, readerType, iconsTintColor);
	        if (backIcon != null) {
	            toolbar.setNavigationIcon(backIcon);
	        }
	        actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The title stays hidden in both branches. setTitle stores text on the action bar, but
        // this flag keeps it from being drawn.
        actionBar.setDisplayShowTitleEnabled(false);
                
        // in auto-hide mode start with the system UI and the action bar hidden
        if (overlayMode == OverlayMode.TOPAUTOHIDE) {
        	// AppUtils.canHideSystemUi selects between the decor-view visibility flags and the
        	// older window FLAG_FULLSCREEN. In both cases the action bar is hidden as well.
        	if (AppUtils.canHideSystemUi()) {
        		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        	} else {
        		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	}
            actionBar.hide();
        }
        
        // Applied last, and only on platforms where AppUtils.canColorStatusBar allows it.
        setStatusBarColor(activity, readerSettings.getStatusBarColor());
        
        return actionBar;
    }
    
	/**
	 * Loads the PDF logo from the assets folder under the content base path and makes a tap open
	 * the configured URL. If the file does not exist, the view keeps what the inflated layout gave
	 * it and gets no click listener.
	 */
	private static void loadPdfLogo(final Activity activity, ImageView pdfLogoView) {
		// String.format with no arguments returns its pattern unchanged, so the path is simply the
		// base path followed by the fixed asset name.
		Uri uri = Uri.parse(AppUtils.getContentBasePath() + String.format("/assets/ui-toolbar-icon-pdf-logo.png"));
		File file = new File(uri.getPath());
		if (file.exists()) {
			BitmapLoader bitmapLoader = new BitmapLoader(activity.getResources(), activity.getAssets());
            // The only caller reaches this method after hasPdfLogoUrl has returned true, so the
            // height passed here is 42.
            int imageHeight = hasPdfLogoUrl() ? 42 : 32;
			pdfLogoView.setImageDrawable(bitmapLoader.loadFileDrawable(uri.getPath(), imageHeight));
			// The URL is read once, when the logo is loaded. Later config changes do not alter
			// what a tap opens.
			final String url = AppConfig.getInstance().getString(String.format("ui-toolbar-url-pdf-logo"));
			pdfLogoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ReaderApplication.openUrl(activity, url);
				}
			});
		}
	}
	
	/**
	 * True only when the config value is non-empty. A missing key falls back to the empty string
	 * and therefore gives false.
	 */
	private static boolean hasPdfLogoUrl() {
		return !AppConfig.getInstance().getString("ui-toolbar-url-pdf-logo", "").isEmpty();
	}
	
	@SuppressLint("NewApi")
	private static void setStatusBarColor(AppCompatActivity activity, int defaultColor) {
		if (AppUtils.canColorStatusBar()) {
	        Window window = activity.getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.setStatusBarColor(defaultColor);	
		}
	}

	/**
	 * The reader-specific back icon is used only by PDF readers, and only if it loads. Every other
	 * case falls back to the general back icon. For example, a folio reader always gets
	 * ui-back-icon, even when ui-reader-back-icon exists.
	 */
	private static BitmapDrawable loadBackIcon(BitmapLoader bitmapLoader, ReaderType readerType, int iconsTintColor) {
		BitmapDrawable pdfReaderBackIcon = bitmapLoader.loadDrawableWithTint("ui-reader-back-icon", 24, iconsTintColor);
		return (readerType != ReaderType.TYPE_PDF  || pdfReaderBackIcon == null) ? bitmapLoader.loadDrawableWithTint("ui-back-icon", 24, iconsTintColor) : pdfReaderBackIcon; 
	}

	@Override
	public void setTitle(String title) {
        if(actionBar!=null)
            actionBar.setTitle(title);
		refreshUi();
	}
	
	@Override
	public void refreshUi() {
        hideSystemUi();
		hideScrubber();
		showThumbnails();
		bindScrubber();
        updateTocFragment();
		bindBookmarks();
		bindSearch();
		createEditPopup(); 
		bindSelection();
		bindHighlight();
		bindNote();
		setupTouchAreas();
		closeDownloadPanel();
		startFirebaseListeners();
	}

	@Override
	public void stopFirebaseListeners() {
		if (navColorListener != null) {
			navColorListener.stop();
		}
		if (navTintListener != null) {
			navTintListener.stop();
		}
	}
	
	/**
	 * Stops the previous pair first, so repeated refreshUi calls leave exactly one listener of
	 * each kind running.
	 */
	private void startFirebaseListeners() {
		stopFirebaseListeners();
        navColorListener = new FirebaseService2("ui-reader-navigation-background-color", activity, new FirebaseValueCallback() {
            @Override
			public void onValue(Object navColor) {
				if (navColor != null) {
					// The remote value goes through AppUtils.getColorOrDefault, with opaque black
					// as the fallback, before Color.parseColor parses it.
					int actionBarColor = Color.parseColor(AppUtils.getColorOrDefault(navColor.toString(), "#FF000000"));
					ColorDrawable actionBarDrawable = new ColorDrawable(actionBarColor);
					actionBar.setBackgroundDrawable(actionBarDrawable);
					// Turning title display on and then off again leaves the title hidden,
					// matching setupToolbar.
					actionBar.setDisplayShowTitleEnabled(true);
					actionBar.setDisplayShowTitleEnabled(false);
				}
			}
        });
        navColorListener.start();  		

        navTintListener = new FirebaseService2("ui-reader-navigation-tint-color", activity, new FirebaseValueCallback() {
            @Override
			public void onValue(Object navTint) {
				// Only the back icon is tinted. When a header logo is shown, backIcon is null and
				// the value is ignored. Because backIcon is static, the new tint applies wherever
				// that drawable is shown.
				if (navTint != null && backIcon != null) {
					int navTintColor = Color.parseColor(AppUtils.getColorOrDefault(navTint.toString(), "#FFFFFFFF"));
					backIcon.setColorFilter(navTintColor, PorterDuff.Mode.SRC_IN);
				}
			}
        });
        navTintListener.start();  		
	}

	@Override
	public void onActionBarHeightChanged(int actionBarDefaultHeight) {
        PPToolbar pPToolbar = (PPToolbar) activity.findViewById(ViewIds.toolbar);
        pPToolbar.updateElementsPosition(actionBarDefaultHeight);
	}

    @Override
    public void resetToolbar() {
        PPToolbar pPToolbar = (PPToolbar) activity.findViewById(ViewIds.toolbar);
        pPToolbar.resetElements();
    }

	private void showDownloadPanel(String folioName, String folioUrl) {
		FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		// The panel is looked up by the "downloadPanel" tag, so a repeated start shows the new
		// issue in the existing panel, reset and reshown, instead of adding a second one.
		Fragment fragmentByTag = supportFragmentManager.findFragmentByTag("downloadPanel");
		if (fragmentByTag != null) {
			downloadPanelFragment = (DownloadProgressFragment) fragmentByTag;
			downloadPanelFragment.updateDisplay(folioName, folioUrl);
			downloadPanelFragment.resetProgress();
			downloadPanelFragment.show();
		} else {
			FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
			downloadPanelFragment = DownloadProgressFragment.newInstance(folioName, folioUrl);
			// Added to download_panel_fragment_container under the same tag that the lookup above
			// searches for.
			fragmentTransaction.add(ViewIds.download_panel_fragment_container, downloadPanelFragment, "downloadPanel");
			// commitAllowingStateLoss lets the add go through even after the activity has saved
			// its state, instead of throwing. In that case the add is not kept if the activity is
			// restored.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
    
    /**
     * Wires the scrubber only when the panel fragment exists and returns a controller. Otherwise
     * scrubberFragment keeps its previous value, and while it is null, showScrubber and
     * hideScrubber do nothing.
     */
    private void bindScrubber() {
    	FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		scrubberPanelFragment = (ScrubberPanelFragment) supportFragmentManager.findFragmentById(ViewIds.scrubber_panel_fragment);
    	if (scrubberPanelFragment != null) {
        	scrubberController = scrubberPanelFragment.createScrubberController();
        	if (scrubberController != null) {
	            // Whenever the panel returns a controller, the scrubber toolbar fragment must be
	            // in the layout, because the result is dereferenced without a check.
	            scrubberFragment = (ScrubberFragment) supportFragmentManager.findFragmentById(ViewIds.scrubber_toolbar_fragment);
	            scrubberFragment.setListener(scrubberController);
        	}
    	}
    }

    //need to update Toc Layout
    public void updateTocFragment(){
        // A DialogFragment instance is swapped for a new TableOfContentsFragment when the cover URL is
        // empty. tocFragment must already be non-null when this runs, because a null field fails
        // the instanceof test and reaches isAdded below.
        if (tocFragment instanceof DialogFragment &&
                TextUtils.isEmpty(issueSource.getCoverUri().toString())){
            tocFragment = new TableOfContentsFragment();
        }
        // A non-dialog panel goes into toc_fragment only if it is not already added. commit
        // schedules the replace, so the fragment is attached after the transaction runs, not at
        // once.
        if(!(tocFragment instanceof DialogFragment)) {
            FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
            if (!tocFragment.isAdded()) {
                trans.replace(ViewIds.toc_fragment, (Fragment) tocFragment);
                trans.commit();
            }
        }

        // getCoverUri and getLogoUri must not return null, because their results are
        // dereferenced with toString.
        String thumbUrlLarge = issueSource.getCoverUri().toString();
        issueSource.getLogoUri().toString();
        String language = issueSource.getLanguage();
        String issueDate = issueSource.getSubtitle();
        String issueTypeName = issueSource.getPublicationName();
        String issueNumber = issueSource.getIssueName();
        String issueDuration = "";
        // Besides the issue fields, onIssueData gets fixed arguments: false, IssueStatus.FORSALE,
        // an empty string, 0 and an empty duration.
        tocFragment.onIssueData(false, thumbUrlLarge, IssueStatus.FORSALE, language, issueDate, issueTypeName, issueNumber, "", 0, issueDuration);
    }

    /**
     * Like the other bind methods, this looks the fragment up by id and then hides it through its
     * refresh method, so the panel is closed after each refreshUi. If the id is not found, the
     * field becomes null and every later call on it is skipped.
     */
    public void bindBookmarks() {
    	FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		bookmarksFragment = (BookmarksFragment) supportFragmentManager.findFragmentById(ViewIds.bookmarks_fragment);
    	refreshBookmarks();
    }
    
    public void bindSearch() {
    	FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		searchFragment = (SearchFragment) supportFragmentManager.findFragmentById(ViewIds.search_fragment);
    	refreshSearch();
    }
    
    /**
     * A new popup is built on each call. The view is inflated without a parent, and the popup
     * sizes itself to wrap it. Because it is focusable it takes focus while shown, and its
     * background is a fully transparent ColorDrawable.
     */
    public void createEditPopup() {
		LinearLayout editView = (LinearLayout) LayoutInflater.from(activity).inflate(LayoutIds.edit_popover_layout, null);
		setupEditPopupButtons(editView);
		editPopup = new PopupWindow(activity);
		editPopup.setContentView(editView);
		editPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		editPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		editPopup.setTouchable(true);
		editPopup.setFocusable(true);
		editPopup.setBackgroundDrawable(new ColorDrawable(0));
		editPopup.setOutsideTouchable(false);		
		editPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				editPopup.dismiss();
			}
		});
    }

	/**
	 * Each of the four buttons opens its tool only when hasFullAccess is true, shows the buy
	 * dialog in preview mode, and dismisses the popup in either case.
	 */
	private void setupEditPopupButtons(LinearLayout editView) {
		styleIconsLayout(editView);
		styleTopIndicator(editView);
		addEditButton(editView, activity, Drawable2.toolbar_icon_select_tool, ViewIds.iv_selection_tool, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasFullAccess()) {
					showSelectionTool();
				} else {
					showBuyDialog();
				}
				editPopup.dismiss();
			}
		});		
		addEditButton(editView, activity, Drawable2.toolbar_icon_highlight_tool, ViewIds.iv_highlight_tool, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasFullAccess()) {
					showHighlightTool();
				} else {
					showBuyDialog();
				}
				editPopup.dismiss();
			}
		});		
		addEditButton(editView, activity, Drawable2.toolbar_icon_delete_hl_tool, ViewIds.iv_remove_hl_tool, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if (hasFullAccess()) {
						showRemoveHighlightTool();
					} else {															
						showBuyDialog();
					}
					editPopup.dismiss();
            }
       });		
		addEditButton(editView, activity, Drawable2.toolbar_icon_add_note_tool, ViewIds.iv_add_note_tool, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasFullAccess()) {
					showNoteTool();
				} else {
					showBuyDialog();
				}
				editPopup.dismiss();
            }
       });		
	}
	
	/**
	 * The activity must be an AbstractReaderActivity. A preview issue returns false here, which
	 * routes every edit tool to showBuyDialog.
	 */
	private boolean hasFullAccess() {
		return !((AbstractReaderActivity) activity).isIssuePreview();
	}

	/**
	 * The dialog cannot be cancelled by back or by an outside tap, so the user has to pick a
	 * button. Buy calls reportStats on the reader activity, and Cancel closes the dialog.
	 */
	private void showBuyDialog() {
		final AbstractReaderActivity readerActivity = (AbstractReaderActivity) activity;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle(StringResources.sp_feature_not_available);
		alertDialog
                .setMessage(StringResources.sp_feature_not_available_preview_mode)
                .setCancelable(false)
                .setPositiveButton(StringResources.sp_buy,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                readerActivity.reportStats();
                            }
                        })
                .setNegativeButton(StringResources.sp_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
		alertDialog.create().show();		
	}

	/**
	 * The popup body is tinted with the toolbar color through DrawableCompat.wrap. setBackground
	 * does not exist below API 16, so older devices use the deprecated setBackgroundDrawable.
	 */
	private void styleIconsLayout(LinearLayout editView) {
		LinearLayout iconsLayout = (LinearLayout) editView.findViewById(ViewIds.icons_layout);
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(activity, Drawable2.edit_popup_background));
        DrawableCompat.setTint(drawable, readerSettings.getToolbarColor());
        if (Build.VERSION.SDK_INT < 16) {
        	iconsLayout.setBackgroundDrawable(drawable);
        } else {
            iconsLayout.setBackground(drawable);
        }
	}

	/**
	 * The arrow gets the same toolbar color as the icon strip, so the two match.
	 */
	private void styleTopIndicator(LinearLayout editView) {
		ImageView topIndicator = (ImageView) editView.findViewById(ViewIds.top_indicator);
        Drawable topArrowDrawable = DrawableCompat.wrap(topIndicator.getDrawable());
        DrawableCompat.setTint(topArrowDrawable, readerSettings.getToolbarColor());
        topIndicator.setImageDrawable(topArrowDrawable);		
	}

	/**
	 * The layout must contain imageViewId as an ImageButton, because the cast fails otherwise.
	 * Each icon is tinted with the icon color before it is set.
	 */
	private void addEditButton(LinearLayout editView, AppCompatActivity activity, int drawableId, int imageViewId, View.OnClickListener onClickListener) {
        Drawable selectionDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(activity, drawableId));
        DrawableCompat.setTint(selectionDrawable, readerSettings.getIconTintColor());    	
        ImageButton iv = (ImageButton) editView.findViewById(imageViewId);
        iv.setImageDrawable(selectionDrawable);                                   
        iv.setOnClickListener(onClickListener); 		
	}
    	
    public void bindSelection() {
    	FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		selectionFragment = (SelectionFragment) supportFragmentManager.findFragmentById(ViewIds.selection_fragment);
    	refreshSelection();
    }
    
    /**
     * Unlike the other bind methods, this one dereferences the fragment without a null check, so
     * highlight_fragment must be in the layout. The mode is reset to ADD before the panel is
     * hidden.
     */
    public void bindHighlight() {
    	FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		highlightFragment = (HighlightFragment) supportFragmentManager.findFragmentById(ViewIds.highlight_fragment);
		highlightFragment.setMode(HighlightFragment.Mode.ADD);
    	refreshHighlight();
    }
       
    public void bindNote() {
    	FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		noteFragment = (NoteFragment) supportFragmentManager.findFragmentById(ViewIds.note_fragment);
    	refreshNote();
    }
    
	/**
	 * Adds the thumbnails only once. It is skipped when a fragment already exists or when the
	 * activity is finishing or destroyed, because committing to a destroyed activity throws.
	 * Activity.isDestroyed exists only from API 17, so the test is skipped on 16 and below.
	 */
	private void showThumbnails() {
		if (thumbnailsFragment == null && !activity.isFinishing() && 
                (Build.VERSION.SDK_INT <= 16 || !activity.isDestroyed())) {
			thumbnailsFragment = createThumbnailsFragment(false);
			FragmentTransaction thumbnailsFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			thumbnailsFragmentTransaction.add(ViewIds.thumbnails_fragment_container, thumbnailsFragment);
			thumbnailsFragmentTransaction.commit();
		}
	}
	
	/**
	 * A phone gets grid thumbnails unless the activity is the folio reader. For example, phone
	 * plus PDF reader gives a grid, phone plus folio reader gives a list, and any tablet gives a
	 * list. backToThumbs is passed to the new fragment unchanged.
	 */
	private PanelFragment createThumbnailsFragment(boolean backToThumbs) {
		boolean shouldDisplayGridThumbnails = AppUtils.getDisplayType(activity) == ReaderApplication.DisplayType.DISPLAY_PHONE && !(activity instanceof PPFolioReaderActivity);
		return shouldDisplayGridThumbnails ? GridThumbnailsFragment.newInstance(backToThumbs) : ListThumbnailsFragment.newInstance(backToThumbs);
	}	

	@Override
	public void setPageReady(int page, boolean pageReady) { 
        readerHost.setPageReady(page, pageReady);
	}
	
	@Override
	public void refreshPanels() {
		hideToc();
		refreshBookmarks();
		refreshSearch();
		refreshSelection();
		refreshHighlight();
		if (thumbnailsFragment != null) {
			if (thumbnailsFragment.isBackToThumbs()) {
				thumbnailsFragment.hidePanel();
                showScrubber(); 
			} else {
                if (!isActionBarShowing())
                    showSystemUi();
				refreshThumbnails();
			}
		}
	}
	
	/**
	 * thumbnailsFragment must be non-null here. If showPanel returns false, the fragment is
	 * dropped and a new one is added, but the new one is not asked to show its panel in this call.
	 */
	public void refreshThumbnails() {
		if (!thumbnailsFragment.showPanel(this, (AbstractReaderActivity) activity)) {
			thumbnailsFragment = null;
			showThumbnails();
		}
	}
	
	@Override
	public void cancelTimer() {
		timer.cancel();
	}

	@Override
	public int getCurrentPage() {
		return readerHost.getCurrentPageIndex();
	}

	public void hideThumbnails() {
		if (thumbnailsFragment != null) {
			thumbnailsFragment.hidePanel();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (backIcon != null) {
			Toolbar toolbar = (Toolbar) activity.findViewById(ViewIds.toolbar);
			toolbar.setNavigationIcon(backIcon);
		}

		// replace the thumbnails and, unless it was closed, the download panel with new instances
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		replaceThumbnails(fragmentTransaction);		
		if (!downloadPanelClosed) {
			replaceDownloadPanel(fragmentTransaction);
		}
		fragmentTransaction.commit();
	}
	
	private void replaceThumbnails(FragmentTransaction fragmentTransaction) {		
		// keep whether the current fragment was set to go back to the thumbnails
		thumbnailsFragment = createThumbnailsFragment(thumbnailsFragment != null && thumbnailsFragment.isBackToThumbs());			
		// set the new fragment
		fragmentTransaction.replace(ViewIds.thumbnails_fragment_container, thumbnailsFragment);
	}
	
	/**
	 * The new panel carries over the old one's label and progress. With no old panel it starts
	 * with a null title and progress 0. For example, an old panel at progress 40 produces a new
	 * one created with 40 and the same label. The first two arguments are the publication name and
	 * language, as in startDownloadPanel().
	 */
	private void replaceDownloadPanel(FragmentTransaction fragmentTransaction) {
		String folioTitle = null;
		int downloadProgress = 0;
		if (downloadPanelFragment != null) {
			folioTitle = downloadPanelFragment.getLabel();
			downloadProgress = downloadPanelFragment.getProgress();
		}
		downloadPanelFragment = DownloadProgressFragment.newInstanceWithProgress(issueSource.getPublicationName(), issueSource.getLanguage(), downloadProgress, folioTitle);
		fragmentTransaction.replace(ViewIds.download_panel_fragment_container, downloadPanelFragment);
	}
    
    @Override
    public void onPageChanged() {
        // update the thumbnails fragment on page change event
    	if (thumbnailsFragment != null) {
    		thumbnailsFragment.refresh();
    	}
        // update the scrubber fragment on page change event
		if (scrubberFragment != null) {
			scrubberFragment.updateMax();
		}
        // close the table of contents
		if (tocFragment != null) {
            tocFragment.hidePanel(activity);
        }
    }
    
    public void dismissScrubberPanel() {
    	if (scrubberController != null) {
    		scrubberController.dismiss();
    	}
    }
    
    /**
     * Does nothing without a bound scrubber fragment. Otherwise the system UI is always shown,
     * even when config turns the scrubber off. If the scrubber is enabled (the default is true),
     * the scrubber panel is dismissed first and the scrubber opens at the current page.
     */
    public void showScrubber() {
    	if (scrubberFragment != null) {
            showSystemUi();
            if (AppConfig.getInstance().getBoolean("ui-reader-show-scrubber", "true")) {
                dismissScrubberPanel();
            	scrubberFragment.showScrubber(getCurrentPage());
            }
    	}        
    }

    public void hideScrubber() {                       
    	if (scrubberFragment != null) {
    		scrubberFragment.hideScrubber();
    	}
    }

    public boolean isScrubberShowing() {
    	return scrubberFragment != null && scrubberFragment.isScrubberVisible();
    }
    
	public void doNothing() {
		// empty hook
	}

	/**
	 * Acts only in TOPAUTOHIDE mode. It drops FULLSCREEN but keeps the stable, full-screen layout
	 * flags, so the content does not resize when the status bar comes back.
	 */
	public void showSystemUi() {
		if (actionBar != null && overlayMode == OverlayMode.TOPAUTOHIDE) {
			if (Build.VERSION.SDK_INT >= 16) {
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
			actionBar.show();
		}
	}

	@Override
	public void hideSystemUi() {
		if (actionBar != null && overlayMode == OverlayMode.TOPAUTOHIDE) {
			if (Build.VERSION.SDK_INT >= 16) {
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
			actionBar.hide();
		}
	}
    
    public void resetScrubberPanel() {
        doNothing();
    	if (scrubberPanelFragment != null) {
    		scrubberPanelFragment.hidePanel();
    	}
    }

    @Override
	public boolean isActionBarShowing() {
		return actionBar != null && actionBar.isShowing();
	}
	
	@Override
	public void showScrubberPanel() {
		cancelTimer();
    	if (scrubberPanelFragment != null) {
    		scrubberPanelFragment.showPanel();
    	}
	}
    
	public void hideToc() {
		if (tocFragment != null) {
            tocFragment.hidePanel(activity);
        }
	}

	public void showToc() {
		// open the toc only if the toolbars are also showed
		if (!isActionBarShowing()){
            showSystemUi();
        }
		cancelTimer();
		tocFragment.showPanel(activity);
	}
    
	@Override
	public void toggleToc() {
		hideScrubber();
		refreshBookmarks();
		hideThumbnails();
		refreshSearch();
		refreshSelection();
		refreshHighlight();
		if (tocFragment.isPanelVisible()) {
			hideToc();
			showScrubber();        
			doNothing();      
		} else {
			showToc();
		}				
	}
	
	@Override
	public void updateBookmark(int pageIndex) {
		if (bookmarksFragment != null) {
			bookmarksFragment.refreshButtons(pageIndex);			
		}
	}
	
    /**
     * Despite the name, this and the other refresh methods below only hide their panel. They are
     * the close step used by every toggle and tool method.
     */
    public void refreshBookmarks() {
    	if (bookmarksFragment != null) {
    		bookmarksFragment.hidePanel(); 
    	}
    }
    
    public void refreshSearch() {
    	if (searchFragment != null) {
    		searchFragment.hideSearch();
    	}
    }
    
    public void refreshSelection() {
    	if (selectionFragment != null) {
    		selectionFragment.hideSelection();
    	}
    }
    
    public void refreshHighlight() {
    	if (highlightFragment != null) {
    		highlightFragment.hideSelection();
    	}
    }
    
    public void refreshNote() {
    	if (noteFragment != null) {
    		noteFragment.hideSelection();
    	}
    }
    
	private void showBookmarks() {
		// open the bookmarks only if the toolbars are also showed
		if (!isActionBarShowing()) {
			showSystemUi();
		}
		cancelTimer();
		if (bookmarksFragment != null) {
			bookmarksFragment.showPanel();
		}
	}
	
	private void showSearch() {
		// open the search only if the toolbars are also showed
		if (!isActionBarShowing()) {
			showSystemUi();
		}
		cancelTimer();
		if (searchFragment != null) {
			searchFragment.showSearch();
		}
	}	
	
	/**
	 * Only the PDF reader activity is told about panels opening or closing. Other reader
	 * activities get no callback.
	 */
	private void notifyPdfPanelOpened() {
		if (activity instanceof PPPdfReaderActivity) {
			((PPPdfReaderActivity) activity).onPanelOpened();
		}		
	}

	private void notifyPdfPanelClosed() {
		if (activity instanceof PPPdfReaderActivity) {
			((PPPdfReaderActivity) activity).onPanelClosed();
		}		
	}

	private void showSelection() {
		// open the selection only if the toolbars are also showed
		if (!isActionBarShowing()) {
			showSystemUi();
		}
		cancelTimer();
		
		if (selectionFragment != null) {
			selectionFragment.showSelection();
		}
	
		// Called after the panel is shown, so the PDF reader sees the panel already visible.
		notifyPdfPanelOpened();
	}

	private void showHighlightAdd() {
		// open the highlight only if the toolbars are also showed
		if (!isActionBarShowing()) {
			showSystemUi();
		}
		cancelTimer();
		
		if (highlightFragment != null) {
			highlightFragment.showSelection();
			highlightFragment.setMode(HighlightFragment.Mode.ADD);
		}
		
		notifyPdfPanelOpened();
	}	

	private void showHighlightRemove() {
		// open the highlight only if the toolbars are also showed
		if (!isActionBarShowing()) {
			showSystemUi();
		}
		cancelTimer();
		if (highlightFragment != null) {
			highlightFragment.showSelection();
			highlightFragment.setMode(HighlightFragment.Mode.REMOVE);
		}
		
		notifyPdfPanelOpened();
	}	

	private void showNote() {
		// open the note only if the toolbars are also showed
		if (!isActionBarShowing()) {
			showSystemUi();
		}
		cancelTimer();
		if (noteFragment != null) {
			noteFragment.showSelection();
		}
		
		notifyPdfPanelOpened();
	}	

	@Override
	public void toggleBookmarks() {
		hideScrubber();
		hideThumbnails();
		hideToc();
		refreshSearch();
		refreshSelection();
		refreshHighlight();
		refreshNote();
		if (bookmarksFragment != null && bookmarksFragment.isPanelVisible()) {
			refreshBookmarks();			
			hideSystemUi();
			doNothing();
		} else {
			showBookmarks();
		}
	}
	
	@Override
	public void toggleSearch() {
		hideScrubber();
		hideThumbnails();
		hideToc();
		refreshBookmarks();
		refreshSelection();
		refreshHighlight();
		refreshNote();
		if (searchFragment != null && searchFragment.isSearchVisible()) {
			refreshSearch();			
			showScrubber();
			doNothing();
		} else {
			showSearch();
		}
	}

	@Override
	public void showEditPopup() {
        if ((selectionFragment == null || !selectionFragment.isSelectionVisible()) &&
		        (highlightFragment == null || !highlightFragment.isSelectionVisible()) && 
		        (noteFragment == null || !noteFragment.isSelectionVisible())
		) {
			View toolbarView = activity.findViewById(ViewIds.toolbar);
			Assert.assertNotNull(toolbarView);
			View editPopupContentView = editPopup.getContentView();
			View editPopupTopIndicator = editPopupContentView.findViewById(ViewIds.top_indicator);
			Assert.assertNotNull(editPopupContentView);
			Assert.assertNotNull(editPopupTopIndicator);
			
			View view = activity.findViewById(ViewIds.edit_option_menu);
			if (view != null) {
				int [] coords1 = new int[2]; 
				view.getLocationInWindow(coords1);
				int screenWidth = activity.findViewById(android.R.id.content).getWidth();
				float toDp = 117;
				int popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toDp, activity.getResources().getDisplayMetrics());
				toDp = 28;
				int popupOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toDp, activity.getResources().getDisplayMetrics());
				// Moves the popup's arrow under the edit menu item: screen width − 117dp − item x
				// − 28dp. For example, at density 2 with a 1080px screen and the item at x 900,
				// this is 1080 − 234 − 900 − 56 = −110, and a negative scrollX shifts the arrow
				// 110px toward the right edge.
				int scrollX = screenWidth - popupWidth - coords1[0] - popupOffset;
				editPopupTopIndicator.setScrollX(scrollX);
				editPopupTopIndicator.setVisibility(View.VISIBLE);
			
			} else {
				// Without the edit menu view there is nothing to point at, so the arrow is removed
				// from layout.
				editPopupTopIndicator.setVisibility(View.GONE);
			}
			
			float toDp = 25;
			int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toDp, activity.getResources().getDisplayMetrics());
			editPopup.showAtLocation(toolbarView, Gravity.END|Gravity.TOP, 0, offset + toolbarView.getHeight());	
        }
        hideScrubber();
		hideThumbnails();
		hideToc();
		refreshBookmarks();   
		refreshSearch();
		refreshSelection();
		refreshHighlight();
		refreshNote();
	}

	/**
	 * Closes every other panel. Pressing the tool again while its panel is visible closes it, and
	 * otherwise the panel opens.
	 */
	public void showSelectionTool() {
		hideScrubber();
		hideThumbnails();
		hideToc();
		refreshBookmarks();
		refreshSearch();
		refreshHighlight();		
		refreshNote();
		if (selectionFragment != null && selectionFragment.isSelectionVisible()) {
			refreshSelection();			
			doNothing();
		} else {
			showSelection();
		}
	}

	/**
	 * Checks the mode as well as visibility. A highlight panel that is open in REMOVE mode is
	 * switched to ADD and stays open, instead of being closed.
	 */
	public void showHighlightTool() {
		hideScrubber();
		hideThumbnails();
		hideToc();
		refreshBookmarks();
		refreshSearch();
		refreshSelection();
		refreshNote();
		if (highlightFragment != null && highlightFragment.isSelectionVisible() && highlightFragment.getMode() == HighlightFragment.Mode.ADD) {
			refreshHighlight();			
			doNothing();
		} else {
			showHighlightAdd();
		}
	}	

	/**
	 * The mirror of showHighlightTool. An open panel in ADD mode switches to REMOVE, and only an
	 * open panel already in REMOVE mode closes.
	 */
	public void showRemoveHighlightTool() {
		hideScrubber();
		hideThumbnails();
		hideToc();
		refreshBookmarks();
		refreshSearch();
		refreshSelection();
		refreshNote();
		if (highlightFragment != null && highlightFragment.isSelectionVisible() && highlightFragment.getMode() == HighlightFragment.Mode.REMOVE) {
			refreshHighlight();			
			doNothing();
		} else {
			showHighlightRemove();
		}
	}	

	public void showNoteTool() {
		hideScrubber();
		hideThumbnails();
		hideToc();
		refreshBookmarks();
		refreshSearch();
		refreshSelection();
		refreshHighlight();
		if (noteFragment != null && noteFragment.isSelectionVisible()) {
			refreshNote();			
			doNothing();
		} else {
			showNote();
		}
	}
	
	@Override
	public void toggleControls() {
		if (!isDownloadPanelVisible()) {
            // show or hide scrubber toolbar and status bar
            if (!isScrubberShowing() && !isActionBarShowing() && (editPopup == null || !editPopup.isShowing())) {
            	showSystemUi();
            	showScrubber();
                doNothing();
            } else {
            	hideScrubber();
                hideSystemUi();
                if (editPopup != null) {
                    editPopup.dismiss();
                }
                
                notifyPdfPanelClosed();
            }

			hideToc();
			refreshBookmarks();
			refreshSearch();
			refreshSelection();
			refreshHighlight();
			refreshNote();
        }
    }
	
	@Override
	public boolean isDownloadPanelVisible() {
		return downloadPanelFragment != null ? downloadPanelFragment.isPanelVisible() : false;
	}

	/**
	 * Folio readers read ui-touch-area, with bottom as the default, and the other readers use
	 * full. top and bottom attach the listener to that strip only. full-header attaches it to the
	 * top strip and the reader host. Any other value, including full, gives it to the reader host.
	 * The empty spaces beside bookmarks, toc and scrubber always get it.
	 */
	public void setupTouchAreas() {
		String uiTouchArea;
		if (readerType.equals(ReaderType.TYPE_FOLIO)) {
			uiTouchArea = AppConfig.getInstance().getString("ui-touch-area", "bottom");
		} else {
			uiTouchArea = "full";
		}
		// A new listener is built on each refreshUi and replaces the previous one on every view it
		// is attached to.
		GestureTouchListener gestureTouchListener = new GestureTouchListener(ReaderApplication.getInstance().getApplicationContext(), this);
		
		attachTouchListener(gestureTouchListener, ViewIds.reader_bookmarks_empty_space);
		attachTouchListener(gestureTouchListener, ViewIds.reader_toc_empty_space);
		attachTouchListener(gestureTouchListener, ViewIds.reader_scrubber_empty_space);
		switch (uiTouchArea) {
		case "top":
			attachTouchListener(gestureTouchListener, ViewIds.ui_touch_area_top);
			break;
		case "bottom":
			attachTouchListener(gestureTouchListener, ViewIds.ui_touch_area_bottom);
			break;
		case "full-header":
			attachTouchListener(gestureTouchListener, ViewIds.ui_touch_area_top);
			readerHost.setTouchListener(gestureTouchListener);
			break;		
		default:
			readerHost.setTouchListener(gestureTouchListener);
			break;
		}
	}	

	/**
	 * Views missing from the layout are skipped. The click listener is cleared, leaving the touch
	 * listener to handle taps.
	 */
	private void attachTouchListener(View.OnTouchListener gestureListener, int emptySpaceViewId) {
		View emptySpaceView = activity.findViewById(emptySpaceViewId);
		if (emptySpaceView != null) {
			emptySpaceView.setOnTouchListener(gestureListener);
			emptySpaceView.setOnClickListener(null);
		}
	}
	
	@Override
	public void startDownloadPanel() {
		startDownloadPanel(issueSource.getPublicationName(), issueSource.getLanguage());
	}

	@Override
	public void startDownloadPanel(String folioTitle, String folioUrl) {	
		showDownloadPanel(folioTitle, folioUrl);
	}

	public void closeDownloadPanel() {
		if (downloadPanelFragment != null) {
			downloadPanelFragment.hide();
		}
		downloadPanelClosed = true;
	}	

	@Override
	public void updateDownloadProgress(int downloadCompleteness, float scaleFactor) {
		try {
			if (downloadPanelFragment != null) {
				downloadPanelFragment.updateDownloadLabel(downloadCompleteness, scaleFactor);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showDownloadMessage(int snackBarMessageResourceId) {
		if (downloadPanelFragment != null) {
			downloadPanelFragment.setProgress(snackBarMessageResourceId);
		}
	}

	@Override
	public void performPrimaryAction() {
		readerHost.showProgress();
	}

	@Override
	public void performSecondaryAction() {
		readerHost.hideProgress();
	}

	@Override
	public void closePanels(boolean doHideScrubber) {
		resetScrubberPanel();
		if (doHideScrubber) {			
			hideSystemUi();
			hideScrubber();
		}
		hideThumbnails();
		hideToc();
		refreshBookmarks();
		refreshSearch();
		refreshSelection();
		refreshHighlight();
		refreshNote();
	}

	@Override
	public boolean closeOpenPanels() {
		boolean hasOpenPanels = hasOpenPanels();
		if (hasOpenPanels) {
			closePanels(true);
		} 
		return hasOpenPanels; 
	}

	/**
	 * Counts the scrubber among the open panels. The edit popup and the download panel are not
	 * checked.
	 */
	private boolean hasOpenPanels() {
		return 
				(thumbnailsFragment != null && thumbnailsFragment.isPanelVisible()) ||
				(bookmarksFragment != null && bookmarksFragment.isPanelVisible()) ||
				(searchFragment != null && searchFragment.isSearchVisible()) ||
				(tocFragment != null && tocFragment.isPanelVisible()) ||
				(scrubberFragment != null && scrubberFragment.isScrubberVisible()) ||
				(selectionFragment != null && selectionFragment.isSelectionVisible()) ||
				(noteFragment != null && noteFragment.isSelectionVisible()) ||
				(highlightFragment != null && highlightFragment.isSelectionVisible()); 
	}
	
	/**
	 * The reader moves to another page or issue: the panels close, as the folio reader's
	 * setPageReady closes them; raised, the scrubber and system UI hide too (full screen).
	 */
	@Override
	public void setNavigating(boolean navigating) {
		closePanels(navigating);
	}

	/**
	 * An issue starts loading: the download panel shows its cover and progress until the reader
	 * refreshes its UI for the loaded issue.
	 */
	@Override
	public void setIssue(String publicationId, String issueId) {
		startDownloadPanel(publicationId, issueId);
	}

	@Override
	public void refreshDownloadPanel() {
		if (downloadPanelFragment != null) {
			downloadPanelFragment.markReady();
		}
	}

	/** A tap on the empty space beside the panels shows or hides the controls. */
	@Override
	public void onSingleTap() {
		toggleControls();
	}

	@Override
	public void destroy() {
		stopFirebaseListeners();
		cancelTimer();
	}

	/** The chrome lays out no menu of its own, so the reader's menu style changes nothing here. */
	@Override
	public void setMenuStyle(int menuStyle) {
	}
	
}
