/*
 * Lets a banner fragment be registered as an implementer's listener.
 */
package com.ralsavia.reader.advertising;

import com.ralsavia.reader.fragment.panel.section.box.BannerFragment;

public interface AdvListener {

	public void setListener(BannerFragment listener);

}
