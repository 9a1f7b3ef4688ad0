/*
 * Reads banner settings from the query parameters of a banner URL through AppUtils.getUrlParameter
 * and exposes them through getters. Width, height and refresh must parse as integers. Interval,
 * padding, background color and background vertical padding fall back to defaults when absent.
 */
package com.ralsavia.reader.advertising2;

import android.util.Log;

import com.ralsavia.reader.util.AppUtils;

public class BannerParams {

	private int size[] = { 0, 0 };
	private int refresh = 0;
	private int interval = 0;
	private int padding = 0;
	private int backgroundVerticalPadding = 0;
	private String backgroundColor = "";

	public BannerParams(String bannerUrlPraram) {

		// One try covers all the parses, so the first failure leaves that field and every later
		// one at its initial value; if width fails, padding stays 0 rather than the default 5.
		try {
			// Integer.parseInt throws NumberFormatException on null or non-numeric text, which the
			// catch below logs.
			size[0] = Integer.parseInt(AppUtils.getUrlParameter(bannerUrlPraram, "width"));
			size[1] = Integer.parseInt(AppUtils.getUrlParameter(bannerUrlPraram, "height"));
			refresh = Integer.parseInt(AppUtils.getUrlParameter(bannerUrlPraram, "refresh"));
			interval = AppUtils.getUrlParameter(bannerUrlPraram, "interval") == null ? 0 : Integer.parseInt(AppUtils.getUrlParameter(bannerUrlPraram, "interval"));
			padding = AppUtils.getUrlParameter(bannerUrlPraram, "padding") == null ? 5 : Integer.parseInt(AppUtils.getUrlParameter(bannerUrlPraram, "padding"));
			// The colour gains a leading hash, so "ff0000" becomes "#ff0000".
			backgroundColor = AppUtils.getUrlParameter(bannerUrlPraram, "backgroundcolor") == null ? "" : String.format("#%s", AppUtils.getUrlParameter(bannerUrlPraram, "backgroundcolor"));
			backgroundVerticalPadding = AppUtils.getUrlParameter(bannerUrlPraram, "backgroundverticalpadding") == null ? 0 : Integer.parseInt(AppUtils.getUrlParameter(bannerUrlPraram, "backgroundverticalpadding"));
		} catch (Exception e) {
			Log.e("Ralsavia", "PPPdfReaderActivity.setupAdvertising() - error in banner url params: ", e);
		}

	}

	public int getWidth() {
		return size[0];
	}

	public int getHeight() {
		return size[1];
	}

	public int getRefresh() {
		return refresh;
	}

	public int getInterval() {
		return interval;
	}

	public int getPadding() {
		return padding;
	}

	public int getBackgroundVerticalPadding() {
		return backgroundVerticalPadding;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * True when either dimension is 0, which is also the state after a failed width or height
	 * parse.
	 */
	public boolean isSizeUnset() {
		return size[0] == 0 || size[1] == 0;
	}
}
