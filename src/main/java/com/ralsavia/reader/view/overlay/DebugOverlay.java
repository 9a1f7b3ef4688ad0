/*
 * Shows the five most recent status strings in five text views at the bottom right of the overlay.
 * pushStatus drops the oldest line, appends the new one and posts all five to the views. bindViews
 * must have run first, because pushStatus writes to the views without checking them.
 */
package com.ralsavia.reader.view.overlay;

import android.view.Gravity;
import android.widget.TextView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.service.ReaderService;

import java.util.ArrayList;
import java.util.List;

public class DebugOverlay extends BaseOverlay {
	   
	/**
	 * The list starts with five entries, so the remove in pushStatus keeps its size at exactly
	 * five after each push.
	 */
	private final List<String> statusLines = new ArrayList<String>() {
		{ 
			add("WAITING"); 
			add("WAITING"); 
			add("WAITING"); 
			add("WAITING"); 
			add("WAITING"); 
		};
	};

	private TextView infoText1;
	private TextView infoText2;
	private TextView infoText3;
	private TextView infoText4;
	private TextView infoText5;

	public DebugOverlay(ReaderService service) {
		super(service, AppResources.LayoutIds.debug_overlay);
	}

	@Override
	public int getLayoutGravity() {
		return Gravity.BOTTOM | Gravity.RIGHT;
	}

	@Override
	protected void bindViews() {
		infoText1 = (TextView) findViewById(AppResources.ViewIds.textview_info1);
		infoText2 = (TextView) findViewById(AppResources.ViewIds.textview_info2);
		infoText3 = (TextView) findViewById(AppResources.ViewIds.textview_info3);
		infoText4 = (TextView) findViewById(AppResources.ViewIds.textview_info4);
		infoText5 = (TextView) findViewById(AppResources.ViewIds.textview_info5);
	}	

	@Override
	protected void initStatuses() {
		for (int i=0; i<5; i++) {
			pushStatus("WAITING");
		}
	}

	/**
	 * Example: with lines A to E, pushing F removes A, and the views then show B, C, D, E and F.
	 */
	public void pushStatus(String status) {
		if (statusLines != null) {
			if (statusLines.size() == 5) {
				statusLines.remove(0);
			}
			statusLines.add(status);

			postText(infoText1, statusLines.get(0));
			postText(infoText2, statusLines.get(1));
			postText(infoText3, statusLines.get(2));
			postText(infoText4, statusLines.get(3));
			postText(infoText5, statusLines.get(4));
		}
	}	

	private void postText(final TextView textView, final String text) {
		// Posting runs setText on the view's UI thread, so pushStatus can be called from other
		// threads.
		textView.post(new Runnable() {
			@Override
			public void run() {
				textView.setText(text);
			}
		});
	}

}
