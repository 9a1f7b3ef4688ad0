/*
 * Fills a RecyclerView with table-of-contents rows built from IssueSummaryModel items. Each row
 * shows the uppercased description followed by the subtitle, the author, an optional image and a
 * page label, and it forwards taps to an optional ItemClickListener. Every holder created is kept
 * in a list, so releaseHolders can pass their author views back to the configuration and then drop
 * them. setElements replaces the whole list and redraws all rows.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.model.IssueSummaryModel;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

public class TableOfContentsAdapter extends RecyclerView.Adapter<TableOfContentsAdapter.TOCElementViewHolder> {
    private final LayoutInflater inflater;
    private List<IssueSummaryModel> elements;
    /**
     * Grows with each holder that RecyclerView asks for and is emptied only by releaseHolders.
     */
    private List<TOCElementViewHolder> holders = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private ConfigurationView configuration;

    public interface ItemClickListener {
        void onItemClick(IssueSummaryModel element);
    }

    public TableOfContentsAdapter(Context ctx, List<IssueSummaryModel> elements, ConfigurationView configuration) {
        this.elements = elements;
        this.configuration = configuration;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public TOCElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View elementItemView = inflater.inflate(R.layout.toc_list_element, parent, false);
        TOCElementViewHolder holder = new TOCElementViewHolder(elementItemView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(TOCElementViewHolder holder, int position) {

        final IssueSummaryModel element = elements.get(position);

        String description = element.getDescription();
        // A null description becomes empty so toUpperCase cannot fail. With description sport and
        // subtitle Finals, the row reads SPORT Finals.
        if (description == null) {
            description = "";
        }
        String subtitle = element.getSubtitle();

        holder.elementDescriptionTextView.setText(description.toUpperCase() + " " + subtitle);
        holder.elementAuthorTextView.setText(element.getAuthor());

        String imagePath = element.getImagePath();
        // Cleared first so a recycled row never shows the previous element's image.
        holder.elementImage.setImageBitmap(null);

        if (!TextUtils.isEmpty(imagePath)) {
            holder.elementImage.setVisibility(View.VISIBLE);
            holder.elementImage.setImageURI(Uri.parse(imagePath));
        } else {
            holder.elementImage.setVisibility(View.GONE);
        }

        int pageNumber = element.getPageNumber();
        int visibility = View.VISIBLE;
        String pageNumberStr = "";
        // -1 marks an element without a page: the label becomes INVISIBLE, which keeps its space,
        // and its text is empty. A page number of 12 gives Page 12.
        if (pageNumber == -1) {
            visibility = View.INVISIBLE;
        } else {
            pageNumberStr = "Page " + pageNumber;
        }

        holder.elementLinkTextView.setVisibility(visibility);
        holder.elementLinkTextView.setText(pageNumberStr);

        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read when the tap happens, so a listener set after
                        // binding still receives taps.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(element);
                        }
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    public void setElements(List<IssueSummaryModel> elements) {
        this.elements = elements;
        notifyDataSetChanged();
    }

    /**
     * Each tracked holder releases its views, then the list is emptied, so a later call does
     * nothing for those holders.
     */
    public void releaseHolders() {
        for (TOCElementViewHolder holder: holders) {
            holder.releaseViews();
        }
        holders.clear();
    }

    /**
     * An inner class rather than a static one because its constructor and releaseViews read the
     * adapter's configuration.
     */
    public class TOCElementViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.toc_list_element_image)
        ImageView elementImage;

        @BindView(R.id.toc_list_element_description)
        PPTextView elementDescriptionTextView;

        @BindView(R.id.toc_list_element_author)
        PPTextView elementAuthorTextView;

        @BindView(R.id.toc_list_element_link)
        PPTextView elementLinkTextView;

        public TOCElementViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // Runs after ButterKnife.bind so the author view exists; releaseViews later passes the
            // same view back through showView.
            configuration.bindText(R.string.key_accent_background_color_1, elementAuthorTextView);
        }

        public void releaseViews() {
            configuration.showView(elementAuthorTextView);
        }
    }
}
