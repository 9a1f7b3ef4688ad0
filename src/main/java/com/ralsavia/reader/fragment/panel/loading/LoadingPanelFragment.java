package com.ralsavia.reader.fragment.panel.loading;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.fragment.panel.FragmentPosition;
import com.ralsavia.reader.fragment.panel.HorizontalPanelGestureListener;
import com.ralsavia.reader.fragment.panel.VerticalPanelGestureListener;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;
import com.ralsavia.reader.web.ActivityUtils;

import java.io.File;

/**
 * Abstract panel that fetches its content through CacheManager under contentKey and hands the
 * resulting directory to subclasses through onDirectoryLoaded. startLoading shows a centred
 * spinner and schedules wait messages that grow more insistent on a Handler. A completed download
 * removes the indicators and then starts a second request for the same key. That second request
 * calls onDirectoryLoaded again only if it yields a different directory path. startLoading and the
 * message views use getView, so they require the fragment's view to exist.
 */
public abstract class LoadingPanelFragment extends FragmentPosition {


	/**
	 * Each value is an absolute time from the start of loading: the first message appears at 6 s,
	 * the second at 10 s and the third at 30 s.
	 */
	private static final long WAIT_DELAYS_MS[] = { 6000, 10000, 30000 }; // ms

	/**
	 * A new handler is made on each load; removeCallbacksAndMessages(null) on it cancels every
	 * pending wait message.
	 */
	Handler handler;
	WaitMessageTask waitTask;
	private String contentKey;

	private CacheManager cacheManager;
	/**
	 * Path of the directory last handed to onDirectoryLoaded, used to avoid delivering the same
	 * directory twice.
	 */
	private String cachedPath;
	private ProgressBar progressBar;
	private TextView messageView;
	private View contentView;

	/**
	 * Shows progressively longer wait messages while the content is loading.
	 */
	class WaitMessageTask implements Runnable {

		/**
		 * Selects which message to show; any index of 2 or more uses the third message.
		 */
		int messageIndex = 0;

		@Override
		public void run() {
			try {
				String message;
				if (messageIndex == 0) {
					message = getResources().getString(AppResources.StringResources.panel_wait_msg_1);
				} else if (messageIndex == 1) {
					message = getResources().getString(AppResources.StringResources.panel_wait_msg_2);
				} else {
					message = getResources().getString(AppResources.StringResources.panel_wait_msg_3);
				}
				showMessage(message);
				messageIndex++;
				//run next runnable or end
				if (messageIndex < WAIT_DELAYS_MS.length) {
					// Worked example: after the first message the index is 1, so the next run
					// comes 10000 - 6000 = 4000 ms later; after the second it is 20000 ms; after
					// the third the index reaches 3 and scheduling stops.
					long delta = WAIT_DELAYS_MS[messageIndex] - WAIT_DELAYS_MS[messageIndex - 1];
					//schedule next event - the last event will end after the last delay
					handler.postDelayed(this, delta);
				} else if (waitTask != null) {
					handler.removeCallbacksAndMessages(null); // stop showing errors
				}
			} catch (IllegalStateException e) {
				//IllegalStateException: No activity
				//if the message is fired after the activity has been destroyed
			}
		}
	}

