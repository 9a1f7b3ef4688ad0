/*
 * Parses one issue's table of contents off the calling thread. The issue id goes to
 * AppUtils.httpGet, the body is read as JSON, and each element of its items array becomes an
 * IssueSummary. The result or an error is then posted back through the main thread runner. Only
 * the executor and the runner are held as state.
 */
package com.ralsavia.paperlitsp.domain.interactor;

import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.model.issue.IssueSummary;
import com.ralsavia.reader.model.issue.IssueSummaryList;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads an issue's table of contents from its web URL (the id the presenter passes) on the
 * background executor: a JSON object whose "items" are {title, section, page, url, author}. The
 * answer reaches the callback through the main thread runner.
 */
public class IssueRepositoryImpl implements IssueRepository {

    private final TaskExecutor backgroundExecutor;
    private final TaskRunner mainThreadPoster;

    public IssueRepositoryImpl(TaskExecutor backgroundExecutor, TaskRunner mainThreadPoster) {
        this.backgroundExecutor = backgroundExecutor;
        this.mainThreadPoster = mainThreadPoster;
    }

    @Override
    public void loadIssue(final String issueId, final Callback callback) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A body that is not a JSON object, or that has no items array, throws
                    // JSONException and goes to the error path.
                    JSONArray items = new JSONObject(AppUtils.httpGet(issueId)).getJSONArray("items");
                    List<IssueSummary> summaries = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // optString returns an empty string for a missing field, so an item that
                        // lacks, say, author still yields a summary. Order follows the array, so
                        // two items give a two-entry list.
                        summaries.add(new IssueSummary(item.optString("title"), item.optString("section"),
                                item.optString("page"), item.optString("url"), item.optString("author")));
                    }
                    notifyLoaded(callback, new IssueSummaryList(summaries));
                } catch (final IOException | JSONException e) {
                    notifyError(callback, new BillingError() {
                        @Override
                        public String getMessage() {
                            return e.getMessage();
                        }
                    });
                }
            }
        });
    }

    private void notifyLoaded(final Callback callback, final IssueSummaryList list) {
        mainThreadPoster.execute(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(list);
            }
        });
    }

    private void notifyError(final Callback callback, final BillingError error) {
        mainThreadPoster.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
