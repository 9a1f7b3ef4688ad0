/*
 * Abstract base for fragments shown as tabs. Subclasses supply the titles, a toolbar publication
 * type, an item id, and the refresh, reload and updateTab behaviour. The IssueDetailsPresenter is
 * handed in from outside through setPresenter instead of being injected.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ralsavia.paperlitsp.presentation.presenter.IssueDetailsPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.activity.PublicationSelectionView;

public abstract class TabbedFragment extends Fragment {
    public static String tabTitleArg = "TabbedFragment.tabTitle";

    protected IssueDetailsPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike BaseFragment2, instances are not retained. A fragment recreated by the system
        // starts with a null presenter until setPresenter is called again.
        setRetainInstance(false);
    }

    public abstract String getTabTitle(ProductListView view, int position);

    public abstract String getTitle();

    public abstract PublicationSelectionView.PublicationType getToolbarConfig();

    public abstract long getItemId();

    public abstract void updateTab(String articleId,String componentId);

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public abstract void refreshContent();

    public void setPresenter(IssueDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    public abstract void reload();
}
