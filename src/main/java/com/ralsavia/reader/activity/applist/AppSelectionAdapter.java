/*
 * Fills a list with one row per bundle from an AppConfig. Each row shows a title built from the
 * bundle name and target, the bundle id as its caption, and a poster icon requested from the
 * shared CacheManager. Rows are recycled through a view holder that also serves as the download
 * listener. The holder remembers the URL last requested for its row and accepts only a bitmap with
 * that URL, so a late download for an earlier position cannot land on a reused row.
 */
package com.ralsavia.reader.activity.applist;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.config.AppConfig;
import com.ralsavia.reader.model.config.BundleInfo;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;

import java.util.List;

public class AppSelectionAdapter extends BaseAdapter {
	private final List<BundleInfo> apps;
	private CacheManager imageLoader = CacheManager.getInstance();
	private Context context;

	public AppSelectionAdapter(Context context, AppConfig appConfig) {
		this.context = context;
		apps = appConfig.getBundles().getBundles();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		// A null convertView means no recycled row is available, so the row is inflated against
		// parent without being attached. Its three child views are looked up once and cached in
		// the tag.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					AppResources.LayoutIds.appviewer_app_selection_list_item,
					parent, false);

			holder = new AppViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(AppResources.ViewIds.appviewer_app_selection_list_item_title);
			holder.captionView = (TextView) convertView
					.findViewById(AppResources.ViewIds.appviewer_app_selection_list_item_caption);
			holder.iconView = (ImageView) convertView
					.findViewById(AppResources.ViewIds.appviewer_app_selection_list_item_icon);

			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		BundleInfo bundle = apps.get(position);
		String bundleTitle = bundle.getBundleName();
		String bundleTarget = bundle.getTarget();
		String bundleSubtitle = bundle.getBundleId();

		// Clears any icon left from the row's previous position, so the icon stays blank until the
		// new poster arrives.
		holder.iconView.setImageBitmap(null);

		// Example: name "News" and target "tablet" give the title "News for tablet".
		String formatted = String.format("%s for %s", bundleTitle,
				bundleTarget);
		holder.titleView.setText(formatted);
		holder.captionView.setText(bundleSubtitle);
		holder.titleView.setTag(bundle);

		String posterUrl = bundle.getPosterUrl();
		// Set before the load, even when the URL is empty, so a pending result for the row's
		// earlier URL no longer matches and is dropped.
		holder.expectedUrl = posterUrl;
		if (!TextUtils.isEmpty(posterUrl)) {
			imageLoader.loadImage(posterUrl, holder);
		}

		return convertView;
	}

	static class AppViewHolder extends DownloadListener {
		TextView titleView;
		TextView captionView;
		ImageView iconView;
		String expectedUrl;

		@Override
		public void onBitmapLoaded(String bitmapUrl, Bitmap bitmap) {
			// Compares against the URL most recently assigned to this holder; a null URL never
			// matches.
			if (bitmapUrl != null && bitmapUrl.equals(expectedUrl)) {
				iconView.setImageBitmap(bitmap);
			}
		}
	}
}
