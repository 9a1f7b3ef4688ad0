/*
 * Gives subclasses a fixed order for opening a folio. open first calls load, which resets the
 * account, detaches the activity from the previous folio and calls stop. It then calls the
 * subclass's start. Subclasses call showIssue once a folio is ready; it attaches the activity as
 * listener and displays the folio.
 */
package com.ralsavia.reader.activity.folioreader;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.Account;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.util.AnimationEndCallback;

/**
 * Strategy for navigating a folio
 */
public abstract class FolioNavigator {	
	public final void open(PPFolioReaderActivity activity, PPIssueFolioData folio, Boolean isReturningFromDeepLink, String startingPage, boolean animate) {
		load(activity, folio, null);		
		start(activity, isReturningFromDeepLink, startingPage, animate);
	}
	
	protected abstract void start(PPFolioReaderActivity activity, Boolean isReturningFromDeepLink, String startingPage, boolean animate);
	protected abstract void stop();
	protected abstract boolean isRunning();
	
	public void load(PPFolioReaderActivity activity, PPIssueFolioData folio, AnimationEndCallback animationEndCallback) {
		Account astatoEdicola = ReaderApplication.getInstance().getAccount();
		
		// A supplied callback is passed to the reset call; without one, the plain reset runs.
		if (animationEndCallback != null) {
			astatoEdicola.reset(animationEndCallback);
		} else {
			astatoEdicola.reset();
		}
		
		if (folio != null) {
			folio.removeListener(activity);
		}
		
		// stop runs last, so any earlier load is cancelled before open calls start for a new one.
		stop();
	}
	
	protected void showIssue(PPFolioReaderActivity activity, PPIssueFolioData folio, boolean animate) {
		if (folio != null) {
			folio.setListener(activity);			
			activity.setFolio(folio, animate);
		}
	}	
}
