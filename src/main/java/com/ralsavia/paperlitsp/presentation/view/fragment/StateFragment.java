package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment whose instance, and so its state and receivers, outlives its views: it is retained
 * across configuration changes, and only its views are recreated.
 */
public abstract class StateFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
