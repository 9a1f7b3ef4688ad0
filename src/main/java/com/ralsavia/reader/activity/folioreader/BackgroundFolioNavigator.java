/*
 * Loads the current issue's folio on a background AsyncTask and passes it to showIssue on the main
 * thread once loading ends. start launches a new task and stop cancels any task that has not
 * finished. isRunning reports whether a task has left the pending state, so it also returns true
 * for a finished task.
 */
package com.ralsavia.reader.activity.folioreader;

import android.os.AsyncTask;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.folio.PPIssueFolioData;

/**
 * @brief Background class that opens a folio in background 
 * instead of in the main thread. 
 */	
public class BackgroundFolioNavigator extends FolioNavigator {
	
	/**
	 * Replaced on each start. A cancelled task does not reach onPostExecute, so its folio is never
	 * shown.
	 */
	private IssueLoadTask task;
	
	protected void start(PPFolioReaderActivity activity, Boolean isReturningFromDeepLink, String startingPage, boolean animate) {
		task = new IssueLoadTask(activity);
		task.execute(animate);
	}

	protected void stop() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	@Override
	public boolean isRunning() {
		return task != null && !task.getStatus().equals(AsyncTask.Status.PENDING);
	}
	
	/**
	 * Background task to open an issue 
	 */
	class IssueLoadTask extends AsyncTask<Boolean, Void, PPIssueFolioData> {
		
		private PPFolioReaderActivity activity;
		private boolean animate;
		
		public IssueLoadTask(PPFolioReaderActivity activity) {
			this.activity = activity;
		}
		
		@Override
		protected PPIssueFolioData doInBackground(Boolean... params) {
			// The animate flag travels through execute so that onPostExecute can forward it to
			// showIssue.
			animate = params[0];
			PPIssueFolio currentIssue = (PPIssueFolio) ReaderApplication.getInstance().getCurrentIssue();
			return currentIssue.loadFolio();
		}
		
		@Override
		protected void onPostExecute(PPIssueFolioData result) {
			super.onPostExecute(result);
			showIssue(activity, result, animate);
		}
	}
}
