/*
 * Plays one video full screen on a SurfaceView with a MediaController and reports how far playback
 * got. onCreate reads the URI, start offset, folio directory and requested orientation from the
 * intent. When no player is live, onResume registers a close receiver, builds a MediaPlayer and
 * registers the surface callback. surfaceCreated binds the display and prepares asynchronously,
 * and onPrepared seeks and starts. Surface destruction, completion or a back press release the
 * player. Analytics are sent on resume, preparation, pause, play from a position and back press,
 * and a local broadcast marks the end of full-screen video on destroy.
 */
package com.ralsavia.reader.activity.folioreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.CacheManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;

/**
 * An Activity that plays a video
 */
public class PPFolioVideoPlayerActivity extends Activity {

	private PPIssue issue;
	private String activePage;
	private Uri videoUri;
	private FileDescriptor fileDescriptor;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private MediaController mediaController;
	private ProgressBar progressBar;
	/**
	 * Offset in milliseconds taken from the "progress" extra; onPrepared seeks to it.
	 */
	private int startPosition;
	private LocalBroadcastManager broadcastManager;
	private final CloseReceiver closeReceiver = new CloseReceiver();
	private final SurfaceCallback surfaceCallback = new SurfaceCallback();
	/**
	 * Prefix removed from videoPath to build the relative path sent to analytics.
	 */
	private String folioDirectory = "";
	private String videoPath;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ReaderApplication.openWithTransition(this, 3, 2);
		
		super.onCreate(savedInstanceState);
		
		setContentView(AppResources.LayoutIds.folio_video_player);
		
		broadcastManager = LocalBroadcastManager.getInstance(this);
		
		issue = ReaderApplication.getInstance().getCurrentIssue();
		
		activePage = getActivePage();
		
		Intent intent = getIntent();
		
		videoUri = intent.getData();
		startPosition = intent.getIntExtra("progress", 0);
		
		// To be able to calculate the video relative path
		folioDirectory = intent.getStringExtra("folioDirectory");
		
		// Aligning the activity's orientation to the video's orientation
		if (intent.hasExtra("videoOrientation")) {
			applyOrientation(intent.getIntExtra("videoOrientation", 0));
		}
		
		progressBar = (ProgressBar) findViewById(AppResources.ViewIds.video_progress);
		surfaceView = (SurfaceView) findViewById(AppResources.ViewIds.video_view);
		mediaController = new MediaController (this, false);		
		
