/*
 * Checks in the background whether a newer version of an issue is available and asks the host to
 * apply it. onAuthorize stores the issue and host, and onStart clears them. onEnd starts an
 * UpdateTask while the app reports a download in progress. The task fetches the issue details off
 * the main thread, then compares versions in onPostExecute. It calls applyUpdate only if an issue
 * and host are still stored and the remote version is neither the local one nor the refused one.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.issue.IssueDetails;
import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Background check for issue-updates.
 * 
 */
public class UpdateChecker implements ProcessListener {

	private UpdateHost callback;
	private PPIssue issue;

	@Override
	public void onResult(String url, String homeUrl) {
		// not needed
	}

	@Override
	public void onStart() {

		// Clearing both fields makes any task still running skip its result in onUpdateChecked.
		issue = null;
		callback = null;

	}

	@Override
	public void onEnd() {
		if (ReaderApplication.getInstance().isDownloading()) {
			new UpdateTask(issue.getFolder(), issue.getIssueName())
					.execute();
		}
	}

	@Override
	public void onAuthorize(UpdateHost context, PPIssue issue,
			String remoteVersion, Context appContext) {

		this.issue = issue;
		this.callback = context;

	}



	/**
	 * Example: remote "2" with local "1" and refused "" gives true. Remote "2" with refused "2",
	 * or an empty version on either side, gives false.
	 */
	private boolean isUpdateNeeded(String remoteVersion, String localVersion,
			String refusedUpdates) {
		return !TextUtils.isEmpty(remoteVersion)
				&& !TextUtils.isEmpty(localVersion)
				&& !localVersion.equals(remoteVersion)
				&& !remoteVersion.equals(refusedUpdates);
	}

	private class UpdateTask extends AsyncTask<Void, Void, Void> {

		private IssueDetails issueInfo;

		public UpdateTask(String folder, String issueName) {
			issueInfo = new IssueDetails();
			issueInfo.setIdentifiers(folder, issueName);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// A failed fetch is only printed. onUpdateChecked still runs and reads whatever
				// details the object holds.
				issueInfo.fetch();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			onUpdateChecked(result);
		}

		protected void onUpdateChecked(Void notUsed) {

			// Only if the checker is still attached
			if (null != callback && null != issue) {
				// Refused versions are stored in PP_REFUSED_UPDATES under the key
				// "folder/issueName". An empty default means nothing has been refused yet.
				String key = issue.getFolder() + "/" + issue.getIssueName();
				String remoteVersion = issueInfo.getDetails().getVersion();
				String localVersion = issue.getVersion();
				SharedPreferences sp = callback.getActivity2()
						.getSharedPreferences("PP_REFUSED_UPDATES",
								Context.MODE_PRIVATE);
				String refuseVersion = sp.getString(key, "");

				if (isUpdateNeeded(remoteVersion, localVersion, refuseVersion)) {
					String folder = issue.getFolder();
					String issueName = issue.getIssueName();
					// Always passes false for updateNow. The key, remote version and preferences
					// are passed so the host can record a refusal.
					callback.applyUpdate(key, remoteVersion, sp, folder,
							issueName, false);

				}
			}
		}
	}


}
