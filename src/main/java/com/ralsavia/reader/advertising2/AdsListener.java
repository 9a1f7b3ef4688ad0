/*
 * Declares two calls on an ad component: release, and setFragmentListener, which hands it a
 * FragmentHolder.
 */
package com.ralsavia.reader.advertising2;

import com.ralsavia.reader.fragment.webpanel.FragmentHolder;

public interface AdsListener {
	public void release();
	
	public void setFragmentListener(FragmentHolder fragmentHolder);
}
