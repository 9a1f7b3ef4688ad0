/*
 * Downloads an issue while showing its cover and a progress bar, and tells the hosting activity
 * when the download has finished. newInstance packs the issue ids, cover URL, download URL and the
 * base URL, as the issue directory, into arguments; onCreate reads them back and prefers saved
 * state when there is any. onCreateView wires the cancel button, shows the cover and starts the
 * download job, whose listener moves the progress bar and calls
 * DownloadCallback.onDownloadCompleted. Cancelling stops the job, reports an issue error to
 * analytics on a background thread and leaves the screen.
 */
package com.ralsavia.hpubreader.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.DownloadJob;
import com.ralsavia.reader.model.DownloadListener;
import com.ralsavia.reader.model.DownloadManager;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.cache.CacheManager;

public class DownloadFragment extends ReaderFragment {

    public static final String TAG = DownloadFragment.class.getSimpleName();

    protected DownloadCallback listener3;

    private ImageView coverView;
    private TextView messageView;
    private TextView cancelView;
    private ProgressBar progressBar;

    private String coverUrl;
    private String downloadUrl;

    private DownloadJob downloadJob;

    public interface DownloadCallback {
        void onDownloadCompleted();
    }

    public static DownloadFragment newInstance(PPIssue issue, String baseUrl, String coverUrl) {
        DownloadFragment fragment = new DownloadFragment();
        Bundle args = new Bundle();
        args.putString("READER_INTENT_PUBLICATION_ID", issue.getPublicationId());
        args.putString("READER_INTENT_ISSUE_ID", issue.getIssueId());
        args.putString("arg_cover_url", coverUrl);
        args.putString("arg_download_url", issue.getDownloadUrl());
        // Stored under the key that ReaderFragment.onCreate reads, so issueDir is filled by the
        // superclass and not by this class's onCreate.
        args.putString("READER_INTENT_ISSUE_DIR", baseUrl);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must stay first: ReaderFragment.onCreate fills issueDir, pageNumber and issueStore from
        // the same source, and this method then sets the ids again and adds coverUrl and
        // downloadUrl.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            publicationId = savedInstanceState.getString("READER_INTENT_PUBLICATION_ID");
            issueId = savedInstanceState.getString("READER_INTENT_ISSUE_ID");
            coverUrl = savedInstanceState.getString("arg_cover_url");
            downloadUrl = savedInstanceState.getString("arg_download_url");
        } else if (getArguments() != null) {
            publicationId = getArguments().getString("READER_INTENT_PUBLICATION_ID");
            issueId = getArguments().getString("READER_INTENT_ISSUE_ID");
            coverUrl = getArguments().getString("arg_cover_url");
            downloadUrl = getArguments().getString("arg_download_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader_download, container, false);

        coverView = (ImageView) view.findViewById(R.id.issueCoverIv);
        messageView = (TextView) view.findViewById(R.id.downloadMessageTv);
        cancelView = (TextView) view.findViewById(R.id.downloadCancelTv);
        progressBar = (ProgressBar) view.findViewById(R.id.downloadProgressBar);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDownload();
                // After cancelling, a back press is sent to the activity so the download screen is
                // closed rather than left showing a stopped progress bar.
                getActivity().onBackPressed();
            }
        });

        if (! TextUtils.isEmpty(coverUrl)) {
            Bitmap bitmap = ReaderApplication.getInstance().loadBitmap(coverUrl);
            coverView.setImageBitmap(bitmap);
        }

        // Runs on every view creation, so each time the view is rebuilt a new DownloadJob is
        // created and the field is overwritten.
        startDownload();

        return view;
    }

    /**
     * Does nothing when no job has been started yet; otherwise it cancels with the flag true and
     * then queues the analytics report.
     */
    public void cancelDownload() {
        if (downloadJob != null) {
            downloadJob.cancel(true);
            saveIssueInBackground();
        }
    }


    /**
     * Looks up the issue's index for downloadUrl in the cache and reports an issue error with it,
     * away from the calling thread.
     */
    private class SaveIssueTask implements Runnable {

        public SaveIssueTask() {
        }

        public void run() {
            String baseUrl = ReaderApplication.getInstance().getBaseUrl();
            int issueIndex = AppUtils.getIssueIndex(CacheManager.getInstance(), downloadUrl);
            AnalyticsManager.getInstance().trackIssueError(new PPIssue(publicationId, issueId), issueIndex, baseUrl);
        }
    }

    private void saveIssueInBackground() {
        SaveIssueTask saveIssueTask = new SaveIssueTask();
        new Thread(saveIssueTask).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("READER_INTENT_PUBLICATION_ID", publicationId);
        outState.putString("READER_INTENT_ISSUE_ID", issueId);
        // Saved so that ReaderFragment.onCreate can restore issueDir after recreation, since it
        // reads this key from saved state.
        outState.putString("READER_INTENT_ISSUE_DIR", issueDir);
        outState.putString("arg_cover_url", coverUrl);
        outState.putString("arg_download_url", downloadUrl);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener3 = (DownloadCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteraction");
        }
    }

    private void startDownload() {
        // Records an issue-open event before the download begins, even if the download later fails
        // or is cancelled.
        AnalyticsManager.getInstance().trackIssueOpen(new PPIssue(publicationId, issueId));

        DownloadManager mgr = new DownloadManager();
        downloadJob = mgr.download(Uri.parse(downloadUrl), Uri.parse(downloadUrl), issueDir, new DownloadListener() {
            @Override
            public void onCompleted(DownloadJob job) {
                Log.d(TAG, "downloadJobCompleted");
                listener3.onDownloadCompleted();
            }

            @Override
            public void onProgress(int progress, int bytesDownloaded) {
                Log.d(TAG, "downloadJobProgressChanged: " + progress + ", bytes=" + bytesDownloaded);
                progressBar.setProgress(progress);
            }
        });
        // The job is created by download and only runs once start is called with it; downloadJob
        // is assigned before that, so cancelDownload can reach it.
        mgr.start(downloadJob);
    }
}
