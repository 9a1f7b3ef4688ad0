/*
 * Opens the reader for a clicked row of the injected TocSelection. It shows a loading dialog,
 * parses the entry's URL into path segments, and decides whether to take the issue codes and start
 * page from the URL or from the entry's own fields. It then passes them to the injected
 * ShareListener.
 */
package com.ralsavia.paperlitsp.di;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.activity.folioreader.listener.ItemClickListener;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.dialog.LoadingDialogFragment;
import com.ralsavia.reader.model.toc.TocEntry;
import com.ralsavia.reader.model.toc.selection.TocSelection;

import java.util.List;

public class IssueListItemClickListener extends ItemClickListener {

    /**
     * Both fields are filled by FragmentInjector in the constructor, so they are set before any
     * click arrives.
     */
    ShareListener issueOpener;

    TocSelection issueList;

    public IssueListItemClickListener(ReaderAppApi readerApp) {
        super(readerApp);
        FragmentInjector.inject(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position,
                            long id) {
        Context context = view.getContext();
        // Clicks whose view context is not a FragmentActivity are ignored, and no dialog is shown
        // for them.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            LoadingDialogFragment dialog = new LoadingDialogFragment();
            dialog.show(activity.getSupportFragmentManager(), "loading_dialog");

            // position indexes the TocSelection's entries directly, so the adapter's row order
            // must match that list.
            TocEntry entry = issueList.getEntries().get(position);
            // The URL must have at least two path segments even when the entry's own fields are
            // used later, because get(1) runs before the branch.
            List<String> pathSegments = Uri.parse(entry.getUrl()).getPathSegments();
            String publicationCode = pathSegments.get(0);
            String issueCode = pathSegments.get(1);
            String accessType;
            int startingPosition;
            boolean readable;
            // Example: the path /pub/iss/12 gives publication pub, issue iss and start position
            // 12, with access "none" and readable false. A path of any other length keeps nothing
            // from the URL and takes every value from the entry.
            if (pathSegments.size() == 3) {
                // A non-numeric third segment throws NumberFormatException after the loading
                // dialog is already showing.
                startingPosition = Integer.parseInt(pathSegments.get(2));
                accessType = "none";
                readable = false;
            } else {
                publicationCode = entry.getPublicationCode();
                issueCode = entry.getIssueCode();
                accessType = entry.getAccessType();
                startingPosition = entry.getPosition();
                readable = entry.isFree();
            }
            // The remaining text arguments are passed as empty strings.
            issueOpener.openReader(
                    activity,
                    publicationCode,
                    issueCode,
                    "",
                    "",
                    accessType,
                    "",
                    "",
                    startingPosition,
                    readable);
        }
    }
}
