/*
 * Base row holder for the issue archive list. It looks up its views through ButterKnife and styles
 * them once at construction from the ConfigurationView and ProductListView. On every bind it
 * stores the item and listeners, applies the layout and wires clicks, then calls the subclass
 * hooks in a fixed order: loadCover, onBindDetails, bindPublicationName, onBindPrice,
 * onBindOverlay, onBindFooter, onBindStatus. Most views are optional and are null-checked before
 * use. Selection is drawn with a tinted highlight drawable, and release passes the configurable
 * views back to the configuration.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.app.callback.ColorFilterCallback;
import com.ralsavia.paperlitsp.presentation.issue.IssueConverter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.fragment.archive.ArchiveItem;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemViewHolder;
import com.ralsavia.reader.fragment.archive.selection.SelectionModeListener;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;

/**
 * Template for issue list element <br/>
 *
 * <dl>
 *     <dt><b>Views expected from viewHolder:</b>
 *     </dt>
 *
 *     <dd>
 *         1. coverImageView() : CachedApiUrlImageView -> image required for issue selection list <br/>
 *     </dd>
 *
 *     <dd>
 *         2. productActionButton() : TextView -> Button for product action <br/>
 *     </dd>
 *
 *     <dd>
 *         3. issueNameTextView() : TextView -> textview for issue name <br/>
 *     </dd>
 *
 *     <dd>
 *         4. elementBackground() : View -> background for whole view holder <br/>
 *     </dd>
 *
 *     <dd>
 *         5. elementDetailBackground() : View -> background for the details view of the view holder <br/>
 *     </dd>
 *
 *     <dd>
 *         6. elementSelectedHighlight() : View -> view to show item selection <br/>
 *     </dd>
 *
 *     <dd>
 *         7. publicationNameTextView() : TextView -> textview for publication name <br/>
 *     </dd>
 *
 * </dl>
 *
 */
abstract class SPViewHolder<T> extends RecyclerView.ViewHolder implements ArchiveItemViewHolder<T> {

    IssueConverter presenter;
    /**
     * The current row's model. It is replaced on every bind and read by the subclass hooks.
     */
    protected T item;

    protected final ProductListView viewStyler;

    /**
     * Set at construction and never updated by bind, so styling and highlight lookups keep using
     * it even after the holder is rebound to another adapter position.
     */
    protected int position;
    protected ConfigurationView configuration;

    protected Context context;
    /**
     * Both listeners are replaced on each bind and read when a click happens, so the click handler
     * always dispatches to the latest ones.
     */
    private ArchiveItemClickListener clickListener;
    private SelectionModeListener selectionListener;

    @BindView(R.id.issue_list_element_cover_image)
    CachedApiUrlImageView coverImageView;

    @BindView(R.id.issue_list_action_button)
    ProductActionButton productActionButton;

    @BindView(R.id.issue_list_element_delete_selection)
    View elementDeleteSelectionOverlay;

    @BindView(R.id.issue_list_element_delete_selection_icon)
    ImageView elementDeleteSelectionOverlayIcon;

    @BindView(R.id.issue_list_element_issue_name)
    PPTextView issueNameTextView;

    @BindView(R.id.issue_list_element_description)
    PPTextView elementDescriptionTextView;

    @BindView(R.id.issue_list_element_background)
    View elementBackground;

    @BindView(R.id.issue_list_element_detail_background)
    View elementDetailBackground;

    @BindView(R.id.issue_list_selected_item_highlight)
    View elementSelectedHighlight;

    @BindView(R.id.issue_list_publication_name)
    PPTextView publicationNameTextView;

    @BindView(R.id.issue_list_element_price)
    ProductPriceTextView elementPriceTextView;

    @BindView(R.id.issue_list_element_preview)
    IssuePreviewTextView previewButton;

    @BindView(R.id.issue_list_element_toc_button)
    ImageView tocButton;

    /**
     * ButterKnife.bind must run first so the styling calls below find their views.
     * applyConfiguration and applyStyles can be overridden, and those overrides run before any
     * subclass constructor body. They therefore see the subclass's non-view fields still unset;
     * only views bound here are available.
     */
    SPViewHolder(ConfigurationView configuration, int position, View itemView, IssueConverter presenter, ProductListView viewStyler) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.configuration = configuration;
        this.presenter = presenter;
        this.viewStyler = viewStyler;
        this.position = position;

        context = itemView.getContext();

