package com.ralsavia.reader.advertising;

import com.ralsavia.reader.fragment.newsstand.panel.loading.LoadingListener;

/**
 * Component that accepts a listener for loading progress.
 */
public interface AdvListener {

	public void setListener(LoadingListener listener);

}
