/*
 * Base fragment that keeps its instance across configuration changes and passes itself to
 * FragmentInjector in onCreate, after the superclass has run. Subclasses also get a long toast
 * helper. The package-private reader field is the one BaseFragmentMembersInjector fills.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.reader.download.ShareListener;

public abstract class BaseFragment2 extends Fragment {
	
	/**
	 * Package-private so that injectors in this package, such as BaseFragmentMembersInjector, can
	 * assign it.
	 */
	ShareListener reader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setRetainInstance(true);
        FragmentInjector.inject(this);
	}
	
	protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
