/*
 * Menu row view that shows a title and an icon, taken either from a drawable resource or from a
 * URL. Each constructor clears the children the superclass set up, inflates its own row layout and
 * binds the title and icon. The setters look up the title and icon views by id each time they are
 * called.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public class SidebarMenuItemView extends com.f.a.c_2 {

    public SidebarMenuItemView(Context context, String iconUrl, String title) {
        super(context);
        // Drops whatever the superclass constructor added, so only the inflated row layout
        // remains.
        removeAllViews();
        inflateLayout(context);
        bindUrlItem(title, iconUrl);
    }

    public SidebarMenuItemView(Context context, int icon, String title) {
        super(context);
        removeAllViews();
        inflateLayout(context);
        bindResourceItem(title, icon);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view; the setters below depend on this layout containing the title
        // and icon ids.
        inflater.inflate(R.layout.sidebar_menu_item, this);
    }

    private void bindResourceItem(String title, int icon) {
        setText(title);
        setResourceIcon(icon);
    }

    private void bindUrlItem(String title, String iconUrl) {
        setText(title);
        setUrlIcon(iconUrl);
    }

    @Override
    public void setIcon(int icon) {
        // Redirected to the resource-icon path, so an icon set later replaces any URL icon.
        setResourceIcon(icon);
    }

    @Override
    public void setTitle(String text) {
        setText(text);
    }

    private void setText(String text) {
        PPTextView textView = (PPTextView) findViewById(R.id.title);
        // The title view must be a PPTextView or the cast throws.
        textView.setText(text);
    }

    private void setResourceIcon(int icon) {
        CachedUrlImageView imageView = (CachedUrlImageView) findViewById(R.id.icon);
        imageView.setImageResource(icon);
    }

    private void setUrlIcon(String iconUrl) {
        CachedUrlImageView imageView = (CachedUrlImageView) findViewById(R.id.icon);
        // The URL string is parsed into a Uri and handed to the cached image view.
        imageView.setImageURI(Uri.parse(iconUrl));
    }
}
