/*
 * Shows page thumbnails as a horizontal gallery with title, author, kicker and description labels.
 * The base class inflates the layout and calls setupViews, which themes each label and background
 * through the shared FontLoader and attaches selection and click listeners to the gallery.
 * showPanel fills the gallery with a fresh adapter, selects the current page and section, and
 * makes the panel visible at once without animation. Hiding uses the base class's immediate
 * hidePanel.
 */
package com.ralsavia.reader.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.ralsavia.reader.AppResources.Color2;
import com.ralsavia.reader.AppResources.LayoutIds;
import com.ralsavia.reader.AppResources.ViewIds;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.folioreader.listener.ThumbnailClickListener;
import com.ralsavia.reader.activity.folioreader.listener.ThumbnailSelectionListener;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.view.PPTextView;

public class ListThumbnailsFragment extends PanelFragment {
    /**
     * Set in setupViews and null until then.
     */
    protected Gallery gallery;

    /**
     * Gets a panel fragment for displaying thumbnails.
     *
     * @param startVisible Boolean value designating whether the panel should start visible.
     * @return An initialized ListThumbnailsFragment.
     */
    public static ListThumbnailsFragment newInstance(boolean startVisible) {
        ListThumbnailsFragment fragment = new ListThumbnailsFragment();

        PanelFragment.attachArguments(startVisible, fragment);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.reader_thumbnails_list;
    }

    @Override
    protected void setupViews(AbstractReaderActivity activity) {
        // init kicker and author
        PPTextView authorLabel = (PPTextView) panelView.findViewById(ViewIds.stack_kicker);
        themer.applyTextColor(getResources(), "ui-panels-secondary-text", Color2.panels_secondary_text, authorLabel);

        PPTextView authorTextView = (PPTextView) panelView.findViewById(ViewIds.stack_author);
        themer.applyTextColor(getResources(), "ui-panels-secondary-text", Color2.panels_secondary_text, authorTextView);
        // The author line starts hidden, and the selection listener below still receives this view
        // along with the other labels.
        authorTextView.setVisibility(View.GONE);

        // init title
        PPTextView titleTextView = (PPTextView) panelView.findViewById(ViewIds.stack_title);
        themer.applyTextColor(getResources(), "ui-panels-text", Color2.panels_text, titleTextView);

        // init description
        PPTextView descriptionTextView = (PPTextView) panelView.findViewById(ViewIds.stack_description);
        themer.applyTextColor(getResources(), "ui-panels-text", Color2.panels_text, descriptionTextView);

        // apply background color to the info layout
        View infoLayout = panelView.findViewById(ViewIds.reader_thumbnail_info_layout);
        themer.applyBackgroundColor(getResources(), "ui-panels-background", Color2.panels_background, infoLayout);

        // setup the gallery
        gallery = (Gallery) panelView.findViewById(ViewIds.reader_thumbnails_gallery);
        themer.applyBackgroundColor(getResources(), "ui-panels-secondary-opaque-background", Color2.panels_secondary_opaque_background, gallery);
        // The view found under stack_kicker is the authorLabel argument here, a separate view from
        // authorTextView.
        gallery.setOnItemSelectedListener(new ThumbnailSelectionListener(dataSource, authorTextView, titleTextView,
                        authorLabel, descriptionTextView)
        );
        // The listener receives the controller object held at setup time, which the base class
        // takes from the activity before calling setupViews. Assigning pageController again later
        // in showPanel does not change the object this listener already holds.
        gallery.setOnItemClickListener(new ThumbnailClickListener(pageController));
    }

    @Override
    public boolean showPanel(FolioController sidePanelController,
                             AbstractReaderActivity activity) {
        boolean result = false;

        try {
            pageController = sidePanelController;
            // The controller is stored and its timer cancelled first, so these changes remain even
            // when a later step throws and false is returned.
            pageController.cancelTimer();
            final BaseAdapter adapter = activity.createMenuAdapter();
            gallery.setAdapter(adapter);
            // The current page number is used directly as the gallery position, with no offset.
            gallery.setSelection(pageController.getCurrentPage());

            // Init section label gallery content
            selectCurrentSection(panelView, sidePanelController);
            // The panel appears at once; unlike the grid panel there is no slide-in animation.
            panelView.setVisibility(View.VISIBLE);
            result = true;
        }
        catch (Resources.NotFoundException e) {
            // In case of exceptions the result is false
        }
        catch (NullPointerException e) {
            // In case of exceptions the result is false
        }

        return result;
    }
}
