/*
 * Shows a full-width tweet dialog with a counter of the characters left out of 140. The counter is
 * set from the initial text in onCreate and updated by a text watcher as the user types. The send
 * button starts a TweetTask only when the text fits in 140 characters, and every click then closes
 * the dialog. initialText must not be null, because its length is read in onCreate.
 */
package com.ralsavia.reader.view.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.social.ShareCallback;
import com.ralsavia.reader.social.twitter.TweetTask;
import com.ralsavia.reader.view.PPButtonFilled;

public class TwitterDialog extends Dialog implements android.view.View.OnClickListener {
	
	public final Activity activity;

	private final String initialText;
	
	private final String shareUrl;
	
	private final ShareCallback callback;

	public PPButtonFilled sendButton;
	public PPButtonFilled cancelButton;

	private EditText tweetText;

	private TextView charCountView;

	private final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The counter goes negative when the text is too long. Example: 150 characters show
			// -10.
			charCountView.setText(String.valueOf(140 - s.length()));

		}

	};

	public TwitterDialog(Activity activity, String initialText, String url, ShareCallback callback) {
		super(activity, AppResources.StyleIds.PPTheme_TwitterDialog);
		
		this.activity = activity;
		this.initialText = initialText;
		this.shareUrl = url;
		this.callback = callback;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(AppResources.LayoutIds.twitter_dialog);
		
		// Copies the current window attributes before changing the width, so the other attributes
		// from the theme are kept.
		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		
		final Window window = getWindow();
		
		lp.copyFrom(window.getAttributes());
		
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		window.setAttributes(lp);

		sendButton = (PPButtonFilled) findViewById(AppResources.ViewIds.btn_send_tweet);
		cancelButton = (PPButtonFilled) findViewById(AppResources.ViewIds.btn_no);
		
		sendButton.setOnClickListener(this);
		
		final AppConfig config = AppConfig.getInstance();		
		// Each colour falls back to a default when the config key is missing, and the glow falls
		// back to the background colour.
		final int colorBackground = config.getInt("css-basic-color", Color.WHITE);
		final int colorGlow = config.getInt("css-glow", colorBackground);
		final int colorText = config.getInt("css-box-text", Color.BLACK);
		
		sendButton.setColors(colorBackground, colorGlow, colorText);
		
		cancelButton.setOnClickListener(this);

		tweetText = (EditText) findViewById(AppResources.ViewIds.edittext_twitter);
		tweetText.setText(initialText);

		charCountView = (TextView) findViewById(AppResources.ViewIds.edittext_twitter_number_of_chars);

		charCountView.setText(String.valueOf(140 - initialText.length()));

		tweetText.addTextChangedListener(textWatcher);

	}

	public void onClick(View v) {

		if (v.getId() == AppResources.ViewIds.btn_send_tweet) {

			final String tweet = String.valueOf(tweetText.getText());

			// A tweet that is too long is not sent, but the dialog is still closed below with no
			// error shown.
			if (tweet.length() <= 140) {

				new TweetTask(activity, tweet, shareUrl, callback).execute();

			}
		}

		dismiss();

	}

}