        applyConfiguration(configuration);

        applyStyles();
    }

    /**
     * Each style step runs only when its optional view is present in the layout.
     */
    private void applyConfiguration(ConfigurationView configuration) {

        if (elementPriceTextView != null) {
            stylePrice();
        }

        if (elementDeleteSelectionOverlayIcon != null) {
            styleDeleteOverlay(configuration);
        }

        if (productActionButton != null) {
            styleActionButton();
        }
    }

    /**
     * Passes every styleable view to the viewStyler in one call. Subclasses extend this to style
     * their own extra views.
     */
    protected void applyStyles() {

        viewStyler.applyFullStyle(position, context, configuration, issueNameTextView, elementDescriptionTextView,
                publicationNameTextView, elementDetailBackground, elementBackground, elementPriceTextView, productActionButton,
                previewButton, tocButton);
    }

    protected void styleActionButton() {
        // Expects the button background to be a GradientDrawable. mutate gives this button its own
        // drawable state, so recoloring does not change other rows that share the same background.
        GradientDrawable gd = (GradientDrawable)productActionButton.getBackground();
        if (gd != null) {
            gd.mutate();
            int bannerColor = viewStyler.getAccentBackgroundColor(position);
            // The accent value is resolved through ViewUtils.getColor, so it is treated as a color
            // resource rather than a raw color.
            gd.setColor(ViewUtils.getColor(productActionButton.getContext(), bannerColor));
        }

        productActionButton.setText(R.string.sp_read);
    }

    protected void stylePrice() {

        elementPriceTextView.setTextColor(ViewUtils.getColor(context, R.color.accent_tint_color_1));
        elementPriceTextView.setText(R.string.sp_read);

        // Unlike the accent in styleActionButton, this value is used directly as a color and is
        // not resolved as a resource.
        int color = viewStyler.getDimension2(context, position);

        setPriceBackground(color, elementPriceTextView);
    }

    /**
     * Tints the delete icon with the accent resource color using SRC_IN, then registers the icon
     * with the configuration under the matching accent key.
     */
    private void styleDeleteOverlay(ConfigurationView configuration) {
        elementDeleteSelectionOverlayIcon.getDrawable()
                .setColorFilter(
                    ViewUtils.getColor(context, R.color.accent_background_color_1)
                        , PorterDuff.Mode.SRC_IN
                );
        configuration.bindView(R.string.key_accent_background_color_1, elementDeleteSelectionOverlayIcon);
    }


    /**
     * A GradientDrawable background is mutated and recolored so its shape is kept; any other
     * background is replaced by a plain color.
     */
    private void setPriceBackground(int color, ProductPriceTextView p) {
        if (p.getBackground() instanceof GradientDrawable) {
            GradientDrawable priceBackground = (GradientDrawable) p.getBackground();
            if (priceBackground != null) {
                priceBackground.mutate();
                priceBackground.setColor(color);
            }
        } else {
            elementPriceTextView.setBackgroundColor(color);
        }
    }

    @Override
    public void bind(ArchiveItem<T> p, int position, boolean isChecked, SelectionModeListener clickPositionListener, ArchiveItemClickListener listener) {
        item = p.getItem();
        selectionListener = clickPositionListener;
        this.clickListener = listener;

        // Passes both the construction-time position field and the position of the current bind.
        viewStyler.applyLayout(this.position, position, itemView, configuration);

        //set item click listener
        setClickListeners();

        //cover
        loadCover();

        onBindDetails();

        //publication name
        bindPublicationName(isChecked);

        onBindPrice();

        onBindOverlay();

        onBindFooter();

        onBindStatus();
    }

    private void setClickListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode the selection listener may consume the click; a consumed click
                // never reaches the item listener.
                if (selectionListener != null && selectionListener.consumeClick(v)) {
                    // the selection listener handled the click
                    return;
                }

                if (clickListener == null) {
                    return;
                }

                // One listener serves several views, so the target is picked by comparing the
                // clicked view. Any view that does not match, including the row itself, counts as
                // an item click.
                if (v.equals(coverImageView)) {
                    clickListener.onCoverClick(v); // cover image view
                } else if (elementPriceTextView != null && v.equals(elementPriceTextView)) {
                    clickListener.onPriceClick(v); // buy hotspot
                } else if (productActionButton != null && v.equals(productActionButton)) {
                    clickListener.onActionButtonClick(v); // action button
                } else if (tocButton != null && v.equals(tocButton)) {
                    clickListener.onTocClick(v); // toc button
                } else {
                    clickListener.onItemClick(v); // everything else
                }
            }
        };

        // whole item and cover image
        itemView.setOnClickListener(listener);
        // The cover is the one required view, so it always gets the listener; the other views get
        // it only when they were bound.
        coverImageView.setOnClickListener(listener);
        // buy hotspot
        if (elementPriceTextView != null) {
            elementPriceTextView.setOnClickListener(listener);
        }
        // toc button
        if (tocButton != null) {
            tocButton.setOnClickListener(listener);
        }
        // action button
        if (productActionButton != null) {
            productActionButton.setOnClickListener(listener);
        }
    }



    /**
     * Called from release. It passes each configurable view back through configuration.showView,
     * the same call used when a highlight is cleared.
     */
    void recycleViews() {

        configuration.showView(elementPriceTextView);

        configuration.showView(issueNameTextView);
        configuration.showView(publicationNameTextView);
        configuration.showView(elementDescriptionTextView);

        configuration.showView(elementBackground);
        configuration.showView(elementDetailBackground);

        configuration.showView(elementSelectedHighlight);

        configuration.showView(elementDeleteSelectionOverlayIcon);

        configuration.showView(productActionButton);
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public void setHighlighted(boolean isChecked) {

        // Pinned rows never change their highlight.
        if (viewStyler.isPinned(position)) {
            return;
        }

        if (elementSelectedHighlight != null) {
            if (isChecked) {
                Context context = elementSelectedHighlight.getContext();
                // The elevation value is resolved as a color resource and applied with SRC_IN, so
                // only the pixels of the highlight shape take the color.
                int selectionColor = ViewUtils.getColor(this.context, viewStyler.getElevation(position));
                Drawable p = ViewUtils.getDrawable(context, R.drawable.issue_list_selected_item_highlight);

                if (p != null) {
                    p.setColorFilter(selectionColor, PorterDuff.Mode.SRC_IN);
                }

                ViewUtils.setBackground(elementSelectedHighlight, p);
            } else {
                ViewUtils.setBackground(elementSelectedHighlight, null);
                configuration.showView(elementSelectedHighlight);
            }
        }
    }

    void updateSelection(boolean isChecked) {

        // Applies only to rows that have a highlight view, are not focusable and use the standard
        // tab template; other rows are left untouched.
        if ((elementSelectedHighlight != null) && !viewStyler.isFocusable(position) && viewStyler.isStandardTabTemplate(position)) {
            if (isChecked || viewStyler.alwaysShowSelection(position)) { // selected (isChecked) or always show selection (alwaysShowSelection())
                final Drawable p = ViewUtils.getDrawable(this.context, R.drawable.issue_list_selected_item_highlight);

                p.setColorFilter(ViewUtils.getColor(this.context, viewStyler.getElevation(position)), PorterDuff.Mode.SRC_IN);
                ViewUtils.setBackground(elementSelectedHighlight, p);

                // Registers a callback under the panel background key. When the configuration
                // calls it, the callback re-tints the same drawable with the color parsed from the
                // value, passing Color.BLACK as the fallback.
                configuration.bindAction(viewStyler.getPanelBackgroundColorKey(position), new ColorFilterCallback(elementSelectedHighlight) {
                    @Override
                    public void apply(Object value) {
                        int color = AppUtils.parseColor(value.toString(), Color.BLACK);
                        p.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                });
            } else { // not selected and not alwaysShowSelection()
                ViewUtils.setBackground(elementSelectedHighlight, null);
                configuration.showView(elementSelectedHighlight);
            }
        }
    }

    @Override
    public void setDeleteSelectionVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        int newVisibility = isVisible ? View.VISIBLE : View.GONE;
        elementDeleteSelectionOverlay.setVisibility(newVisibility);
    }

    @Override
    public void release() {
        recycleViews();
    }

    /**
     * Subclass hooks called from bind. A row type leaves a hook empty when it shows nothing for
     * that part.
     */
    protected abstract void onBindDetails();

    protected abstract void onBindPrice();

    protected abstract void onBindStatus();

    protected abstract void onBindOverlay();

    protected abstract void onBindFooter();

    /**
     * Receives the isChecked flag that bind was given.
     */
    protected abstract void bindPublicationName(boolean isInstalled);

    protected abstract void loadCover();
}
