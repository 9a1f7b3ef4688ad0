package com.ralsavia.hpubreader.fragments;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

abstract public class PageHistoryFragment extends ReaderFragment {

    public static final String TAG = PageHistoryFragment.class.getSimpleName();

    protected PageHistoryListener listener4;

    /**
     * Visited pages in order, newest last. Consecutive repeats are never stored.
     */
    private final ArrayList<Integer> pageHistory = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subclasses still need the ReaderFragmentListener cast from super.onAttach.
        try {
            listener4 = (PageHistoryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Aggiorna la history e mostra la pagina.
     *
     * @param pageNumber Numero di pagina
     */
    public void goToPage(int pageNumber) {
        Log.d(TAG, "goToPage: " + pageNumber);
        pushPage(pageNumber);
        showPage(pageNumber);
    }

    /**
     * Aggiorna la history ma non mostra la pagina.
     */
    public void pushPage(int pageNumber) {
        int historySize = pageHistory.size();
        // Unboxes for a numeric compare. Pushing 3, 5, 5 gives [3, 5]; pushing 3, 5, 3 gives [3,
        // 5, 3].
        if (historySize == 0 || pageHistory.get(historySize - 1) != pageNumber) {
            pageHistory.add(pageNumber);
        }
    }

    abstract public void showPage(int pageNumber);

    public boolean isBackHandled() {
        return listener4.shouldInterceptBack();
    }

    /**
     * torna indietro di una pagina
     */
    public void goBack() {
        int historySize = pageHistory.size();
        if (historySize > 1) {
            pageHistory.remove(historySize - 1);
            showPage(pageHistory.get(historySize - 2));
        }
    }

    public interface PageHistoryListener {

        /**
         * callback per segnalare che la pagina è cambiata.
         */
        public void onPageChanged(int pageNumber, String reason);

        /**
         * callback per permettere se l'event del back va intercettato o meno.
         */
        public boolean shouldInterceptBack();
    }
}
