/*
 * Toolbar view with a title-or-logo slot from an inflated layout, an animated navigation icon, and
 * a menu built from two sources: plain items copied in as always-shown actions, and configured
 * commands whose icons load asynchronously and whose clicks run deep-link actions. Every menu
 * click passes through this class first. It keeps one checked item, recolours the icons, and then
 * either runs the mapped command or forwards the click to the caller's listener. Colours start
 * from resources and then follow the injected colour manager's callbacks until the view detaches.
 * saveState and restoreState round-trip the title and logo through a Bundle.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.navigation.RalsaviaUri;
import com.ralsavia.paperlitsp.deeplink.action.DeepLinkAction;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * AppCompat toolbar view that rolls out the first level navigation options and the
 * toolbar commands as menu items that are always shown.
 */
public class CustomToolbar extends Toolbar implements Toolbar.OnMenuItemClickListener, ReaderConfig.ColorListener {

    @Inject ConfigurationView settings;
    @Inject ReaderConfig colorManager;
    @Inject ImageLoader imageLoader;

    @BindView(R.id.native_home_activity_logo)
    CachedUrlImageView toolbarLogo;
    @BindView(R.id.native_home_activity_toolbar_first_level_title)
    PPTextView toolbarTitle;

    private Toolbar.OnMenuItemClickListener menuItemClickListener;
    /**
     * Tint for checked menu icons; unselectedColor tints every other icon. Both are read by
     * applyIconColors.
     */
    private int selectedColor;
    private int unselectedColor;
    /**
     * Set by bindMenu. It is used to resolve command URLs and is cast to PPNativeHomeActivity when
     * a command is clicked.
     */
    private FragmentActivity activity;

    /**
     * Maps a command's menu item id, which is its index in the command list, to the action it
     * runs. Null until commands are bound.
     */
    private SparseArray<DeepLinkAction> commandActions;
    private NavigationIconDrawable navigationDrawable;

    //region Constructors and initialization

    public CustomToolbar(Context context) {
        super(context);
        initialize(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        // Inflates custom_toolbar into this view so ButterKnife can find the logo and title
        // children below it.
        View rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_toolbar, this);
        ButterKnife.bind(this, rootView);

        // In the layout editor, injection, the navigation icon and the colour listener are
        // skipped, since no injected colour manager exists there.
        if (!isInEditMode()) {
            FragmentInjector.inject(this);

            setNavigationIcon(context);

            setupColors(context);
        }

        // Goes through the override below, so the toolbar registers itself as its own listener
        // while the external listener starts as null.
        setOnMenuItemClickListener(null);
    }

    private void setNavigationIcon(Context context) {
        // Kept in a field so later text colour changes and the arrow/burger animations act on the
        // same drawable.
        navigationDrawable = new NavigationIconDrawable(context, colorManager.getTintColor(), NavigationIconDrawable.Stroke.THIN);
        setNavigationIcon(navigationDrawable);
    }

    private void setupColors(Context context) {
        unselectedColor = ViewUtils.getColor(context, R.color.primary_tint_color_1);
        selectedColor = ViewUtils.getColor(context, R.color.accent_background_color_1);

        // Callbacks from the colour manager overwrite the resource defaults above. The listener is
        // removed in onDetachedFromWindow.
        colorManager.addColorListener(this);
    }

