/*
 * Panel that hosts an ArchiveFragment child, found by the view id native_panel_archive inside the
 * inflated panel_archive layout, on a black background. Once the view is created, it gives the
 * child an ArchiveItemFactory as its view factory and reports the panel's current visibility. Each
 * visibility change sends a local broadcast carrying the visible flag to activate or deactivate
 * the archive, and when visible also a page-change broadcast stamped with the current time. On
 * resume, the child's content is refreshed only while the panel is visible. Most panel callbacks
 * are left empty.
 */
package com.ralsavia.reader.fragment.panel.archive;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.fragment.archive.ArchiveFragment;
import com.ralsavia.reader.fragment.panel.FragmentPosition;
import com.ralsavia.reader.model.PageSpec;

import java.util.ArrayList;
import java.util.List;

public class ArchivePanelFragment extends FragmentPosition {

	/**
	 * A one-element list built with double-brace initialization, so it is an anonymous ArrayList
	 * subclass that callers can still modify.
	 */
	public static final List<String> ARCHIVE_TAGS = new ArrayList<String>() {{
		add("newsstand-archive");
	}};

	public static ArchivePanelFragment newInstance(PageSpec page,
			int contentType, boolean isCurrentPanel) {
		ArchivePanelFragment af = new ArchivePanelFragment();

        // The page spec, content type and current-panel flag are handed to the base class's
        // initInstance along with the new fragment.
        initInstance(page, contentType, isCurrentPanel, af);

		return af;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(AppResources.LayoutIds.panel_archive, container, false);
		contentView.setBackgroundColor(Color.BLACK);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A hidden panel skips the refresh, so only the panel the user sees reloads its archive on
		// resume.
		if (isPanelVisible()) {
			Fragment frag = getChildFragmentManager().findFragmentById(
					AppResources.ViewIds.native_panel_archive);
			if (frag != null) {
				((ArchiveFragment) frag).refreshContent();
			}
		}
	}

	@Override
	public void onPanelShown() {

	}

	@Override
	public void onOverlayVisibilityChanged(boolean visible) {

	}


	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Precondition: the panel_archive layout must contain an ArchiveFragment with this id,
		// because the result is cast and used without a null check.
		Fragment frag = getChildFragmentManager().findFragmentById(
				AppResources.ViewIds.native_panel_archive);
		((ArchiveFragment) frag).setViewFactory(new ArchiveItemFactory(getActivity()));
        // Reporting the visibility right after creation means the child receives its activation
        // state before any later change.
        onVisibilityChanged(isPanelVisible());
	}

    @Override
    public void onVisibilityChanged(boolean visible) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Receivers listening for "ArchiveFragment.activateAction" read the boolean extra
        // "ArchiveFragment.activate" to learn whether the archive is shown.
        Intent intent = new Intent("ArchiveFragment.activateAction");
        intent.putExtra("ArchiveFragment.activate", visible);
        localBroadcastManager.sendBroadcast(intent);

        if (visible) {
            Intent currentPageIntent = new Intent("com.ralsavia.reader.util.home.internalPageChange");
            // The send time in milliseconds lets receivers tell when the page change was
            // announced.
            currentPageIntent.putExtra("bc_calling_time", System.currentTimeMillis());
            LocalBroadcastManager.getInstance(getActivity())
                    .sendBroadcast(currentPageIntent);
        }

        // The base class is told of the change only after both broadcasts are sent.
        super.onVisibilityChanged(visible);
    }

    @Override
	public void onActivityEvent(String eventTag) {

	}

	@Override
	public void onPanelEnter() {

	}

	@Override
	public void onPanelExit() {

	}

	@Override
	public void onPanelPause() {

	}

	@Override
	public void onPanelResume() {

	}

	@Override
	public void onPanelRelease() {

	}

	@Override
	public void onPanelScrolled(int position, float positionOffset,
			float positionOffsetPixels) {

	}

	@Override
	public void onPanelReset() {

	}
}
