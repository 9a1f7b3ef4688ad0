package com.ralsavia.paperlitsp.app.helper;

import android.content.Context;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.KeyBuilder;
import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.UpdateHost;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

/**
 * The reader's ProcessListener in this app: nothing asks it for what it is told, so it keeps none of it.
 */
public class PresenterHelper implements ProcessListener {
    public PresenterHelper(PublicationService publicationService, TaskExecutor backgroundExecutor,
            TaskRunner mainThreadPoster, AppConfiguration2 configuration, ImageLoader imageLoader,
            KeyBuilder keyBuilder) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onAuthorize(UpdateHost updateHost, PPIssue issue, String url, Context context) {
    }

    @Override
    public void onResult(String publicationId, String issueId) {
    }

    @Override
    public void onEnd() {
    }
}
