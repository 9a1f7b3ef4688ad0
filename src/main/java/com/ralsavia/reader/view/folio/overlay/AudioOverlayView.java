/*
 * Plays an overlay's audio file with MediaPlayer and shows an image picked from the overlay's
 * assets by playback progress. Attaching starts a timer that every 250 ms posts register to a
 * main-looper handler. register chooses among the "play" or "pause" tagged assets that match the
 * view's interactivity, indexing them by the fraction played. start, sleep, taps and the pause and
 * stop calls drive startPlayback, pausePlayback and stopPlayback, which share the single
 * mediaPlayer and the playing flag. Detaching cancels the timer and releases the player, so the
 * next start builds a new one.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.OverlayData;
import com.ralsavia.reader.util.BitmapLoader;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioOverlayView extends OverlayView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private final Handler handler;
	private final OverlayData overlayData2;
	private boolean playing;
	private MediaPlayer mediaPlayer;
	private Uri currentUri;
	private String mediaPath;
	private final ImageView imageView;
	private Timer progressTimer;
	private FolioListener completionCallback;
	private final BitmapLoader imageLoader;

	private final Runnable updateTask = new Runnable() {
		public void run() {
			register();
		}
	};

	public AudioOverlayView(Context context, OverlayContainer container, OverlayData overlayData, float pageScale,
			FolioHost viewHost, ScrollGateView scrollGateView, PPFolioViewPager multiTouchEnabler, boolean interactive) {
		super(context, overlayData, container, pageScale, viewHost, scrollGateView, multiTouchEnabler,
				interactive);
		overlayData2 = overlayData;
		imageLoader = new BitmapLoader(viewHost);

		imageView = new ImageView(getContext());
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Context reallyDeepUglyBug = ReaderApplication.getInstance().getApplicationContext();
		Looper viewLooper = reallyDeepUglyBug.getMainLooper();

		// The handler is bound to the main looper so updates posted from the timer thread touch
		// imageView on the UI thread.
		handler = new Handler(viewLooper);

		if (ReaderApplication.initialized) {
			// debug ui - show overlay area
			debugColor = Color.argb(90, 250, 128, 114);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		addView(imageView);

		progressTimer = new Timer();
		// The first update runs 250 ms after attach, then every 250 ms until detach cancels the
		// timer.
		progressTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.post(updateTask);
			}
		}, 250, 250);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeView(imageView);

		progressTimer.cancel();
		progressTimer = null;

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDetachedFromWindow();
	}

	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setPlaying(false);

		if (completionCallback != null) {
			completionCallback.onComplete();
			// Cleared after one use so a stored callback fires for one completion only.
			completionCallback = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Sound begins only here, once asynchronous preparation finishes.
		mp.start();
	}

	private void setPlaying(boolean playing) {
		this.playing = playing;
	}

	private void startPlayback(FolioListener callback) {
		// A null callback leaves an earlier pending one in place, so a tap does not drop the
		// callback passed to start.
		if (callback != null) {
			completionCallback = callback;
		}

		mediaPath = overlayData2.getMediaPath();
		Log.d("Ralsavia", String.format("AudioOverlayView.Play - %s", mediaPath));

		// A missing player means a first play or a play after stop; an existing one was paused and
		// just resumes.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();

			// Analytics gets the media path with the issue directory removed.
			String Path = mediaPath.replace(overlayData2.getIssue().getDirectory(), "");
			AnalyticsManager.getInstance().trackIssueSection(ReaderApplication.getInstance().getCurrentIssue(), "audio", Path, overlayData2.getName());

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(mediaPath);
				FileDescriptor fd = fis.getFD();
				mediaPlayer.setDataSource(fd);
			} catch (IOException e) {
				Log.w("Ralsavia", String.format("AudioOverlayView.Play - error playing %s", mediaPath), e);
				mediaPlayer.release();
				mediaPlayer = null;
				// After a failed open no player is kept and playing stays unchanged, so the next
				// call retries from scratch.
				return;
			} finally {
				if (fis != null) {
					try {
						// The stream is closed once setDataSource has returned.
						fis.close();
					} catch (IOException e) {
						Log.w("Ralsavia", "AudioOverlayView.Play - error closing " + mediaPath, e);
					}
				}
			}

			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.prepareAsync();
		} else {
			mediaPlayer.start();
		}
		// The flag turns true as soon as preparation is requested, before onPrepared actually
		// starts sound.
		setPlaying(true);
	}

	private void pausePlayback(FolioListener callback) {
		Log.d("Ralsavia", "AudioOverlayView.Pause - " + overlayData2.getMediaPath());

		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		setPlaying(false);

		if (callback != null) {
			callback.onComplete();
		}
	}

	private void stopPlayback(FolioListener callback) {
		Log.d("Ralsavia", "AudioOverlayView.Stop - " + overlayData2.getMediaPath());

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		setPlaying(false);

		if (callback != null) {
			callback.onComplete();
		}
	}

	private void register() {
		// While playing, the pause-tagged images are shown; otherwise the play-tagged ones are.
		String tag = (playing ? "pause" : "play");
		float progress = getMediaPlayerProgress();
		int itemCount = countItems(this.getOverlayData().getAssets(), tag, isInteractive());

		if (itemCount > 0) {
			List<OverlayAsset> items = filterItems(overlayData2.getAssets(), tag, isInteractive());
			// Progress picks a slot in proportion to time played: with 4 items, progress 0.6 gives
			// index 2, and progress 1.0 gives 4, which is clamped to 3.
			int index = (int) (itemCount * progress);
			if (index >= items.size()) {
				index = items.size() - 1;
			}
			OverlayAsset item = items.get(index);
			// The bitmap is reloaded only when the chosen asset changes, not on every 250 ms tick.
			if (!item.getUri().equals(currentUri)) {
				Log.d("Ralsavia", "AudioOverlayView.Update - playing: " + this.isPlaying() + ", position: " + progress
						+ ", asset: " + tag + "/" + item.getName());
				currentUri = item.getUri();
				String uri = currentUri.toString();
				imageView.setImageBitmap(imageLoader.load(uri, item.getType(), getWidth(), getHeight(), false,
						false));
			}
		}
	}

	public float getMediaPlayerProgress() {
		float progress = 0;
		try {
			if (mediaPlayer != null) {
				// Float division gives the played fraction; with no player it stays 0, and an
				// IllegalStateException from the player is logged and also yields 0.
				progress = (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
			}
		} catch (IllegalStateException ex) {
			Log.w("Ralsavia", "AudioOverlayView.getMediaPlayerProgress - exception getting progress: ", ex);
		}
		return progress;
	}

	private List<OverlayAsset> filterItems(List<OverlayAsset> items, String tag, boolean interactive) {
		List<OverlayAsset> result = new ArrayList<OverlayAsset>();
		for (OverlayAsset item : items) {
			if (item.getTag().equals(tag) && item.isInteractive() == interactive) {
				result.add(item);
			}
		}
		return result;
	}

	private int countItems(List<OverlayAsset> items, String tag, boolean interactive) {
		int result = 0;
		if (items != null) {
			for (OverlayAsset item : items) {
				if (item.getTag().equals(tag) && item.isInteractive() == interactive) {
					result++;
				}
			}
		}
		return result;
	}

	@Override
	public void start(final FolioListener callback, boolean folioLoaded) {
		// Playback begins after the overlay's delay, cast to a long millisecond count, on this
		// view's message queue.
		postDelayed(new Runnable() {
			public void run() {
				startPlayback(callback);
			}
		}, (long) overlayData2.getDelay());
	}

	@Override
	public void pause(FolioListener callback) {
		super.pause(callback);
		// Persistent overlays keep playing through a pause, but the callback still completes.
		if (overlayData2.isPersistent() == false) {
			pausePlayback(callback);
		} else if (callback != null) {
			callback.onComplete();
		}
	}

	@Override
	public void stop(FolioListener callback) {
		super.stop(callback);
		// Stopping releases the player, so a later start reopens the file and tracks analytics
		// again.
		stopPlayback(callback);
	}

	@Override
	public void sleep(float delaySec, final FolioListener callback) {
		// new Handler() binds to the calling thread's looper, so sleep must be called from a
		// thread that has one.
		final Handler h = new Handler();

		pause(null);

		// delaySec is in seconds, so 1.5 gives a 1500 ms wait. start then adds the overlay's own
		// delay before sound resumes, and the sleep callback completes as soon as start is called.
		h.postDelayed(new Runnable() {
			public void run() {
				start(null, false);
				if (callback != null) {
					callback.onComplete();
				}
			}
		}, (long) (1000 * delaySec));

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// A tap toggles between pausing and resuming, with no completion callback.
		if (isPlaying()) {
			pausePlayback(null);
		} else {
			startPlayback(null);
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
}
