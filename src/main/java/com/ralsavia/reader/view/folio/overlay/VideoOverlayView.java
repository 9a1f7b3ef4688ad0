/*
 * Plays a local video file inside a page overlay, drawing it to a TextureView under inflated
 * controls, or hands it to a fullscreen player activity. A tap or the play button runs
 * playAfterDelay, which either opens fullscreen or calls startPlayback. startPlayback creates the
 * controls, whose attachment adds a new TextureView, and a MediaPlayer fed from the file.
 * Preparation starts when the player gets a surface or when startPlayback finds it unprepared, and
 * onPrepared starts playback plus a thread that moves the seek bar. The listener given to start
 * completes when the video ends or when the fullscreen player reports its end by local broadcast.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.activity.folioreader.PageListener;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.folio.VideoOverlay;
import com.ralsavia.reader.util.BitmapLoader;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoOverlayView extends OverlayView implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, PageListener {

    private final BitmapLoader imageLoader;
    private final VideoOverlay overlayData5;
    /**
     * Listener passed to start; register completes and clears it once playback ends.
     */
    private FolioListener currentOverlay;
    private String imageUrl;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private Context context;
    private String videoPath;
    private FrameLayout controlsContainer;
    private View controlsView;
    private SeekBar progressBar;
    /**
     * Background thread that moves the seek bar every 500 ms during playback.
     */
    private Thread progressThread;
    private ImageButton playPauseButton;
    private ImageButton fullscreenButton;
    /**
     * A cancelled java.util.Timer cannot be reused, so scheduleHideControls replaces it with a new
     * one each time.
     */
    private Timer hideTimer = new Timer();
    /**
     * True from onPrepared until a stop; while it is false, startPlayback and setSurfaceVideoView
     * call prepareAsync.
     */
    private boolean prepared;
    /**
     * Surface wrapping the TextureView's texture; it is released when the texture is destroyed.
     */
    private Surface videoSurface;
    /**
     * Position to pass to seekTo once the surface is ready and the player is prepared; -1 means
     * none is pending.
     */
    private int pendingSeekPosition = -1;
    // notified when the fullscreen player has finished
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The receiver unregisters itself, so it fires once for each fullscreen session, and
            // then completes the start listener.
            unregisterReceiver(VideoOverlayView.this.receiver);
            register();
        }
    };

    public VideoOverlayView(final Context context, final OverlayContainer container, final boolean currentOrientationMode,
                            final float scale, final FolioHost viewHost, final ScrollGateView gate,
                            final PPFolioViewPager scroller, final VideoOverlay forView) {
        super(context, forView, container, scale, viewHost, gate, scroller, currentOrientationMode);

        this.context = context;
        imageLoader = new BitmapLoader(viewHost);

        overlayData5 = forView;

        // The background is the bitmap of the first asset whose flag matches
        // currentOrientationMode, and the data asserts that at most one asset matches.
        if (forView.getAssets() != null) {
            forView.assertWithMessage(countAssets(overlayData5.getAssets(), currentOrientationMode) <= 1,
                    "VideoOverlayView - more than 1 asset associated with image");
            final OverlayAsset asset = findAsset(overlayData5.getAssets(), currentOrientationMode);
            if (asset != null) {
                imageUrl = asset.getUri().toString();
                final BitmapDrawable image = new BitmapDrawable(imageLoader.load(imageUrl, asset.getType(),
                        getWidth(), getHeight(), false, false));
                setBackgroundDrawable(image);
            }
        }

        if (ReaderApplication.initialized) {
            debugColor = Color.argb(90, 0, 0, 255);
        }
    }

    private void registerReceiver(final BroadcastReceiver receiver, final String action) {
        // Uses the app-local broadcast manager, so only broadcasts sent inside this process reach
        // the receiver.
        final LocalBroadcastManager localBM = LocalBroadcastManager.getInstance(getContext());
        localBM.registerReceiver(receiver, new IntentFilter(action));
    }

    private void unregisterReceiver(final BroadcastReceiver receiver) {
        final LocalBroadcastManager localBMgr = LocalBroadcastManager.getInstance(getContext());
        localBMgr.unregisterReceiver(receiver);
    }

    /**
     * Completes and drops the listener given to start, so it is notified at most once.
     */
    private void register() {
        if (null != currentOverlay) {
            currentOverlay.onComplete();
            currentOverlay = null;
        }
    }

    /**
     * Returns the first asset whose flag equals the given value, or null if none matches;
     * countAssets counts every match.
     */
    private OverlayAsset findAsset(List<OverlayAsset> assets, boolean flipped) {

        for (OverlayAsset asset : assets) {
            if (asset.isFlagged() == flipped) {
                return asset;
            }
        }
        return null;
    }

    private int countAssets(List<OverlayAsset> assets, boolean flipped) {
        int count = 0;
        for (OverlayAsset asset : assets) {
            if (asset.isFlagged() == flipped) {
                count ++ ;
            }
        }
        return count;
    }

    @Override
    protected void animateVisibility(final int visibility, final double playDelay, final ResultCallback callback) {
        super.animateVisibility(visibility, playDelay, callback);
        // Hiding removes the controls on the UI thread and pauses. Any other visibility re-adds
        // the container if it is not a child. Removing the container detaches it, which also drops
        // its TextureView.
        switch (visibility) {
            case GONE:
                if (null != textureView && null != mediaPlayer) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeView(controlsContainer);
                        }
                    });
                    pauseVideo();
                }
                break;
            case VISIBLE:
            default:
                if (null != controlsContainer && controlsContainer.getParent() != this) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addView(controlsContainer);
                        }
                    });
                }
                break;
        }
    }

    private void startPlaybackDelayed() {
        playAfterDelay(0);
    }

    private void playAfterDelay(final double delay) {
        // Delayed overlays are not started here. The delay is in seconds, e.g. 0.5 gives 500 ms.
        // When it elapses, an inactive overlay opens fullscreen at position 0; otherwise it plays
        // in place.
        if (null != overlayData5 && !overlayData5.isDelayed()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != overlayData5 && !overlayData5.isActive()) {
                        // open in fullscreen in a new activity
                        openFullscreen(0);
                    } else {
                        startPlayback();
                    }
                }
            }, (long) (1000 * delay));
        }
    }

    private void pauseVideo() {
        // Acts only while playing. The icon change is posted to the main looper because
        // pause(null) is also called from the progress thread.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            overlayData5.setPlaying(false);
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                }
            });
        }
    }

    private void stopVideo() {
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            // A stopped player must be prepared again, so prepared is cleared and the next
            // startPlayback goes through prepareAsync.
            mediaPlayer.stop();
            prepared = false;
            overlayData5.setPlaying(false);
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                }
            });
        }
    }

    private void startPlayback() {
        // There are three cases: with no player a new one is created, an unprepared player is
        // prepared, and a prepared player plays at once.
        if (null == controlsContainer)
            createControls();

        if (null == mediaPlayer) {
            prepareMediaPlayer();
        } else if (!prepared) {
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            playVideo();
        }
    }

    private void prepareMediaPlayer() {
        // Only the data source is set here; prepareAsync runs in setSurfaceVideoView, so
        // preparation waits for a surface.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);

        FileInputStream fileStream = null;
        try {
            videoPath = overlayData5.getVideoUri().getPath();
            final File videoFile = new File(videoPath);
            fileStream = new FileInputStream(videoFile);
            final FileDescriptor fd = fileStream.getFD();
            prepared = false;
            mediaPlayer.setDataSource(fd);

            // Needs createControls to have run first, which startPlayback ensures; re-adding a
            // removed container brings back its TextureView.
            if (controlsContainer.getParent() != this)
                addView(controlsContainer);

            final String directoryPrefix = overlayData5.getFolioData().getDirectory();
            // The tracked value is the video path with the folio directory removed, e.g.
            // "/folio/v/a.mp4" minus "/folio" gives "/v/a.mp4".
            final String trackingUrl = videoPath.replace(directoryPrefix, "");
            AnalyticsManager.getInstance().trackIssueSection(ReaderApplication.getInstance().getCurrentIssue(),
                    "video",
                    trackingUrl,
                    overlayData5.getSectionName());
        } catch (final Exception e) {
            // Any failure is logged, and the player and its controls are removed.
            Log.w("Ralsavia", "VideoOverlayView.playVideoInContext() - exception playing video", e);
            removeView(controlsContainer);
            releasePlayer();
        } finally {
            // The stream is closed in every case; by now setDataSource has already taken the
            // descriptor or failed.
            if (null != fileStream) {
                try {
                    fileStream.close();
                } catch (final IOException e) {
                    Log.w("Ralsavia", "VideoOverlayView.prepareMediaPlayer() - could not close video file", e);
                }
            }
        }
    }

    private void createControls() {
        Log.d("Ralsavia",
                String.format("VideoOverlayView.OnOverlayDataVisibilityChanged - play in context, url: %s", overlayData5.getVideoUri()));

        controlsContainer = new android.widget.FrameLayout(getContext());
        controlsContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // Each attach of the container builds a fresh TextureView and puts the controls on top of
        // it, and each detach removes both. The new texture becoming available is what gives the
        // player its surface.
        controlsContainer.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(final View v) {
                textureView = new TextureView(getContext());
                textureView.setSurfaceTextureListener(VideoOverlayView.this);
                textureView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                controlsContainer.addView(textureView);
                controlsContainer.addView(controlsView);
            }

            @Override
            public void onViewDetachedFromWindow(final View v) {
                controlsContainer.removeView(textureView);
                controlsContainer.removeView(controlsView);
            }
        });

        // Controls
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent so the attach listener can add it to the container.
        controlsView = inflater.inflate(AppResources.LayoutIds.custom_video_controls, null);

        progressBar = (SeekBar) controlsView.findViewById(AppResources.ViewIds.video_overlay_view_progress_bar);
        progressBar.setOnSeekBarChangeListener(new SeekListener());

        playPauseButton = (ImageButton) controlsView.findViewById(AppResources.ViewIds.video_overlay_view_btn_play_pause);
        playPauseButton.setOnClickListener(new PlayPauseClickListener());

        fullscreenButton = (ImageButton) controlsView.findViewById(AppResources.ViewIds.video_overlay_view_btn_fullscreen);
        fullscreenButton.setOnClickListener(new FullscreenClickListener());

        // Adding the container to an attached view triggers the attach listener above.
        if (controlsContainer.getParent() != this)
            addView(controlsContainer);

        // Autoplay overlays show the controls at once, which also starts the 2 s hide timer.
        if (overlayData5.isAutoPlay())
            showControls();
    }

    private void openFullscreen(final int videoPosition) {
        // open in fullscreen in a new activity
        final Intent playVideoFullscreen = new Intent(getContext(), PPFolioVideoPlayerActivity.class);
        // The fullscreen activity receives the video URI, the start position and the folio
        // directory. Unless the orientation is ALWAYS, it also gets 1 for LANDSCAPE or 2 for any
        // other value.
        playVideoFullscreen.setData(overlayData5.getVideoUri());
        playVideoFullscreen.putExtra("progress", videoPosition);
        playVideoFullscreen.putExtra("folioDirectory", overlayData5
                .getFolioData().getDirectory());

        // set the orientation for video playback
        final PPIssueFolioData.Orientation videoOrientation = overlayData5.getFolioData().getOrientation();
        if (videoOrientation != PPIssueFolioData.Orientation.ALWAYS) {
            playVideoFullscreen.putExtra("videoOrientation", videoOrientation ==
                    PPIssueFolioData.Orientation.LANDSCAPE ? 1 : 2);
        }

        ((Activity) getContext()).startActivityForResult(playVideoFullscreen, 42);

        // The receiver completes the start listener when the fullscreen player broadcasts its end.
        registerReceiver(receiver, "com.ralsavia.reader.view.folio.overlays.FULLSCREEN_VIDEO_END");

    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Callbacks from a player that has since been released or replaced are ignored; the seek
        // bar range is the video duration.
        if (null != mediaPlayer && mp == mediaPlayer) {
            prepared = true;
            progressBar.setMax(mp.getDuration());
            playVideo();
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        // When looping and the position is not 0, the controls and player are torn down. Otherwise
        // the icon changes and the overlay is marked as not playing. In both cases the start
        // listener completes.
        if (overlayData5.isLooping() && mediaPlayer.getCurrentPosition() != 0) {
            removeView(controlsContainer);
            releasePlayer();
        } else {
            playPauseButton.setImageResource(android.R.drawable.ic_media_play);
            overlayData5.setPlaying(false);
        }

        register();
    }

    private void playVideo() {
        if (null != mediaPlayer) {
            // A previous progress thread is interrupted so only one thread updates the bar.
            if (null != progressThread) {
                progressThread.interrupt();
            }
            progressThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 500 ms until the position reaches the duration read at start,
                    // the player is nulled, or an exception ends the thread. It pauses playback
                    // when the reader activity is not resumed, so the context must be a
                    // PPFolioReaderActivity.
                    int i = 0;
                    final int duration = mediaPlayer.getDuration();
                    while (mediaPlayer != null && i < duration) {
                        try {

                            if (mediaPlayer.isPlaying() && !((PPFolioReaderActivity)context).isResumed()) {
                                pause(null);
                            }

                            Thread.sleep(500);

                            i = mediaPlayer.getCurrentPosition();

                        } catch (final InterruptedException e) {
                            return;
                        } catch (final Exception e) {
                            return;
                        }
                        progressBar.setProgress(i);
                    }
                }
            });
            progressThread.start();

            mediaPlayer.start();
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
            overlayData5.setPlaying(true);
        }
    }

    private void releasePlayer() {
        // The progress thread reference is dropped along with the player; prepared is left as it
        // is, but prepareMediaPlayer resets it for the next player.
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
            progressThread = null;
        }
        // 500 ms later, a close action with the video URI as data is broadcast locally.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent();
                intent.setAction("com.ralsavia.reader.folio.PPFolioVideoPlayerActivity.close");
                intent.setData(overlayData5.getVideoUri());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }, 500);

        // Playing is cleared even when there was no player.
        overlayData5.setPlaying(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window always releases the player, so later playback builds a new one.
        releasePlayer();
    }

    @Override
    public void onIndex(final int index) {
        // The index is stored, not applied; setSurfaceVideoView seeks there and plays when a
        // surface arrives for a prepared player.
        pendingSeekPosition = index;
    }

    private void toggleControls() {
        if (controlsView.getVisibility() == VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void showControls() {
        controlsView.setVisibility(VISIBLE);
        resetHideTimer();
    }

    private void hideControls() {
        hideTimer.cancel();
        controlsView.setVisibility(GONE);
    }

    private void resetHideTimer() {
        hideTimer.cancel();
        scheduleHideControls();
    }

    /**
     * The controls hide 2000 ms after the last show or touch. Timer tasks run on their own thread,
     * so the hide is posted to the UI thread.
     */
    private void scheduleHideControls() {
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controlsView.setVisibility(GONE);
                    }
                });
            }
        }, 2000);
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Returning true for every down and tap-up makes this overlay consume those gestures.
        return true;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        // Once a player exists and is paused or past position 0, taps toggle the controls. With no
        // player, or one still playing at 0, a tap starts playback.
        final boolean isVideoPaused = null != mediaPlayer && !mediaPlayer.isPlaying();
        final boolean hasBeenPlayedBefore = mediaPlayer != null
                && mediaPlayer.getCurrentPosition() > 0;

        if (isVideoPaused || hasBeenPlayedBefore) {
            toggleControls();
        } else {
            startPlaybackDelayed();
        }

        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        setSurfaceVideoView(surface);
    }

    private void setSurfaceVideoView(final SurfaceTexture surface) {
        // The surface is kept so onSurfaceTextureDestroyed can release it. If the player is
        // prepared and a seek is pending, it seeks, plays and clears the request.
        final Surface s2 = new Surface(surface);
        videoSurface = s2;
        if (null != mediaPlayer) {
            mediaPlayer.setSurface(s2);
            if (!prepared) {
                try {
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pendingSeekPosition != -1) {
                mediaPlayer.seekTo(pendingSeekPosition);
                playVideo();
                pendingSeekPosition = -1;
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        if (null != videoSurface) {
            videoSurface.release();
            videoSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
    }

    @Override
    public void start(final FolioListener listener, final boolean restart) {
        // Starting only records the listener and takes the data's index as a pending seek;
        // playback itself begins from a tap or the surface callback.
        currentOverlay = listener;
        onIndex(overlayData5.getIndex());
    }

    @Override
    public void pause(final FolioListener listener) {
        // Pause, stop and sleep each complete their own listener at once; sleep does nothing else.
        pauseVideo();
        if (null != listener) {
            listener.onComplete();
        }
    }

    @Override
    public void stop(final FolioListener listener) {
        stopVideo();
        if (null != listener) {
            listener.onComplete();
        }
    }

    @Override
    public void sleep(final float sleepTime, final FolioListener listener) {
        if (null != listener) {
            listener.onComplete();
        }
    }

    private class PlayPauseClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            // The button acts only when a player exists; every click restarts the 2 s hide timer.
            if (null != mediaPlayer) {
                if (null == mediaPlayer || !mediaPlayer.isPlaying()) {
                    startPlaybackDelayed();
                } else {
                    pauseVideo();
                }
            }
            resetHideTimer();
        }
    }

    private class FullscreenClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            // In-place playback pauses, and the fullscreen player starts from the current
            // position, or from the start once the player is released.
            pauseVideo();
            // Registers this view, a PageListener, with the application, so an index delivered to
            // onIndex becomes the pending seek.
            ReaderApplication.getInstance().addListener(VideoOverlayView.this);
            openFullscreen(null != mediaPlayer ? mediaPlayer.getCurrentPosition() : 0);
        }
    }

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            // The hide timer stops while the seek bar is dragged and is scheduled again when the
            // drag ends.
            scheduleHideControls();
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
            hideTimer.cancel();
        }

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // Only user drags seek, so progress set by the playback thread does not seek the
            // player.
            if (fromUser && null != mediaPlayer) {
                mediaPlayer.seekTo(progress);
            }
        }
    }
}
