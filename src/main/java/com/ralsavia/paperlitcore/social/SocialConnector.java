/*
 * Connects an activity to the social sign-in platform held by SocialService. The first call to
 * connect binds to the service, and once bound the connector keeps the platform named gplus; later
 * calls to connect sign in directly. Sign-in and user-info results go to the JsonResultCallback
 * given at construction. When that callback is also a ContentListener, it is told when the
 * platform becomes available.
 */
package com.ralsavia.paperlitcore.social;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralsavia.paperlitcore.ContentListener;
import com.ralsavia.reader.service.SocialBinder;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.social.CompletionCallback;
import com.ralsavia.reader.social.JsonResultCallback;
import com.ralsavia.reader.social.SocialPlatform;

public class SocialConnector {

	private SocialPlatform socialService;
	private Activity activity;
	private JsonResultCallback listener;
	
	public SocialConnector(Activity activity, JsonResultCallback listener) {
		this.activity = activity;
		this.listener = listener;		
	}

	public void connect() {
		if (socialService == null) {
			Intent intent = new Intent(activity, SocialService.class);
			// This path does not sign in. The caller learns of the ready platform through
			// ContentListener.onContent and then has to call signIn or connect again.
			activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			signIn();
		}
		
	}	
	
	public void disconnect() {
		if (socialService != null)
			socialService.onPause(activity);
	}
	
	/**
	 * signIn, signOut and getUserInfo dereference socialService without a check, so they need a
	 * completed bind.
	 */
	public void signIn() {	
		socialService.login(activity, listener);
	}
	public void signOut(CompletionCallback compLogin) {	
		socialService.logout(activity, compLogin);
	}
	
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Forwarded only after a bind, and the platform receives null in place of an activity.
		if (socialService != null)
			socialService.onActivityResult(null, requestCode, responseCode, intent);
	}
	
	public void getUserInfo() {		
		socialService.getUserInfo(activity, listener);
	}

    private void onServiceBound(SocialService service) {
        socialService = service.getPlatform("gplus");
        socialService.onResume(activity);
        if (listener != null && listener instanceof ContentListener) {
            ((ContentListener) listener).onContent(this);
        }
    }
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (listener != null && listener instanceof ContentListener) {
				((ContentListener) listener).onReady();
			}
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The connection is released at once; only the platform reference taken from the
			// binder is kept.
			activity.unbindService(this);
			
			SocialService _binder = ((SocialBinder) service).getService();
			
			onServiceBound(_binder);
		}
	};
}