    @Override
    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
        // The caller's listener is only stored; the toolbar stays registered with the superclass,
        // so onMenuItemClick runs first on every click.
        super.setOnMenuItemClickListener(this);
    }

    //endregion

    //region Menu

    public void bindMenu(FragmentActivity activity, List<MenuItem> menuItems, List<ToolbarCommand> commandItems) {
        // The activity must be stored before setMenuItems, because addCommandItem uses it to parse
        // command URLs.
        this.activity = activity;
        setMenuItems(menuItems, commandItems);
    }

    private void clearMenu() {
        getMenu().clear();
    }

    private void clearCommandActions() {
        if (commandActions != null) {
            commandActions.clear();
            commandActions = null;
        }
    }

    private void setMenuItems(List<MenuItem> menuItems, List<ToolbarCommand> commandItems) {
        // Order matters: addMenuItems clears the whole menu, so running it after addCommands would
        // wipe the command items.
        addMenuItems(menuItems);
        addCommands(commandItems);
    }

    private void addMenuItems(List<MenuItem> menuItems) {
        clearMenu();

        if (menuItems != null) {
            for (MenuItem item : menuItems) {
                // Copies each item into this toolbar's own menu with the same group, id, order and
                // title, then carries over its state and forces always-shown display.
                MenuItem newItem = copyMenuItem(item);
                newItem.setChecked(item.isChecked());
                newItem.setCheckable(item.isCheckable());
                newItem.setIcon(item.getIcon());
                newItem.setVisible(item.isVisible());
                newItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        applyIconColors();
    }

    private MenuItem copyMenuItem(MenuItem item) {
        return getMenu().add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
    }

    private void addCommands(List<ToolbarCommand> commandItems) {
        // Clears the old map first. A null command list leaves commandActions null, so hasCommand
        // is false for every item.
        clearCommandActions();

        if (commandItems != null) {
            commandActions = new SparseArray<>();
            for (int position = 0; position < commandItems.size(); position++) {
                ToolbarCommand command = commandItems.get(position);
                if (command.isEnabled()) {
                    // Disabled commands are skipped but still use up their index, so ids follow
                    // the list position: for [A disabled, B enabled], B gets id 1.
                    addCommandItem(position, command);
                }
            }
        }

        applyIconColors();
    }

    private void addCommandItem(final int position, final ToolbarCommand command) {
        try {
            // The item id is the command's list position; group and order are both 0.
            final MenuItem item = getMenu().add(0, position, 0, command.getTitle());

            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // Icons are requested as 24dp squares, e.g. 48px at density 2.
            int size = AppUtils.dpToPx(getContext(), 24);

            imageLoader.load(command.getIconUrl(), size, size, new ImageLoader.ImageCallback() {

                @Override
                public void setImageBitmap(Bitmap bitmap) {
                    BitmapDrawable image = new BitmapDrawable(getResources(), bitmap);

                    // The icon arrives after addCommands has already coloured the menu, so the
                    // colours are applied again here.
                    item.setIcon(image);
                    //so we can apply the colour the the list of menu icons
                    applyIconColors();
                }
            });

            // Links this item id to the action resolved from the command URL. If anything in this
            // method throws, the exception is printed and the item may stay in the menu with no
            // mapped action, and its clicks then go to the external listener.
            commandActions.put(item.getItemId(), RalsaviaUri.parse(activity, command.getUrl()).resolveAction());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Checked state and colours are updated before dispatch, so the clicked item is
        // highlighted whichever path handles it.
        setMenuItemChecked(item);
        applyIconColors();

        boolean isConsumed = false;

        // Plain items are forwarded and the method returns false, whatever the listener returns.
        // Command items reset the activity's billing state to 0, which requires the bound activity
        // to be a PPNativeHomeActivity, and report the click as consumed.
        if (!hasCommand(item)) {
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(item);
            }
        } else {
            ((PPNativeHomeActivity) activity).setBillingState(0);
            isConsumed = runCommand(item);
        }

        return isConsumed;
    }


    private boolean runCommand(MenuItem item) {
        // Only reached after hasCommand, so the lookup returns a non-null action.
        DeepLinkAction command = commandActions.get(item.getItemId());
        command.execute();
        return true;
    }

    private boolean hasCommand(MenuItem item) {
        return commandActions != null && commandActions.get(item.getItemId()) != null;
    }

    private void setMenuItemChecked(MenuItem item) {
        // Non-checkable items leave the current selection alone. For checkable ones, every item in
        // the menu is unchecked first, so at most one item stays checked.
        if (isCheckableItem(item)) {
            int size = getMenu().size();
            for (int i = 0; i < size; i++) {
                getMenu().getItem(i).setChecked(false);
            }
            item.setChecked(true);
        }
    }

    //endregion

    //region State

    public void restoreState(FragmentActivity activity, Bundle state, List<ToolbarCommand> commandItems) {
        // Title and logo come back first, then the menu is rebuilt from its current plain items
        // plus the given commands. Failures while rebuilding are printed and swallowed.
        restoreTitle(state);
        restoreLogo(state);
        try {
            List<MenuItem> menuItems = getMenuItems();
            bindMenu(activity, menuItems, commandItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<MenuItem> getMenuItems() {
        List<MenuItem> v7Items = new ArrayList<>();
        for (int i = 0; i < getMenu().size(); i++) {
            // Items whose id maps to a command are left out, so commands are only re-added from
            // the commandItems argument.
            if (!hasCommand(getMenu().getItem(i))) {
                v7Items.add(getMenu().getItem(i));
            }
        }

        return v7Items;
    }

    private void restoreTitle(Bundle state) {
        // Keys are suffixed with the view id, e.g. "toolbarTitle42" for id 42, so several toolbars
        // can share one Bundle.
        setToolbarTitle(state.getString("toolbarTitle" + getId()));
    }

    private void restoreLogo(Bundle state) {
        Bitmap logo = state.getParcelable("toolbarLogo" + getId());
        // Nothing is restored when no logo was saved, so the title set just above stays visible.
        if (logo != null) {
            setToolbarLogo(new BitmapDrawable(logo));
        }
    }

    public void saveState(Bundle state) {
        saveLogo(state);
        saveTitle(state);
    }

    private void saveTitle(Bundle state) {
        state.putString("toolbarTitle" + getId(), getToolbarTitle());
    }

    private void saveLogo(Bundle state) {
        if (toolbarLogo != null) {
            // Assumes any logo drawable is a BitmapDrawable; a null drawable saves nothing.
            BitmapDrawable drawable = (BitmapDrawable) toolbarLogo.getDrawable();
            if (drawable != null) {
                state.putParcelable("toolbarLogo" + getId(), drawable.getBitmap());
            }
        }
    }

    //endregion

    //region Toolbar color

    private void setSelectedMenuItemColor(int color) {
        selectedColor = color;
        applyIconColors();
    }

    private void setUnselectedMenuItemColor(int color) {
        unselectedColor = color;
        applyIconColors();
    }

    private void applyIconColors() {
        Menu menu = getMenu();
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem menuItem = menu.getItem(i);
            Drawable icon = menuItem.getIcon();
            if (icon != null) {
                // SRC_IN keeps the icon's shape and replaces its colour: checked items get
                // selectedColor and all others get unselectedColor.
                icon.setColorFilter(menuItem.isChecked() ? selectedColor: unselectedColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private boolean isCheckableItem(MenuItem item) {
        return item.isCheckable();
    }
    //endregion

    //region Toolbar icon/text

    public void setToolbarLogo(BitmapDrawable image) {
        // The logo and the title are exclusive: resetToolbarContent blanks and hides both, and
        // only the one being set is shown again.
        resetToolbarContent();
        toolbarLogo.setImageDrawable(image);
        toolbarLogo.setVisibility(View.VISIBLE);
    }

    public void setToolbarLogo(Uri image) {
        resetToolbarContent();
        toolbarLogo.setImageURI(image);
        toolbarLogo.setVisibility(View.VISIBLE);
    }

    public void setToolbarTitle(String text) {
        resetToolbarContent();
        toolbarTitle.setText(text);
        toolbarTitle.setVisibility(View.VISIBLE);
    }

    private void resetToolbarContent() {
        toolbarTitle.setText(null);
        toolbarLogo.setImageDrawable(null);

        toolbarTitle.setVisibility(View.GONE);
        toolbarLogo.setVisibility(View.GONE);
    }

    private void setTitleToolbarColor(int color) {
        toolbarTitle.setTextColor(color);
    }

    public String getToolbarTitle() {
        return toolbarTitle.getText().toString();
    }
    //endregion

    //region Toolbar navigation button

    private void setNavigationIconColor(int color) {
        navigationDrawable.setColor(color);
    }

    public void animateToArrow() {
        navigationDrawable.setTargetState(NavigationIconDrawable.IconState.ARROW);
        navigationDrawable.start();
    }

    public void animateToBurgerThen(final Runnable action) {
        navigationDrawable.setTargetState(NavigationIconDrawable.IconState.BURGER);
        // The listener runs the action once the animation ends and then removes itself, so later
        // animations do not run it again. A cancelled animation does not run the action.
        navigationDrawable.setAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posting through a new Handler defers the action to a later pass of the current
                // thread's looper instead of running it inside the animator callback.
                new Handler().post(action);
                navigationDrawable.setAnimatorListener((Animator.AnimatorListener) null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        navigationDrawable.start();
    }
    //endregion

    //region Theming

    @Override
    public void onBackgroundColorChanged(int bgColor) {
        // Applies the theme background to the whole toolbar at full opacity.
        AppUtils.applyBackgroundColor(bgColor, 1.f, this);
    }

    @Override
    public void onTextColorChanged(int textColor) {
        // The text colour drives three things: the title, the navigation icon, and the tint of
        // unchecked menu icons.
        setTitleToolbarColor(textColor);
        setNavigationIconColor(textColor);
        setUnselectedMenuItemColor(textColor);
    }

    @Override
    public void onSecondaryColorChanged(int color) {
        //Not implemented
    }

    @Override
    public void onAccentColorChanged(int color) {
        // The accent colour is used only for the checked menu icon.
        setSelectedMenuItemColor(color);
    }
    //endregion

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops theme callbacks and drops the activity and listener references. The command map is
        // emptied but not nulled, so hasCommand then returns false for every item.
        colorManager.removeColorListener(this);

        activity = null;
        menuItemClickListener = null;

        if (commandActions != null) {
            commandActions.clear();
        }
    }
}
