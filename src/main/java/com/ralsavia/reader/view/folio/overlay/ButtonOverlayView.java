/*
 * Draws a button overlay whose background changes among "normal", "down", "selected" and
 * "disabled" images. Construction loads and caches one drawable per state from the overlay's
 * assets that match the view's interactivity, and a completion callback then applies "normal".
 * Touches, setEnabled, setSelected, setPressed and setAttribute all funnel into applyState.
 * applyState swaps the background, cross-fading over the overlay's animation duration when that is
 * positive, and falls back one step when a state has no image. A confirmed single tap records
 * analytics and runs the overlay's "click" action.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.MotionEvent;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.ButtonOverlayData;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.action.Action;
import com.ralsavia.reader.util.BitmapLoader;
import com.ralsavia.reader.util.IterativeTask;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;

import java.util.HashMap;

public class ButtonOverlayView extends OverlayView {

	/**
	 * This order is the order in which register loads the state images.
	 */
	public static final String[] states = new String[] { "normal", "down", "selected", "disabled" };
	private final ButtonOverlayData overlayData3;
	private HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
	private String currentState = null;
	final BitmapLoader imageLoader;
	private final Context context;

	public ButtonOverlayView(Context context, OverlayContainer parent, ButtonOverlayData overylayData, float pageScale,
			FolioHost viewHost, ScrollGateView scrollGateView, PPFolioViewPager multitouchEnabler,
			boolean interactiveOverlay) {
		super(context, overylayData, parent, pageScale, viewHost, scrollGateView, multitouchEnabler,
				interactiveOverlay);
		this.context = context;
		this.overlayData3 = overylayData;
		this.interactive = interactiveOverlay;
		this.pageScale = pageScale;
		this.viewHost = viewHost;
		imageLoader = new BitmapLoader(viewHost);

		if (ReaderApplication.initialized) {
			// debug ui - show overlay area
			debugColor = Color.argb(90, 255, 0, 114);
		}

		this.register();
	}

	private OverlayAsset findItem(boolean findInteractive, String tag) {
		OverlayAsset result = null;
		for (final OverlayAsset a : this.overlayData.getAssets()) {
			// The first matching asset wins; later assets with the same tag and interactivity are
			// ignored.
			if (a.isInteractive() == findInteractive && a.getTag().equals(tag)) {
				result = a;
				break;
			}
		}

		return result;
	}

	private void register() {
		setClickable(true);
		IterativeTask<StateResetCallback, Void> init = new IterativeTask<StateResetCallback, Void>(this.analyticsTracker,
				new StateResetCallback(), null) {

			@Override
			public boolean shouldContinue(int idx) {
				// Iteration ends once idx passes the last entry of states.
				return idx < states.length;
			}

			@Override
			public void iterate(int idx, IterativeTask<StateResetCallback, Void>.Iteration advancer) {
				String state = states[idx];
				OverlayAsset item = findItem(interactive, state);
				if (item != null) {
					cacheStateDrawable(state, item);
				}
				if (advancer != null) {
					advancer.complete();
				}
			}
		};
		init.advance();
	}

	private String fallbackState(String state) {
		String next = null;
		// Each fallback moves one step toward "normal"; "normal" itself has none and yields null.
		switch (state) {
			case "selected":
				next = "down";
				break;
			case "down":
				next = "normal";
				break;
			case "disabled":
				next = "normal";
				break;
		}
		return next;
	}

	private void cacheStateDrawable(String state, OverlayAsset item) {
		// The width is truncated to an int before and after scaling, so 200.8 at pageScale 0.5
		// gives 100.
		int width = (int) ((int) item.getSize().getWidth() * pageScale);
		int height = (int) ((int) item.getSize().getHeight() * pageScale);

		Bitmap bmp = this.imageLoader.load(item.getUri().toString(), item.getType(), width, height, true, false);
		// A failed load leaves no cache entry, so applyState falls back for that state.
		if (bmp != null) {
			Drawable drawable = new BitmapDrawable(getContext().getResources(), bmp);
			drawableCache.put(state, drawable);
		}
	}

	private void applyState(String state, float transitionTimeSec) {
		if (state != null) {
			// Requesting the state already shown does nothing, so repeated move events do not
			// restart a fade.
			if (currentState == null || !currentState.equals(state)) {
				Drawable appliedDrawable = drawableCache.get(state);
				if (appliedDrawable == null) {
					// Only one fallback step is taken: a missing "selected" uses "down", and if
					// "down" is missing too the drawable is null.
					state = fallbackState(state);
					appliedDrawable = drawableCache.get(state);
				}
				if (transitionTimeSec > 0) {
					// A fade needs a cached drawable for the current state; on the first
					// application currentState is null and the drawable is set directly.
					final Drawable fromDrawable = drawableCache.get(currentState);
					if (fromDrawable != null) {
						final Drawable toDrawable = appliedDrawable;
						TransitionDrawable crossFader = new TransitionDrawable(new Drawable[] { fromDrawable,
								toDrawable });
						crossFader.setCrossFadeEnabled(true);

						this.setViewBackgroundOnUiThread(crossFader);
						// Seconds become milliseconds, e.g. 0.25 s gives a 250 ms cross-fade.
						crossFader.startTransition((int) (1000 * transitionTimeSec));
					} else {
						this.setViewBackgroundOnUiThread(appliedDrawable);
					}
				} else {
					this.setViewBackgroundOnUiThread(appliedDrawable);
				}
				// Records the fallback state actually shown, so a request for "selected" served by
				// "down" is stored as "down", and a following "down" request is skipped.
				currentState = state;
			}
		}
	}

	class StateResetCallback implements FolioListener {

		@Override
		public void onComplete() {
			// The initial "normal" is applied only when the view was built with an Activity
			// context.
			if (context != null && context instanceof Activity) {
				applyState("normal", 0);
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean retVal = false;
		// While the content stack is busy the touch is ignored entirely and reported as
		// unconsumed.
		if (!isContentStackBusy()) {
			if (isEnabled()) {
				applyState(stateForEvent(e), overlayData.getAnimationDuration());
			}
			retVal = super.onTouchEvent(e);
		}

		return retVal;
	}

	private String stateForEvent(MotionEvent e) {
		String state = null;
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				state = "down";
				break;
			case MotionEvent.ACTION_MOVE:
				// Sliding outside keeps "down" unless the button is selected, in which case it
				// shows "selected"; inside it stays "down".
				if (isTouchOutside(e)) {
					state = (isSelected() ? "selected" : "down");
				} else {
					state = "down";
				}
				break;
			case MotionEvent.ACTION_UP:
				state = (isSelected() ? "selected" : "normal");
				break;
		}
		// Other actions, such as cancel, return null, which applyState ignores.
		return state;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		boolean retVal = false;
		if (null != overlayData3) {
			AnalyticsManager.getInstance().trackIssueSection(overlayData3.getIssue().getReaderIssue(), "button", null, overlayData3.getName());
			if (overlayData3.getActions() != null) {

				Action clickAction = (Action) overlayData3.getActions().get("click");
				// The click action runs only for touch mode 0; otherwise the tap is tracked but
				// reported as unconsumed.
				if (clickAction != null && overlayData3.getTouchMode() == 0) {
					Log.d("Ralsavia", String.format("ButtonOverlayView.OnTapped - id: %s, action: %s",
							overlayData3.getName(), clickAction));

					clickAction.perform(null);
					retVal = true;
				}
			}
		}
		return retVal;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean setAttribute(String attribute, String value, FolioListener callback) {
		boolean flag;
		try {
			// parseBoolean gives true only for "true" in any letter case, so every other value
			// means false; "disabled" set to true disables the button.
			flag = Boolean.parseBoolean(value);
			switch (attribute) {
				case "selected":
					setSelected(flag);
					break;
				case "disabled":
					setEnabled(!flag);
					break;
				case "down":
					setPressed(flag);
					break;

			}
		} catch (Exception e) {
			Log.d("ButtonOverlayView onSet", String.format("Value to set on Overlay %s is not null", overlayData3.getName()));
		}

		if (callback != null) {
			callback.onComplete();
		}
		return super.setAttribute(attribute, value, callback);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The state is applied before super.setEnabled, so isSelected and the cached current state
		// still describe the button before the change.
		applyState((enabled ? (isSelected() ? "selected" : "normal") : "disabled"), overlayData.getAnimationDuration());
		super.setEnabled(enabled);
	}

	@Override
	public void setSelected(boolean selected) {
		// While disabled, selection changes are ignored entirely, including the selected flag.
		if (isEnabled()) {
			applyState(selected ? "selected" : "normal", overlayData.getAnimationDuration());
			super.setSelected(selected);
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		// Pressing is ignored when disabled or selected, so a selected button keeps its selected
		// image.
		if (isEnabled() && !isSelected()) {
			applyState(pressed ? "down" : "normal", overlayData.getAnimationDuration());
			super.setPressed(pressed);
		}
	}

}
