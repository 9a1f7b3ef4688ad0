/*
 * Lists publications from a PublicationList, marks the one whose name equals selectedId, and on a
 * tap moves the selection to that row and reports it to a PublicationSelectionListener. The row
 * layout comes from ProductListView for the given display mode, and colours are tied to runtime
 * configuration keys through ConfigurationView both when a holder is built and when it is bound.
 * Each created holder is kept in holders so releaseHolders can pass its views to
 * configuration.showView and then forget them. setPublications refreshes the list, while
 * setSelectedId does not, so a selection set that way appears on the next bind.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.app.callback.ColorFilterCallback;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

public class PublicationListAdapter extends RecyclerView.Adapter<PublicationListAdapter.PublicationViewHolder> {

    private Context context;
    private PublicationList publications;
    private String selectedId;
    private ProductListView viewSettings;
    /**
     * Passed to ProductListView both for the layout choice and for the template 5 check.
     */
    private int displayMode;
    private ConfigurationView configuration;
    private PublicationSelectionListener listener;
    private final LayoutInflater inflater;
    /**
     * Every holder built by createPublicationViewHolder, kept until releaseHolders; holders are
     * not removed when the RecyclerView recycles or drops them.
     */
    private List<PublicationViewHolder> holders = new ArrayList<>();

    public interface PublicationSelectionListener {
        void onPublicationSelected(String id, String title);
    }

    @Override
    public PublicationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPublicationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PublicationViewHolder holder, int position) {
        bindPublicationViewHolder(holder, position);
    }

    /**
     * Inner class: its constructor reads the adapter's context and configuration, which the
     * adapter constructor sets before any holder is built.
     */
    public class PublicationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.publication_name_text)
        PPTextView publicationTextView;

        @BindView(R.id.publication_cover_image)
        CachedApiUrlImageView coverImageView;

        @BindView(R.id.publication_view)
        View publicationView;

        @BindView(R.id.row_publication_name_selected)
        RelativeLayout publicationTextSelected;

        @BindView(R.id.row_publication_name_selected_border)
        View publicationSelectedBorder;

        @BindView(R.id.row_publication_name_selected_icon)
        ImageView rowPublicationSelectedIcon;

        Drawable iconDrawable;

        public PublicationViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The icon is optional in the row layout, so it is tinted only when present: first
            // with the accent colour resource, then again each time the configuration delivers a
            // value for the accent key, which is parsed as a colour with opaque black 0xff000000
            // passed as the default.
            if (rowPublicationSelectedIcon != null) {
                iconDrawable = rowPublicationSelectedIcon.getDrawable();
                iconDrawable.setColorFilter(context.getResources().getColor(R.color.accent_background_color_1), PorterDuff.Mode.SRC_IN);
                configuration.bindAction(R.string.key_accent_background_color_1, new ColorFilterCallback(rowPublicationSelectedIcon) {
                    @Override
                    public void apply(Object obj) {
                        int accentBackgroundColor1 = AppUtils.parseColor(obj.toString(), 0xff000000);
                        iconDrawable.setColorFilter(accentBackgroundColor1, PorterDuff.Mode.SRC_IN);
                    }
                });
            }

            configuration.bindView(R.string.key_accent_background_color_1, publicationSelectedBorder);
            // On tablets the name text takes its background and text colour from configuration
            // keys; on phones it keeps the layout's colours.
            if (!context.getResources().getBoolean(R.bool.is_phone)) {
                configuration.bindView(R.string.key_primary_background_color_2, (View) publicationTextView);
                configuration.bindText(R.string.key_primary_tint_color_2, publicationTextView);
            }
        }

        /**
         * Passes each of the holder's four views to configuration.showView; releaseHolders calls
         * this for every tracked holder.
         */
        public void release() {
            configuration.showView(rowPublicationSelectedIcon);
            configuration.showView(publicationSelectedBorder);
            configuration.showView(publicationTextView);
            configuration.showView(publicationView);
        }
    }

    public PublicationListAdapter(Context context, ConfigurationView configuration, ProductListView viewSettings, int displayMode) {
        this.context = context;
        this.viewSettings = viewSettings;
        this.displayMode = displayMode;
        this.configuration = configuration;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPublications(PublicationList publications) {
        this.publications = publications;
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setListener(PublicationSelectionListener listener) {
        this.listener = listener;
    }

    public PublicationViewHolder createPublicationViewHolder(ViewGroup parent, int viewType) {
        // The value from getMaxWidth for the display mode is used as the layout resource id to
        // inflate.
        View view = inflater.inflate(viewSettings.getMaxWidth(displayMode), parent, false);
        PublicationViewHolder holder = new PublicationViewHolder(view);
        holders.add(holder);
        return holder;
    }

    public void bindPublicationViewHolder(PublicationViewHolder holder, int position) {
        final PublicationModel publication = publications.get(position);
        final String name = publication.getName();
        final String title = publication.getTitle();
        // The cover address is read from getLanguage; a null value gives a null Uri for the image
        // view.
        final Uri cover = publication.getLanguage() != null ? Uri.parse(publication.getLanguage()) : null;

        holder.publicationTextView.setText(title);

        if (holder.coverImageView != null){
            holder.coverImageView.setImageURI(cover);
        }

        if (holder.publicationTextSelected != null) {
            // Selection is matched on name, not title, and TextUtils.equals treats two nulls as
            // equal, so with selectedId null a publication whose name is null shows as selected.
            int visibility = TextUtils.equals(name, selectedId) ? View.VISIBLE : View.GONE;
            holder.publicationTextSelected.setVisibility(visibility);
        }

        if (holder.publicationView != null) {
            // Selected rows get background colour 2 and others colour 3; under template 5 the view
            // is also bound to the matching configuration key.
            if (TextUtils.equals(name, selectedId)) {
                holder.publicationView.setBackgroundColor(context.getResources().getColor(R.color.primary_background_color_2));
                // Changing color at runtime
                if (viewSettings.isTemplate5Selection(displayMode)) {
                    configuration.bindView(R.string.key_primary_background_color_2, holder.publicationView);
                }
            } else {
                holder.publicationView.setBackgroundColor(context.getResources().getColor(R.color.primary_background_color_3));
                // Changing color at runtime
                if (viewSettings.isTemplate5Selection(displayMode)) {
                    configuration.bindView(R.string.key_primary_background_color_3, holder.publicationView);
                }
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing, not even moving the selection.
                if (listener != null) {
                    selectPublication(name);
                    listener.onPublicationSelected(name, title);
                }
            }
        });
    }

    private void selectPublication(final String name) {
        this.selectedId = name;
        // Rebinds every row so the previous selection is cleared and the new one marked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return publications != null ? publications.size() : 0;
    }

    public void releaseHolders() {
        // Releases every holder created so far and empties the list; holders created afterwards
        // are tracked again from scratch.
        for (PublicationViewHolder holder : holders) {
            holder.release();
        }
        holders.clear();
    }
}
