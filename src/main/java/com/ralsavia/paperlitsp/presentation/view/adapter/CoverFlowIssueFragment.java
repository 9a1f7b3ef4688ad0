/*
 * Shows one cover image in a fragment. newInstance stores a layout resource id and an image
 * address in the arguments, onCreate reads both back, and onCreateView inflates that layout, binds
 * the image view and loads the address into it. The binding is released in onDestroyView, so
 * imageView is usable only between onCreateView and onDestroyView.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;

public class CoverFlowIssueFragment extends Fragment {

    @BindView(R.id.issue_list_element_cover_image)
    CachedApiUrlImageView imageView;

    private int layoutId;
    private String links;
    private Unbinder unbinder;

    public static CoverFlowIssueFragment newInstance(int layoutId, String links) {
        CoverFlowIssueFragment fragment = new CoverFlowIssueFragment();
        Bundle args = new Bundle();
        // Values travel in the arguments bundle so they are still there when the system re-creates
        // the fragment through its no-argument constructor.
        args.putInt("EXTRA_LAYOUT", layoutId);
        args.putString("EXTRA_LINKS", links);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = getArguments().getInt("EXTRA_LAYOUT");
        links = getArguments().getString("EXTRA_LINKS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutId must name a layout containing issue_list_element_cover_image; the binding is
        // optional, so without it imageView stays null and loadCoverImage cannot set the image.
        View v = inflater.inflate(layoutId, container, false);
        unbinder = ButterKnife.bind(this, v);
        loadCoverImage();
        return v;
    }

    private void loadCoverImage() {
        imageView.setImageURI(Uri.parse(links));
    }

    @Override
    public void onDestroyView() {
        // Releases the view fields before the view goes away; the unbinder set in onCreateView
        // must exist here.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
