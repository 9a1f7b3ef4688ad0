package com.ralsavia.reader.model.archive;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

/**
 * Class responsibility: define the storage schema for the archive and provide transformations to and fromn models
 */
public interface ArchiveSchema {
    /**
     * Keys of the returned values must be columns created by getCreateSql.
     */
    ContentValues toValues(IssueInfo issueInfo);

    Intent buildIssueArchivedIntent(IssueInfo issueInfo);

    Intent buildIssuesDeletedIntent(List<PPIssue> issues);

    String[] getColumnNames();

    /**
     * returns the SQL sentence to create the  cache database layout
     *
     * @return String with SQL needed to create
     */
    String getCreateSql();

    /**
     * Must bring a table at oldVersion to the same columns that getCreateSql creates for a fresh
     * install.
     */
    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