		// On the "Kindle Fire" model the controller is neither anchored nor given a player, and
		// touching the video does not open it.
		if (!Build.MODEL.equals("Kindle Fire")) {
			mediaController.setAnchorView(surfaceView);
			mediaController.setMediaPlayer(new PlayerControl());
			surfaceView.setOnTouchListener(new TouchToggleListener());
		}
	}
	
	/**
	 * A value of 1 requests landscape, 2 requests portrait, and anything else follows the sensor.
	 * From API 18 the user-locked variants are used.
	 */
	private void applyOrientation(int videoOrientation) {
		int requestedOrientation;
		
		switch (videoOrientation) {
		case 1:
			requestedOrientation = Build.VERSION.SDK_INT >= 18 ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case 2:
			requestedOrientation = Build.VERSION.SDK_INT >= 18 ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		default:
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		}
		
		this.setRequestedOrientation(requestedOrientation);
	}
	
	/**
	 * Fits the video to the screen while keeping its aspect ratio. Example: a 1920x1080 video on a
	 * 1280x800 landscape screen has a full-height width of 1422, which is wider than 1280, so the
	 * view becomes 1280 by 720. On an 800x1280 portrait screen the view is 800 by 450. Returns
	 * early while the player reports no size.
	 */
	private void resizeVideoView() {
		int videoHeight = mediaPlayer.getVideoHeight();
    	int videoWidth = mediaPlayer.getVideoWidth();
    	
    	if (videoWidth == 0 || videoHeight == 0) {
    		return;
    	}
    	
    	int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    	int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    	
    	int videoScreenendHeight = (int) (((float) videoHeight / videoWidth) * screenWidth);
    	int videoFullscreenWidth = (int) (((float) videoWidth / videoHeight) * screenHeight);
    	
    	ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
    	
    	// Fits to width when the screen is portrait or a full-height video would overflow
    	// sideways; otherwise fits to height.
    	if (screenHeight > screenWidth || videoFullscreenWidth > screenWidth) {
    		params.width = screenWidth;
        	params.height = videoScreenendHeight;
    		
    	} else {
    		params.height = screenHeight;
        	params.width = videoFullscreenWidth;
    	}
    	
    	surfaceView.setLayoutParams(params);	
	}
	
	@Override
	protected void onResume() {
    	super.onResume();
    	
    	broadcastManager.registerReceiver(closeReceiver, new IntentFilter("com.ralsavia.reader.folio.PPFolioVideoPlayerActivity.close"));
    	
		AnalyticsManager.getInstance().trackIssueSection(ReaderApplication.getInstance().getCurrentIssue(), "video", getRelativeVideoPath(), null);
		ReaderApplication.onActivityResumed(this);
    	// A resume without a live player builds a new MediaPlayer and registers the surface
    	// callback. The player is released in surfaceDestroyed.
    	if (mediaPlayer == null) {
    		startPlayback();
    	}
    }
	
	/**
	 * Any failure while setting the data source or the surface is logged and closes the activity.
	 */
	private void startPlayback() {
		try {
			prepareMediaPlayer(getVideoSource());
			setupSurface();
		} catch (Exception e) {
			Log.w("Reader", "PPFolioVideoPlayerActivity.onCreate() - exception playing video: ", e);
			finish();
		}
	}
	
	private File getVideoSource() {
		videoPath = videoUri.toString(); 
		return (videoPath.startsWith("http://")) ? CacheManager.getInstance().getFile(videoPath) : new File(videoPath);
	}
	
	private void prepareMediaPlayer(File videoSource) throws IOException {
		mediaPlayer = new MediaPlayer();

		// An existing file is passed to the player by descriptor. Otherwise the raw path string is
		// given to the player to open itself. The stream is closed in finally even if
		// setDataSource throws.
		if (videoSource.exists()) {
			@SuppressWarnings("resource")
			FileInputStream in = new FileInputStream(videoSource);
			try {
				fileDescriptor = in.getFD();

				mediaPlayer.setDataSource(fileDescriptor);
			} finally {
				in.close();
			}
		
		} else {
			mediaPlayer.setDataSource(videoPath);
		}
	}
	
	private void setupSurface() {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);		
		// Removing the callback first keeps a repeated setup from registering it twice.
		surfaceHolder.removeCallback(surfaceCallback);
		surfaceHolder.addCallback(surfaceCallback);
	}

    private String getRelativeVideoPath() {
    	String videoPath = this.videoPath;
    	
    	// Example: the path "/folio/videos/a.mp4" with folioDirectory "/folio/" gives
    	// "videos/a.mp4". If either value is empty, the path comes back unchanged.
    	if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(folioDirectory)) {
    		videoPath = videoPath.replace(folioDirectory, "");
    	}
    	
    	return videoPath;
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		
		ReaderApplication.openWithTransition(this, 2, 3);
		
		// Matches the registration in onResume, so the receiver is live only between resume and
		// pause.
		broadcastManager.unregisterReceiver(closeReceiver);
		
		ReaderApplication.onActivityPaused(this);
	}
    
    /**
     * Reads androidCurrentActivePage from the app state's JSON and then calls removeValue for that
     * key. A JSONException is printed and the empty default is returned.
     */
    private String getActivePage() {
    	String activePage = "";
    	
    	try {
			AppState state = AppState.getInstance();
			activePage = state.toJsonObject().get("androidCurrentActivePage").toString();
	    	state.removeValue("androidCurrentActivePage");
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return activePage;
    }
    
    private int getDurationSeconds() { 
    	return toSeconds(mediaPlayer.getDuration());
    }
    
    /**
     * Integer division truncates, so 1999 ms becomes 1.
     */
    private int toSeconds(int millis) {
    	return millis / 1000;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	mediaController.setAnchorView(null);
    	sendFullscreenEnd();
    }
    
    @Override
    public void onBackPressed() {
    	Intent intent = new Intent();
    	// The position in milliseconds goes back under "progress" with result code 42. Analytics
    	// gets it in whole seconds. The player is released before super.
    	int currentPosition = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    	
    	intent.putExtra("progress", currentPosition);
    	setResult(42, intent);
    	
    	AnalyticsManager.getInstance().trackIntEvent("", videoPath, toSeconds(currentPosition));
    	
    	if (mediaPlayer != null) {
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	
    	super.onBackPressed();
    }
    
    private void sendFullscreenEnd() {
    	Intent intent = new Intent("com.ralsavia.reader.view.folio.overlays.FULLSCREEN_VIDEO_END");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
    	resizeVideoView();
    }

    private class PreparedListener implements MediaPlayer.OnPreparedListener {
    	@Override
		public void onPrepared(MediaPlayer mp) {
			progressBar.setVisibility(View.GONE);
			
			// Seeks to the offset from the intent before starting, so a reopened video continues
			// from the reported position.
			mediaPlayer.seekTo(startPosition);
			mediaPlayer.start();
			
			resizeVideoView();
			
			// Track the video as an indexed content
			AnalyticsManager.getInstance().trackIssueIndexed(issue, activePage, "", videoPath, getDurationSeconds());
		}
    }
    
    private class CompletionListener implements MediaPlayer.OnCompletionListener {
    	@Override
    	public void onCompletion(MediaPlayer mp) {
    		// Releasing and nulling the player makes later null checks skip it before the activity
    		// closes.
    		if (mediaPlayer != null) {
    			mediaPlayer.release();
    			mediaPlayer = null;
    		}
    		finish();
    	}
    }
	
	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Runs after setupSurface has registered this callback, so preparation starts only
			// once a surface exists to draw on.
			mediaPlayer.setDisplay(surfaceHolder);
			
			mediaPlayer.setOnPreparedListener(new PreparedListener());
			mediaPlayer.setOnCompletionListener(new CompletionListener());
    		
    		mediaPlayer.prepareAsync();
			
		}


		@Override
		public void surfaceChanged( SurfaceHolder holder, int format, int width, int height) {
			resizeVideoView();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer != null) {
				// The player is reset, released and nulled here, so the next onResume builds a new
				// one.
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		
	}
	
	private class PlayerControl implements MediaController.MediaPlayerControl {
		
		@Override
		public void start() {
			if (mediaPlayer != null) {
				int currentPosition = getCurrentPosition();
				
				// Only a start from a position past 0 is tracked, using the alternate event.
				if (currentPosition > 0) {
					AnalyticsManager.getInstance().trackIntEventAlt("", videoPath, toSeconds(currentPosition));
				}
				
				mediaPlayer.start();
			}
		}
	
		@Override
		public void pause() {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
				
				AnalyticsManager.getInstance().trackIntEvent("", videoPath, toSeconds(getCurrentPosition()));
			}
		}
	
		@Override
		public int getDuration() {
			return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
		}
	
		@Override
		public int getCurrentPosition() {
			return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
		}
	
		@Override
		public void seekTo(int pos) {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(pos);
			}
		}
	
		@Override
		public boolean isPlaying() {
			return mediaPlayer != null && mediaPlayer.isPlaying();
		}
	
		@Override
		public int getBufferPercentage() {
			return 0;
		}
	
		@Override
		public boolean canPause() {
			return true;
		}
	
		/**
		 * Returning false for both seek directions disables the controller's rewind and
		 * fast-forward buttons.
		 */
		@Override
		public boolean canSeekBackward() {
			return false;
		}
	
		@Override
		public boolean canSeekForward() {
			return false;
		}
		
		@Override
		public int getAudioSessionId() {
			return 0;
		}
		
	}
	
	private class TouchToggleListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returns true, consuming the touch, only when the controller was shown without an
			// exception.
			boolean result = false;
			
			try {
				mediaController.show();
				result = true;
			} catch (Exception e) {
				Log.w("Reader", "PPFolioVideoPlayerActivity.onTouuch() - exception trying to open the media controller: ", e);
			}

			return result;
		}
		
	}
	
	private class CloseReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes only when the broadcast's data URI equals this activity's video URI, so
			// broadcasts for other videos leave it open.
			if (intent.getData().equals(videoUri)) {
				finish();
			}
		}
		
	}
	
}
