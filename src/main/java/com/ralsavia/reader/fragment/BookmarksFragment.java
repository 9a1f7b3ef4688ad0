/*
 * Runs the bookmark side panel: it inflates a list of bookmarks and an add/remove button, fills
 * the list through a TocAdapter, and slides the panel in and out. A bookmark is a TocEntry built
 * from the activity's PageDataSource for one page index. toggleBookmark adds or removes the entry
 * for the activity's current page and then relabels the button. The panel methods use the
 * rootLayout stored in onCreateView, so they need the view to exist first.
 */
package com.ralsavia.reader.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsavia.reader.R;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.folioreader.adapter.TocAdapter;
import com.ralsavia.reader.activity.folioreader.listener.BookmarksClickListener;
import com.ralsavia.reader.activity.folioreader.listener.ItemClickListener;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.chrome.PageDataSource;
import com.ralsavia.reader.chrome.ReaderControls;
import com.ralsavia.reader.model.bookmark.TocEntry;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.FontLoader;
import com.ralsavia.reader.view.PPTextView;

public class BookmarksFragment extends Fragment {

	private final FontLoader darkeningHelper = new FontLoader();
	private FolioController readerController;
	/**
	 * Holds the bookmarks shown in the list; its contains, addItem and removeItem decide and
	 * change whether a page counts as bookmarked.
	 */
	private TocAdapter adapter;
	private LinearLayout addButton;
	private LinearLayout rootLayout;
	/**
	 * Never assigned in this class; onCreateView dereferences it right after the
	 * EventBus.inject(this) call, so that call has to fill it.
	 */
	ItemClickListener itemClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootLayout = (LinearLayout) inflater.inflate(
				R.layout.native_bookmarks, container, false);

        EventBus.inject(this);

        AbstractReaderActivity pra = (AbstractReaderActivity) getActivity();
        itemClickListener.setActivity(pra);

        readerController = pra.getSidePanel();
		darkeningHelper.applyColor(getResources(), "ui-panels-darkening-layer", R.color.panels_darkening_layer, rootLayout);

		ListView list = (ListView) rootLayout.findViewById(R.id.reader_bookmarks);
		// applyColor returns the background color it applied, and the list reuses it as its cache
		// color hint so scrolling rows are drawn against the same color.
		int backgroundColor = darkeningHelper.applyColor(getResources(), "ui-panels-background",
                R.color.panels_background, list);
        list.setCacheColorHint(backgroundColor);
		adapter = new TocAdapter(this.getActivity());

        list.setAdapter(adapter);
		list.setOnItemClickListener(itemClickListener);

        addButton = (LinearLayout) rootLayout.findViewById(R.id.add_to_bookmarks_button);
        addButton.setOnClickListener(new BookmarksClickListener(this));

		// empty listener so the panel layout consumes its clicks
        LinearLayout bookmarks_panel = (LinearLayout) rootLayout.findViewById(R.id.add_to_bookmarks_button_layout);
        bookmarks_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        PageDataSource pageDataSource = pra.getSidePanelHandler();
        String filename = pageDataSource.getPublicationTitle();
        String lang = pageDataSource.getLanguage();

        // With an empty title or language the view is returned as inflated, so the button label
        // and image are never set from page data.
        if(TextUtils.isEmpty(filename) || TextUtils.isEmpty(lang)) {
           return rootLayout;
        }

        refreshButtons(0);

