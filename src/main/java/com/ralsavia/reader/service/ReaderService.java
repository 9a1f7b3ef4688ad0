package com.ralsavia.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsavia.reader.view.overlay.DebugOverlay;

/**
 * Background service of the reader's debug tools: while it runs, the debug overlay shows the
 * reader's state above the app.
 */
public class ReaderService extends Service {

	private DebugOverlay overlay;

	@Override
	public void onCreate() {
		super.onCreate();
		overlay = new DebugOverlay(this);
		overlay.show();
	}

	@Override
	public void onDestroy() {
		overlay.hide();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
