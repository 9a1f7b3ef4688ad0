package com.ralsavia.hpubreader.hpub.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import com.facebook.Session;
import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.fragments.PageHistoryFragment;
import com.ralsavia.hpubreader.fragments.SelectionFragment2;
import com.ralsavia.hpubreader.hpub.view.fragment.HpubPageGridFragment;
import com.ralsavia.hpubreader.hpub.view.fragment.HpubPagesFragment;
import com.ralsavia.hpubreader.parser.BookJsonParser;
import com.ralsavia.hpubreader.parser.exception.ParseException;
import com.ralsavia.hpubreader.reader.activity.ReaderActivity;
import com.ralsavia.hpubreader.reader.errors.ParseException2;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.util.cache.CacheManager;

import java.io.FileNotFoundException;

/**
 * The HPUB reader: the issue's unpacked book (book.json and its HTML pages) lives in the folder
 * the cache gives for the issue, the one DownloadFragment downloads it to.
 */
public class HpubReaderActivity extends ReaderActivity {

    private String bookDir;

    public static Intent createIntent(Context context, String publicationId, String issueId, int pageNumber,
                                      String coverImageUri) {
        return createIntent(context, HpubReaderActivity.class, publicationId, issueId, pageNumber, coverImageUri);
    }

    /**
     * A missing book.json fails (the download screen follows); one that can't be parsed throws.
     */
    @Override
    public void loadIssueWithCallback(LoadCallback callback) throws ParseException2 {
        bookDir = CacheManager.getInstance().getIssueDirectory(issue);
        try {
            BookJsonParser.read(bookDir);
        } catch (FileNotFoundException e) {
            callback.onFailed();
            return;
        } catch (ParseException e) {
            throw new ParseException2(e);
        }
        callback.onLoaded();
    }

    /** The menu's share item shares the issue; the reader handles its other items. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            shareIssue();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The Facebook session hears a sign-in's result first, as in the other readers. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public PageHistoryFragment createContentFragment() {
        HpubPagesFragment fragment = new HpubPagesFragment();
        fragment.setArguments(HpubPagesFragment.args(publicationId, issueId, pageNumber, bookDir));
        return fragment;
    }

    @Override
    public SelectionFragment2 createBookmarkFragment() {
        return HpubPageGridFragment.newInstance(HpubPagesFragment.args(publicationId, issueId, pageNumber, bookDir));
    }

    @Override
    public String getPublicationId() {
        return publicationId;
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    /**
     * Asks whether to take a newer version of the issue: "No" stores the refused version under the
     * key, "Yes" forgets the refusal, drops the issue from the archive and loads it again, which
     * downloads it anew.
     */
    @Override
    public void applyUpdate(final String key, final String remoteVersion, final SharedPreferences sp, String folder,
                            String issueName, Boolean updateNow) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    sp.edit().remove(key).apply();
                    issueLoader.removeIssue(publicationId, issueId);
                    loadIssue();
                } else {
                    sp.edit().putString(key, remoteVersion).apply();
                }
            }
        };
        new AlertDialog.Builder(this)
                .setTitle(AppResources.StringResources.sp_republish_title)
                .setMessage(AppResources.StringResources.sp_republish_message)
                .setPositiveButton(AppResources.StringResources.sp_yes, answer)
                .setNegativeButton(AppResources.StringResources.sp_no, answer)
                .show();
    }
}
