/*
 * Extends the metadata table with publishedOn and issuePreview columns, which a version-6 upgrade
 * adds to older tables. Every method delegates to MetadataArchiveSchema first and appends these
 * two, so the base, metadata and preview columns stay in one order.
 */
package com.ralsavia.reader.model.archive;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralsavia.reader.model.IssueInfo;

/**
 * Archive that adds support to Metadata and Preview
 */
class PreviewArchiveSchema extends MetadataArchiveSchema {
    private final int version = 6;

    PreviewArchiveSchema(LocalIssueArchive settings) {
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
                "metadataUrl text not null, " +
                "publishedOn text not null, " +
                "issuePreview integer not null default 0" +
                ");";
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 4, for example, runs the parent's version-5 metadataUrl step
        // before this step, so all columns exist afterwards.
        super.upgrade(db, oldVersion, newVersion);
        if (oldVersion < 6) {
            // Existing rows get an empty publishedOn and an issuePreview of 0.
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN publishedOn TEXT NOT NULL DEFAULT '' ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issuePreview INTEGER not null default 0");
        }
    }

    @Override
    public ContentValues toValues(IssueInfo issueInfo) {
        ContentValues values = super.toValues(issueInfo);
        values.put("publishedOn", issueInfo.getPublishedOn());
        // Stored in the integer issuePreview column, whose default is 0.
        values.put("issuePreview", issueInfo.isPreview());
        return values;
    }

    @Override
    public String[] getColumnNames() {
        String[] columnNames = super.getColumnNames();
        // Two extra slots: with the parent's eight names at indices 0 to 7, publishedOn lands at 8
        // and issuePreview at 9, ten names in all.
        String[] result = new String[columnNames.length + 2];
        System.arraycopy(columnNames, 0, result, 0, columnNames.length);

        int i = columnNames.length;
        result[i++] = "publishedOn";
        result[i]   = "issuePreview";

        return result;
    }

    @Override
    public Intent buildIssueArchivedIntent(IssueInfo issueInfo) {
        Intent intent = super.buildIssueArchivedIntent(issueInfo);
        intent.putExtra("publishedOn", issueInfo.getPublishedOn());
        intent.putExtra("issuePreview", issueInfo.isPreview());
        return intent;
    }
}
