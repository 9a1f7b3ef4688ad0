/*
 * Shows the reader's page thumbnails as a grid panel over the page. The base class inflates the
 * layout and calls setupViews, which themes the panel, sizes the grid from the screen width and
 * orientation, and wires taps to the page controller. showPanel then fills the grid with a fresh
 * adapter from the activity, scrolls to the current page, highlights the section and slides the
 * panel in. hidePanel slides it out and marks it GONE only when the animation ends. showPanel
 * relies on the grid view found in setupViews.
 */
package com.ralsavia.reader.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.AppResources.Color2;
import com.ralsavia.reader.AppResources.LayoutIds;
import com.ralsavia.reader.AppResources.ViewIds;
import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.model.AppConfig;

public class GridThumbnailsFragment extends PanelFragment {

    /**
     * Set in setupViews and null until then, so showPanel called earlier ends in its
     * NullPointerException catch and returns false.
     */
    private GridView gridView;

    /**
     * Gets a panel fragment for displaying thumbnails.
     *
     * @param startVisible Boolean value designating whether the panel should start visible.
     * @return An initialized GridThumbnailsFragment.
     */
    public static PanelFragment newInstance(boolean startVisible) {
        GridThumbnailsFragment fragment = new GridThumbnailsFragment();

        PanelFragment.attachArguments(startVisible, fragment);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.reader_thumbnails_grid;
    }

    @Override
    protected void setupViews(AbstractReaderActivity activity) {
        int panelBgColor = AppConfig.getInstance().getColor("ui-panels-background",
                getResources().getColor(Color2.panels_background));

        // applica il cambio di colore
        panelView.setBackgroundColor(panelBgColor);

        // configura la gridview
        gridView = (GridView) panelView.findViewById(ViewIds.reader_thumbnails_grid);

        // applica alcune proprieta' gestite dall'app
        ReaderAppApi application = (ReaderAppApi) activity.getApplicationContext();

        int screenWidth = application.getScreenWidth();

        int layoutWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
        int orientation = application.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Integer division runs first, so a 1000 px wide screen gives 250 * 6 = 1500 px, and a
            // 1003 px screen also gives 1500 because the remainder is dropped. Portrait keeps
            // MATCH_PARENT.
            layoutWidth = (screenWidth / 4) * 6;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);

        // Truncated to an int and then doubled, so a 900 px screen gives 20 and rows end up 40 px
        // apart.
        int verticalSpacing = (int) (screenWidth / 45.0f);
        gridView.setVerticalSpacing(verticalSpacing * 2);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads the pageController field at tap time, so it uses whichever controller
                // showPanel stored last. The grid position is shifted down by one, so tapping
                // position 3 makes page 2 ready.
                pageController.setPageReady(position - 1, true);
            }
        });
    }

    @Override
    public boolean isPanelVisible() {
        // False before the view is inflated, and still true while the slide-out from hidePanel is
        // running.
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean showPanel(FolioController sidePanelController,
                             AbstractReaderActivity activity) {
        boolean result = false;

        try {
            // The controller is stored and its timer cancelled before any step that can throw, so
            // these changes stay in place even when the show fails and false is returned.
            pageController = sidePanelController;
            pageController.cancelTimer();
            // A new adapter is requested on every show, so the grid reflects the activity's
            // current data.
            final BaseAdapter adapter = activity.createMenuAdapter();
            gridView.setAdapter(adapter);
            gridView.setSelection(pageController.getCurrentPage());

            // Init section label gallery content
            selectCurrentSection(panelView, sidePanelController);

            // creo l'animazione
            Animation fadeIn = AnimationUtils.loadAnimation(activity,
                    AppResources.Anim.slide_in_from_bottom_and_fade_in);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(250);

            // rendo visibile il pannello in quanto il fragment sara' a
            // disposizione
            panelView.setVisibility(View.VISIBLE);

            // faccio partire l'animazione
            panelView.startAnimation(fadeIn);
            // Reached only when every step above succeeded. A missing animation resource or a null
            // view leaves the result false.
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

    @Override
    public void hidePanel() {
        // creo l'animazione
        if (panelView != null && panelView.getVisibility() != View.GONE) {
            // Skipped when the panel is already GONE. While an earlier slide-out is still running
            // the panel is not yet GONE, so a second call starts another animation.
            Animation gridFadeOut = AnimationUtils.loadAnimation(getActivity(),
                    AppResources.Anim.slide_out_to_bottom);
            gridFadeOut.setDuration(250);
            gridFadeOut.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    // do nothing
                }

                public void onAnimationRepeat(Animation animation) {
                    // do nothing
                }

                public void onAnimationEnd(Animation animation) {
                    // Hiding waits until here so the view stays on screen for the whole 250 ms
                    // slide-out.
                    panelView.setVisibility(View.GONE);
                }
            });

            panelView.startAnimation(gridFadeOut);
        }
    }
}
