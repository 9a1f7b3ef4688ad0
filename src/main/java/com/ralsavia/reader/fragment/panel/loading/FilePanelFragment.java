/*
 * Abstract panel that reads its settings from the page URL's query parameters and asks the base
 * class to load the cached directory named by the "path" parameter. When that directory arrives,
 * the file named by "filename" inside it is parsed with the "xpath" parameter into an IssueFile on
 * a background thread. Back on the UI thread, onContentModelLoaded runs only if parsing gave a
 * model. Subclasses supply the layout, the content checks and the reaction to the loaded model.
 */
package com.ralsavia.reader.fragment.panel.loading;

import android.net.Uri;
import android.os.AsyncTask;

import com.ralsavia.reader.model.content.IssueFile;

import java.io.File;

/**
 * Panel that loads its content from a file inside the cached directory.
 */
public abstract class FilePanelFragment extends LoadingPanelFragment {

    private String xpath;
    private File directory;
    private IssueFile contentModel;
    private String fileName;
    private String host;
    private String sectionId;

    @Override
    public void onResume() {
        super.onResume();

        String contentKey = getPageUrl();
        Uri uri = Uri.parse(contentKey);

        String path = uri.getQueryParameter("path");
        xpath = uri.getQueryParameter("xpath");
        fileName = uri.getQueryParameter("filename");
        sectionId = uri.getQueryParameter("sectionId");
        host = uri.getHost();

        // Replaces the page URL that the base class set as the key in onAttach, so the cache
        // request made by startLoading uses only the path.
        setContentKey(path);

        startLoading();
    }

    @Override
    protected void onDirectoryLoaded(final File dir) {
        // The directory is stored before parsing starts, so getDirectory is already valid when
        // onContentModelLoaded runs.
        directory = dir;

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return loadContentModel(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onContentLoaded(result);
            }

            protected Void loadContentModel(Void... params) {
                // Runs off the UI thread; fileName and xpath are those read in the most recent
                // onResume.
                contentModel = IssueFile.parse(new File(dir, fileName), xpath);
                return null;
            }

            protected void onContentLoaded(Void result) {
                super.onPostExecute(result);
                // If no model was produced, nothing further happens and the subclass is not
                // notified.
                if (contentModel != null) {
                    onContentModelLoaded();
                }
            }

        }.execute();
    }

    @Override
    protected void onLoadFailed() {
    }

    protected abstract void onContentModelLoaded();

    protected abstract boolean hasContent();

    protected abstract int getLayoutResId();

    protected abstract boolean isCached();

    protected File getDirectory() {
        return this.directory;
    }

    protected IssueFile getContentModel() {
        return this.contentModel;
    }

    public String getUriHost() {
        return host;
    }

    public String getSectionId() {
        return sectionId;
    }


}
