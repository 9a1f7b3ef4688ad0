/*
 * Extends the base archive table with a metadataUrl column, adding it in the create statement, the
 * version-5 upgrade step, the row values, the projection and the archived-issue broadcast. Each
 * override calls the parent first, so the parent's columns and extras come before metadataUrl.
 */
package com.ralsavia.reader.model.archive;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralsavia.reader.model.IssueInfo;

/**
 * Archive that adds support to Metadata
 */
class MetadataArchiveSchema extends DownloadedIssuesSchema {
    private final int version = 5;

    MetadataArchiveSchema(LocalIssueArchive settings) {
        super(settings);
    }

    @Override
    public String getCreateSql() {
        return "create table downloadedIssues (" +
                "_id integer primary key autoincrement, " +
                "publicationId text not null, " +
                "issueId text not null, " +
                "publicationName text not null, " +
                "issueName text not null, " +
                "aspectRatio text not null default 0, " +
                "issueDownloadDate text not null, " +
                "issueType text not null, " +
                "metadataUrl text not null " +
                ");";
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The parent's steps run first so an old table reaches version 4 before the version-5
        // column is added; from version 2, for example, all three steps run in order.
        super.upgrade(db, oldVersion, newVersion);
        if (oldVersion < 5) {
            // Rows already stored get an empty string, which satisfies the not-null rule.
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN metadataUrl TEXT NOT NULL DEFAULT '' ");
        }
    }

    @Override
    public ContentValues toValues(IssueInfo issueInfo) {
        ContentValues values = super.toValues(issueInfo);
        values.put("metadataUrl", issueInfo.getMetadataUrl());
        return values;
    }

    @Override
    public String[] getColumnNames() {
        String[] columnNames = super.getColumnNames();
        // One extra slot: the parent's seven names are copied to indices 0 to 6, and metadataUrl
        // goes at index 7.
        String[] result = new String[columnNames.length + 1];
        System.arraycopy(columnNames, 0, result, 0, columnNames.length);
        result[columnNames.length] = "metadataUrl";
        return result;
    }

    @Override
    public Intent buildIssueArchivedIntent(IssueInfo issueInfo) {
        Intent intent = super.buildIssueArchivedIntent(issueInfo);
        intent.putExtra("archivedMetadataUrl", issueInfo.getMetadataUrl());
        return intent;
    }

}