	/**
	 * Attach to the current activity
	 *
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		cacheManager = CacheManager.getInstance();
		// The page URL is only the initial key; subclasses may replace it with setContentKey
		// before calling startLoading.
		contentKey = getPageUrl();
        notifyState("initialized");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// handler is non-null whenever waitTask is, since startLoading sets both together.
		if (waitTask != null) {
			handler.removeCallbacksAndMessages(null); // stop showing errors
		}
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(AppResources.LayoutIds.panel_fragment_content, container, false);

		contentView.setBackgroundColor(getBackgroundColor());

		// Only a value equal to "vertical", ignoring case, picks vertical gestures; an empty,
		// missing or other value picks horizontal.
		String orientation = configuration
				.getValue("newsstand-panels-orientation");
		GestureDetector.SimpleOnGestureListener gestureListener;
		if (!TextUtils.isEmpty(orientation)
				&& orientation.equalsIgnoreCase("vertical")) {
			gestureListener = new VerticalPanelGestureListener(this);
		} else {
			gestureListener = new HorizontalPanelGestureListener(this);
		}
		final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getActivity(), gestureListener);

		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				gestureDetector.onTouchEvent(event);

				// Consuming every touch gives the gesture detector the full event sequence; this
				// listener is removed once the first content directory arrives.
				return true;
			}
		});

		return contentView;
	}

	public void setContentKey(String key) {
		contentKey = key;
	}

	protected void startLoading() {
		showProgressBar();

		if (handler != null) {
			handler.removeCallbacksAndMessages(null); // drop wait messages of an earlier load
		}
		handler = new Handler();
		waitTask = new WaitMessageTask();
		handler.postDelayed(waitTask, WAIT_DELAYS_MS[0]);

		if (cacheManager != null) {
			// Once this request completes with a directory, refreshCachedContent asks for the same
			// key again, passing 0 instead of Integer.MAX_VALUE.
			cacheManager.request(contentKey, Integer.MAX_VALUE,
					new DownloadListener() {

						@Override
						public void onDownloadFailed(String url, Exception e) {
							// On failure the spinner and wait messages are removed first, the
							// offline error is shown only if the fragment is still attached, and
							// then the subclass is notified.
							hideIndicators();
							Activity activity = getActivity();
							if (activity != null) {
								showMessage(activity.getResources().getString(
										AppResources.StringResources.reader_loadingErrorWhileOffline));
                            }
                            onLoadFailed();
						}

						@Override
						public void onDownloadComplete(String key, File workDir) {
							// A null or non-directory result does nothing, so the spinner and wait
							// messages keep going.
							if (workDir != null && workDir.isDirectory()) {
								final String newPath = workDir
										.getAbsolutePath();
								// A new path is delivered to the subclass; a repeat of the cached
								// path calls onContentUnchanged instead.
								if (!TextUtils.isEmpty(newPath)
										&& !newPath.equals(cachedPath)) {
									cachedPath = newPath;

									//notify activity that we have first content
									FragmentActivity act = getActivity();
									if (act != null
											&& act instanceof ActivityUtils) {
										((ActivityUtils) act)
												.onEvent("created", new Object());
									}
									LoadingPanelFragment.this.onDirectoryLoaded(workDir);

									contentView.setOnTouchListener(null);
								} else {
									onContentUnchanged();
								}

								hideIndicators();
								// A refresh request follows every delivered or unchanged
								// directory.
								refreshCachedContent();
							}
						}

						@Override
						public void onProgress(int progress, int total) {
						}
					});

		}
	}

	protected abstract void onLoadFailed();

	protected abstract void onContentUnchanged();

	protected abstract int getBackgroundColor();

	protected abstract void onDirectoryLoaded(File dir);

	private void refreshCachedContent() {
		if (cacheManager != null) {
			cacheManager.request(contentKey, 0, new DownloadListener() {

				@Override
				public void onProgress(int progress, int total) {
				}

				@Override
				public void onDownloadComplete(String url, File workDir) {
					// The refresh is ignored until an earlier load has recorded cachedPath, and it
					// never touches the indicators or calls onContentUnchanged.
					if (workDir != null && !TextUtils.isEmpty(cachedPath)) {
						if (workDir.isDirectory()) {
							if (!cachedPath.equals(workDir.getAbsolutePath())) {
								cachedPath = workDir.getAbsolutePath();

								onDirectoryLoaded(workDir);
							}
						}
					}
				}
			});
		}
	}

	private void showProgressBar() {
		// The spinner is created once and reused by later loads.
		if (progressBar == null) {
			progressBar = new ProgressBar(getActivity(), null,
					android.R.attr.progressBarStyle);

			// 50 dp is converted to pixels for a square spinner centred in the frame.
			int pixels = ReaderApplication.dpToPx(50);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pixels, pixels);
			layoutParams.gravity = Gravity.CENTER;
			progressBar.setLayoutParams(layoutParams);
		}

		progressBar.setIndeterminate(true);

		// The spinner is added only if it is not already attached, so repeated loads never add it
		// twice.
		if (progressBar.getParent() == null) {
			View mainView = getView();
			FrameLayout parent = (FrameLayout) mainView
					.findViewById(AppResources.ViewIds.panel_fragment_content_layout);
			parent.addView(progressBar);
		}

	}

	private void showMessage(String message) {
		if (messageView == null) {
			messageView = new TextView(getActivity());
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;

			int pixels = ReaderApplication.dpToPx(30);
			layoutParams.setMargins(pixels, pixels, pixels, pixels);
			messageView.setLayoutParams(layoutParams);
			messageView.setGravity(Gravity.CENTER);
			// The text colour is chosen to contrast with the background: white on black, black on
			// anything else.
			if (getBackgroundColor() == Color.BLACK) {
				messageView.setTextColor(Color.WHITE);
			} else {
				messageView.setTextColor(Color.BLACK);
			}
		}

		if (messageView.getParent() == null) {
			View mainView = getView();
			FrameLayout parent = (FrameLayout) mainView
					.findViewById(AppResources.ViewIds.panel_fragment_content_layout);
			parent.addView(messageView);
		}

		messageView.setText(message);
		messageView.setTextSize(28); // NOT set in dPs
	}

	private void hideIndicators() {
		// Pending wait messages are cancelled before the indicators are removed, so none can
		// reappear afterwards.
		if (waitTask != null) {
			handler.removeCallbacksAndMessages(null); // stop showing errors
		}

		View mainView = getView();
		removeProgressBar(mainView);
		removeMessage(mainView);
	}

	private void removeProgressBar(View mainView) {
		// With no view, as after the view is destroyed, there is nothing to remove from.
		if (progressBar != null && mainView != null) {
			FrameLayout parent = (FrameLayout) mainView
					.findViewById(AppResources.ViewIds.panel_fragment_content_layout);
			parent.removeView(progressBar);
		}
	}

	private void removeMessage(View mainView) {
		if (messageView != null && mainView != null) {
			FrameLayout parent = (FrameLayout) mainView
					.findViewById(AppResources.ViewIds.panel_fragment_content_layout);
			parent.removeView(messageView);
		}
	}

	@Override
	public void onActivityEvent(String eventTag) {
		// Activity events are mapped to notified states; tags other than "onCreate" and "onStart"
		// are ignored.
		if (eventTag.equals("onCreate")) {
            notifyState("created");
		} else if (eventTag.equals("onStart")) {
            notifyState("started");
        }
	}

	@Override
	public void onPanelShown() {

	}

	@Override
	public void onOverlayVisibilityChanged(boolean visible) {

	}

	@Override
	public void onPanelScrolled(int position, float positionOffset,
						float positionOffsetPixels) {

	}

	@Override
	public void onPanelPause() {

	}

	@Override
	public void onPanelResume() {

	}

	@Override
	public void onPanelRelease() {

	}

	@Override
	public void onPanelReset() {

	}
}
