/*
 * Base for fragments that report a chosen page number to the hosting activity, which onAttach
 * casts to SelectionListener after the ReaderFragment check; attaching to any other activity
 * throws ClassCastException.
 */
package com.ralsavia.hpubreader.fragments;

import android.app.Activity;

abstract public class SelectionFragment2 extends ReaderFragment {

    public static final String TAG = SelectionFragment2.class.getSimpleName();

    protected SelectionListener listener5;

    public interface SelectionListener {

        public void onPageSelected(int pageNo);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener5 = (SelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteraction");
        }
    }
}
