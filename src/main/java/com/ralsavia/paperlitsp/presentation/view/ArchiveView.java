package com.ralsavia.paperlitsp.presentation.view;

import android.view.View;

import com.ralsavia.reader.model.config.AppConfig;

/**
 * View contract for an archive screen, where issues are added and updated one AppConfig at a time.
 */
public interface ArchiveView extends BaseView {
    View getView();

    void showTitle(String title);

    void addIssue(AppConfig issue);

    void updateIssue(AppConfig issue);

    void clearIssues();
}
