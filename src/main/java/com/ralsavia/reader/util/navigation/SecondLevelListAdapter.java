package com.ralsavia.reader.util.navigation;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.fragment.navigation.SectionItem;
import com.ralsavia.reader.model.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists second-level navigation items. Items without a title are dropped, and colors come from the
 * AppConfig singleton.
 */
public class SecondLevelListAdapter extends RecyclerView.Adapter<SecondLevelListAdapter.SecondLevelViewHolder> {

    private final NavigationListener clickListener;

    private List<SectionItem> items;

    private int itemBackgroundColor;
    private int itemTextColor;
    private int sectionBackgroundColor;
    private int sectionTextColor;
    private int dividerColor;

    public SecondLevelListAdapter(List<SectionItem> items, NavigationListener clickListener) {
        super();
        this.clickListener = clickListener;
        setItems(items);
    }

    /**
     * Also reloads the colors, but they reach only holders created afterwards. Existing holders
     * keep their old colors.
     */
    public void setItems(List<SectionItem> items) {
        updateItems(items, AppConfig.getInstance());
    }

    private void updateItems(List<SectionItem> items, AppConfig config) {
        this.items = removeUntitled(items);
        loadColors(config);
    }

    /**
     * Modifies and returns the passed list itself, not a copy. Untitled items are collected first
     * and removed afterwards, because removing from the list while iterating it would typically
     * throw ConcurrentModificationException.
     */
    private List<SectionItem> removeUntitled(List<SectionItem> items) {
        // Collect the items that have no title.
        ArrayList<SectionItem> untitled = new ArrayList<>();
        for (SectionItem item : items) {
            if (TextUtils.isEmpty(item.getTitle())) {  // If no title
                untitled.add(item);
            }
        }

        // Remove the untitled sections
        for (SectionItem extra : untitled) {
            items.remove(extra);
        }
        return items;
    }

    /**
     * Creates a view holder and applies the configured colors to its views.
     */
    @Override
    public SecondLevelViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View rootView = inflater.inflate(AppResources.LayoutIds.second_level_list_item, container, false);

        // Create new holder with title and separator
        SecondLevelViewHolder holder = new SecondLevelViewHolder(rootView, this.clickListener);

        // Get elements from holder
        TextView itemName = holder.itemNameView;
        TextView sectionName = holder.sectionNameView;
        View divider = holder.dividerView;

        // Prepare inflated views
        itemName.setBackgroundColor(itemBackgroundColor);
        itemName.setTextColor(itemTextColor);
        sectionName.setBackgroundColor(sectionBackgroundColor);
        sectionName.setTextColor(sectionTextColor);
        divider.setBackgroundColor(dividerColor);

        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SecondLevelViewHolder holder, int position) {
        final SectionItem item = this.items.get(position);

        // Update TextViews
        final String itemTitle = item.getTitle();
        final String sectionName = item.getSectionName();
        TextView itemName = holder.itemNameView;
        TextView sectionHeaderNameView = holder.sectionNameView;
        // Holders are reused, so both branches set visibility and text to clear state left by an
        // earlier item.
        if (TextUtils.isEmpty(sectionName)) {
            sectionHeaderNameView.setVisibility(View.GONE);
            sectionHeaderNameView.setText("");
        } else {
            sectionHeaderNameView.setVisibility(View.VISIBLE);
            sectionHeaderNameView.setText(sectionName.toUpperCase());
        }
        itemName.setText(itemTitle);

        // Bind data to the holder
        holder.bind(item);
    }

    @Override
    public long getItemId(int position) {
        // Derived from the item's hashCode, so equal items or a hash collision give the same id.
        return items.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Load colors from the app's configuration and derive the other colors from them in HSV.
     */
    private void loadColors(AppConfig config) {
        float[] hsv = new float[3];

        // Top-level background color (from config)
        this.itemBackgroundColor = config.getColor("ui-application-navigation-background-color", Color.BLACK);

        // Top-level text color (from config)
        this.itemTextColor = config.getColor("ui-application-navigation-tint-color", Color.WHITE);

        // Create section background from top-level background (slightly darker)
        Color.colorToHSV(itemBackgroundColor, hsv);
        // Section background scales the value by 0.98, e.g. 1.0 becomes 0.98. Black stays black
        // since 0 × 0.98 = 0.
        hsv[2] = hsv[2] * 0.98f;
        sectionBackgroundColor = Color.HSVToColor(hsv);

        // Create section text color from top-level text color (keep hue and saturation, change value)
        Color.colorToHSV(itemTextColor, hsv);
        // Offset plus scale: a black text color (value 0) gives a section text value of 0.5, and
        // the divider below gets 0.7.
        hsv[2] = 0.5f + hsv[2] * 0.8f;
        sectionTextColor = Color.HSVToColor(hsv);

        // Same for divider color
        Color.colorToHSV(itemTextColor, hsv);
        hsv[2] = 0.7f + hsv[2] * 0.8f;
        dividerColor = Color.HSVToColor(hsv);
    }

    /**
     * Custom ViewHolder.
     */
    public static class SecondLevelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView itemNameView;
        public TextView sectionNameView;
        public View dividerView;

        private final NavigationListener listener;
        private SectionItem item;

        // Constructor which sets the ViewHolder to wrap the item View inflated from the item layout.
        public SecondLevelViewHolder(View itemView, NavigationListener listener) {
            super(itemView);

            // Click listener provided by the caller (receiver of the forwarded navigation)
            this.listener = listener;

            // Get references to views
            itemNameView = (TextView) itemView.findViewById(AppResources.ViewIds.second_level_item_name);
            sectionNameView = (TextView) itemView.findViewById(AppResources.ViewIds.second_level_section_name);
            dividerView = itemView.findViewById(AppResources.ViewIds.second_level_divider);

            // Listen for clicks only in the item name!
            itemNameView.setOnClickListener(this);
        }

        /**
         * Stores the item shown by this holder.
         *
         * @param item the item bound to this holder
         */
        public void bind(SectionItem item) {
            this.item = item;
        }

        /**
         * Called when the navigation item is tapped.
         *
         * @param view The view tapped
         */
        @Override
        public void onClick(View view) {
            // Uses the item from the latest bind, so the holder must be bound before a click.
            this.listener.onNavigate(this.item.getUrl());
        }

    }

}
