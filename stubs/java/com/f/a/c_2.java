/*
 * Stand-in for the side-menu library's menu item (the file names it only by its shrunk name): a row
 * with an icon and a title, which SideMenu holds and shows.
 */
package com.f.a;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class c_2 extends LinearLayout {
    private final ImageView icon;
    private final TextView title;

    public c_2(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        title = new TextView(context);
        addView(icon);
        addView(title);
    }

    public void setIcon(int icon) {
        this.icon.setImageResource(icon);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
