/*
 * Defines the base downloadedIssues table for the archive and maps an IssueInfo to its row values
 * and to the broadcast sent when an issue is archived. getCreateSql builds a fresh table, and
 * upgrade adds columns to an older one step by step. toValues and getColumnNames must name the
 * same columns those two produce. Subclasses extend each method by calling this one first and
 * appending their own columns or extras.
 */
package com.ralsavia.reader.model.archive;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic Archive Schema for downloaded issues. It doesn't support Metadata or Previews
 */
class DownloadedIssuesSchema implements ArchiveSchema, ArchiveEvents {
    /**
     * Supplies the date string used as the default for rows that existed before the download date
     * column was added.
     */
    LocalIssueArchive settings;

    DownloadedIssuesSchema(LocalIssueArchive settings) {
        this.settings = settings;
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
                "issueType text not null " +
                ");";
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each column is added in its own try, so a column that already exists, which makes SQLite
        // throw, is logged and skipped without stopping the other addition.
        if (oldVersion < 3) {
            try {
                db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN aspectRatio REAL NOT NULL DEFAULT 0");
            } catch (SQLiteException e) {
                Logger.log("Avoided SqliteException at onUpgrade from version" + oldVersion + " to " + newVersion + ". adding the aspect ratio");
            }
            try {
                // The default is the date at upgrade time, so rows already present get that date
                // rather than their real download date.
                db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issueDownloadDate TEXT DEFAULT '" + settings.currentDateString() + "' NOT NULL ");
            } catch (SQLiteException e) {
                Logger.log("Avoided SqliteException at onUpgrade from version" +  oldVersion + " to " + newVersion + ". adding the download date");
            }
        }
        if (oldVersion < 4) {
            // Unlike the steps above, this one isn't caught, so a failure here propagates out of
            // the upgrade; existing rows get type 'pdf'.
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issueType TEXT NOT NULL DEFAULT 'pdf'");
        }
    }

    @Override
    public ContentValues toValues(IssueInfo issueInfo) {
        // Keys are the column names; _id is left out so SQLite assigns it.
        ContentValues values = new ContentValues();
        values.put("publicationId", issueInfo.getPublicationId());
        values.put("issueId", issueInfo.getIssueId());
        values.put("publicationName", issueInfo.getPublicationName());
        values.put("issueName", issueInfo.getIssueName());
        values.put("aspectRatio", issueInfo.getAspectRatio());
        values.put("issueDownloadDate", issueInfo.getDownloadDate());
        values.put("issueType", issueInfo.getIssueType());
        return values;
    }

    @Override
    public String[] getColumnNames() {
        // This order sets the column order of queries that use this projection, not the order in
        // the create statement.
        return new String[] { "publicationName",
                                "issueName",
                                "issueId",
                                "publicationId",
                                "aspectRatio",
                                "issueDownloadDate",
                                "issueType"
        };
    }

    @Override
    public Intent buildIssueArchivedIntent(IssueInfo issueInfo) {
        // Listeners read these extra keys, which differ from the column names for the publication
        // id, date and type.
        Intent intent = new Intent("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED");
        intent.putExtra("issueId", issueInfo.getIssueId());
        intent.putExtra("issueName", issueInfo.getIssueName());
        intent.putExtra("pubblicationId", issueInfo.getPublicationId());
        intent.putExtra("publicationName", issueInfo.getPublicationName());
        intent.putExtra("aspectRatio", issueInfo.getAspectRatio());
        intent.putExtra("archivedDate", issueInfo.getDownloadDate());
        intent.putExtra("archivedType", issueInfo.getIssueType());
        return intent;
    }

    @Override
    public Intent buildIssuesDeletedIntent(List<PPIssue> issues) {
        Intent intent = new Intent("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED");
        // The raw cast requires the list to be an ArrayList at runtime, or it throws
        // ClassCastException; the issues travel as parcelable extras.
        intent.putParcelableArrayListExtra("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST", (ArrayList) issues);
        return intent;
    }

}
