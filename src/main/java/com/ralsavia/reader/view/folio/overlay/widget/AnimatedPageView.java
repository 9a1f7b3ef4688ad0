/*
 * Plays an animated image on a folio page. The constructor loads the model's image, sized to its
 * bounds, and adds an empty full-size container. start removes the image, waits the model-given
 * delay and calls maybeAnimate, which picks an Animation by effect name, attaches the image and
 * animates the container. Each finished play while visible increments repeatCount and re-enters
 * maybeAnimate, so plays chain until the repeat count is reached, or indefinitely when loop is
 * set. Hiding resets the count.
 */
package com.ralsavia.reader.view.folio.overlay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.folio.PPIssueFolioData.ContentType;
import com.ralsavia.reader.model.folio.widget.AnimationOverlay;
import com.ralsavia.reader.util.BitmapLoader;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;
import com.ralsavia.reader.view.folio.overlay.FolioListener;
import com.ralsavia.reader.view.folio.overlay.OverlayContainer;
import com.ralsavia.reader.view.folio.overlay.OverlayView;

public class AnimatedPageView extends OverlayView {

	/**
	 * Always created, but it gets a bitmap only when the model gives a content URI.
	 */
	private final ImageView imageView;
	private final RelativeLayout container2;
	private final AnimationOverlay model;
	
	/**
	 * Number of finished plays since the last start or hide.
	 */
	private int repeatCount = 0;
		
	public AnimatedPageView(
			Context context, 
			OverlayContainer folioContainer, 
			boolean isOnTablet, 
			float pageScale, 
			FolioHost viewHost, 
			ScrollGateView scrollGate, 
			PPFolioViewPager pager,
			AnimationOverlay model) {
		
		super(context, model, folioContainer, pageScale, viewHost, scrollGate, pager, isOnTablet);
		
		this.model = model;
		BitmapLoader bitmapLoader = new BitmapLoader(viewHost);
		
		Uri contentUri = model.notifyEnterView();
		Rect bounds = model.getBounds(isOnTablet);
				
		imageView = new ImageView(context);
        if (contentUri != null) {
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(imageParams);
            // Decodes the raster to the bounds' width and height for the current device form.
            Bitmap bitmap = bitmapLoader.load(contentUri.toString(), ContentType.RASTER, bounds.width(), bounds.height(), true, false);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
        }

		// Holds the image only during animation; the container, not the image, is what gets
		// animated.
		container2 = new RelativeLayout(context);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container2.setLayoutParams(containerParams);


        this.addView(container2);
	}
	
	private void maybeAnimate(final FolioListener listener) {
		// Visible and under the repeat count, or looping whatever the visibility; for example,
		// with repeat 2 the count goes 0, 1, 2, and at 2 the listener completes.
		if ((this.getVisibility() == VISIBLE && this.repeatCount < this.model.getRepeat()) || this.model.isLoop()) {
			Animation animation = animationFor(model.getEffect());
			if (animation != null) {
				startAnimation(listener, animation);
			} else if (listener != null) {
				listener.onComplete();
			}
		} else if (listener != null) {
			listener.onComplete();
		}    
	}

    private void startAnimation(final FolioListener listener, Animation animation) {
        // scheduleAutoStart is taken as seconds; for example, 1.5 gives a duration of 1500 ms.
        animation.setDuration((long) (this.model.scheduleAutoStart() * 1000));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                onAnimationFinished(listener);
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });

        // Linear is the default; CSS-style easing names replace it, and unknown names keep linear.
        animation.setInterpolator(new LinearInterpolator());
        String easing = model.getEasing();
        if (!TextUtils.isEmpty(easing)) {
            switch (easing) {
                case "ease":
                case "ease-in-out":
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    break;
                case "ease-in":
                    animation.setInterpolator(new AccelerateInterpolator());
                    break;
                case "ease-out":
                    animation.setInterpolator(new DecelerateInterpolator());
                    break;
            }
        }

        // Attached just before the first play, because start removed it to keep it hidden during
        // the delay.
        if (imageView.getParent() == null) {
            container2.addView(imageView);
        }

        container2.startAnimation(animation);
    }

    private Animation animationFor(String effect) {
        Animation animation;
        // Switching on a String throws NullPointerException for a null effect; any unlisted name
        // fades in.
        switch (effect) {
            case "moveInFromTop":
                animation = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.slide_in_from_top);
                break;
            case "moveInFromBottom":
                animation = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.slide_in_from_bottom);
                break;
            case "moveInFromLeft":
                animation = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.slide_in_from_left);
                break;
            case "fadeOut":
                animation = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.fade_out);
                break;
            default:
                animation = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.fade_in);
                break;
        }
        return animation;
    }

	private void onAnimationFinished(FolioListener listener) {
		// A hidden view stops the chain here, so loops end once the view is no longer visible.
		if (this.getVisibility() == VISIBLE) {
			this.repeatCount++;
			maybeAnimate(listener);
		}
	}

	@Override
	public void start(final FolioListener listener, boolean animate) {
		this.repeatCount = 0;
		// isContentActive gives the start delay in seconds; for example, 0.5 becomes 500 ms.
		double start = this.model.isContentActive();
        container2.removeView(imageView);
        postDelayed(new Runnable() {

            @Override
            public void run() {
                maybeAnimate(listener);

            }
        }, (long) (start*1000));
	}

	@Override
	protected void animateVisibility(int visibility, double delaySeconds, ResultCallback callback) {
		super.animateVisibility(visibility, delaySeconds, callback);
		
		if (visibility != VISIBLE) {
			// Resetting on hide means the next start or show counts repeats from zero.
			this.repeatCount = 0;
		}
	}
}