		return rootLayout;
	}

    /**
     * Updates both the add/remove label and the page image for a page index. The label step needs
     * an attached AbstractReaderActivity. The image step checks for one and does nothing without
     * it.
     */
    public void refreshButtons(int currentPage){
        updateAddButtonText(currentPage);
        updateButtonImage(currentPage);
    }

	/**
	 * Builds the entry for currentPage and asks the adapter whether it already holds it: if so the
	 * button offers removal, otherwise adding.
	 */
	private void updateAddButtonText(int currentPage){
		TocEntry bh = buildBookmark(currentPage);

		int textResourceId = adapter.contains(bh) ? R.string.sp_remove : R.string.sp_add_bookmark_button_text;
		PPTextView buttonText = (PPTextView)addButton.findViewById(R.id.add_to_bookmarks_button_text);
		buttonText.setText(textResourceId);
	}

	private void updateButtonImage(int currentPage) {
        FragmentActivity activity = getActivity();
		// getActivity returns null once the fragment is detached, and the method then returns
		// quietly; a null image URI also leaves the current image in place.
		if(activity != null && activity instanceof AbstractReaderActivity) {

            PageDataSource pageDataSource = ((AbstractReaderActivity) activity).getSidePanelHandler();
            if(pageDataSource != null) {
                Uri imageUri = pageDataSource.getPageImageUri(currentPage);
                ImageView imageView = (ImageView) addButton.findViewById(R.id.add_to_bookmarks_button_image);
                if (imageView != null && imageUri != null) {
                    imageView.setImageURI(imageUri);
                }
            }
        }
	}

	/**
	 * Reads the current page from the activity as ReaderControls, flips its bookmark in the
	 * adapter, then relabels the button; the button image is not refreshed here.
	 * notifyDataSetChanged makes the list redraw with the added or removed row.
	 */
	public void toggleBookmark() {
		int page = ((ReaderControls) getActivity()).getCurrentPageIndex();
		TocEntry bh = buildBookmark(page);

        if(adapter.contains(bh))
            adapter.removeItem(bh);
        else
            adapter.addItem(bh);
		
		updateAddButtonText(page);
		this.adapter.notifyDataSetChanged();
	}

	// build new bookmark
	private TocEntry buildBookmark(int currentPage) {
		PageDataSource pageDataSource = ((AbstractReaderActivity) getActivity()).getSidePanelHandler();
        String imagePath = "";
		Uri imageUri = pageDataSource.getPageUri(currentPage);
		if(imageUri != null) {
			// Keeps the part after the scheme, e.g. file:/books/p1.jpg gives /books/p1.jpg; with
			// no page URI the path stays empty and the miss is logged.
			imagePath = imageUri.getSchemeSpecificPart();
		}
        else {
            Log.i("Ralsavia", "PPFolioreaderActivity.updateSearchButton - image for bookmark button not found");
        }

		String filename = pageDataSource.getPublicationTitle();
		String language = pageDataSource.getLanguage();
		String pageTitle = pageDataSource.getPageTitle(currentPage);
		String pageSubtitle = pageDataSource.getPageSubtitle(currentPage);
		String pageLabel = pageDataSource.getPageLabel(currentPage);
		String publicationName = pageDataSource.getPublicationName();
		boolean isPreview = ((AbstractReaderActivity) getActivity()).isIssuePreview();
		TocEntry bh = new TocEntry(filename, language, currentPage, pageTitle,
				pageSubtitle, imagePath, pageLabel,
				publicationName, isPreview);
		return bh;
	}

    public void showPanel() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
        animation.setDuration(250);

        View layout = rootLayout.findViewById(
                R.id.reader_bookmarks_layout);
        // Falls back to the root view when the layout has no separate reader_bookmarks_layout.
        // hidePanel and isPanelVisible use the same fallback, so all three act on one view.
        if(layout == null) layout = rootLayout;

        View content = rootLayout.findViewById(R.id.reader_bookmarks_container);
        layout.setVisibility(View.VISIBLE);
        content.startAnimation(animation);
    }

    public void hidePanel() {
        View layout = rootLayout
                .findViewById(R.id.reader_bookmarks_layout);
        if(layout == null) layout = rootLayout;

        // Does nothing when the panel is already gone. Otherwise the view is set GONE only in
        // onAnimationEnd, so the content stays on screen while it slides out over 250 ms.
        if(layout.getVisibility() != View.GONE) {
            final View mLayout = layout;

            View content = rootLayout
                    .findViewById(R.id.reader_bookmarks_container);
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_out_to_right);
            animation.setDuration(250);
            animation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mLayout.setVisibility(View.GONE);
                }
            });
            content.startAnimation(animation);
        }
    }

    public boolean isPanelVisible() {
        View layout = rootLayout.findViewById(R.id.reader_bookmarks_layout);
        if(layout == null) layout = rootLayout;
        // INVISIBLE counts as not visible here, just as GONE does.
        return layout.getVisibility() == View.VISIBLE;
    }
}
