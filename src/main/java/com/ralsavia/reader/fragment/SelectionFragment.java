/*
 * Handles text selected on a reader page. Text found under the selected screen area becomes
 * "selection" annotations on that page, and a dialog then offers to copy it, search for it on the
 * web or cancel. The base class's extraction callback completes when the dialog is dismissed, or
 * at once when no text is found. The annotation count is saved on dismiss. While a selection is
 * shown, the options menu swaps in a tinted select-tool icon.
 */
package com.ralsavia.reader.fragment;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ralsavia.pdf.TextExtractionCallback;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.TextAlignment;
import com.ralsavia.reader.model.issue.Hyperlink;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;

public class SelectionFragment extends BaseSelectionFragment {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The icon is replaced only while a selection is visible and a menu exists; a null icon
		// leaves the menu item unchanged.
		if (isSelectionVisible() && menu != null) {
			// change menu icon
			BitmapDrawable icon = typefaceLoader.loadIcon("toolbar_icon_select_tool", 24, readerModel.getTintColor());
			if (icon != null) {
				MenuItem item = menu.findItem(AppResources.ViewIds.edit_option_menu);
				item.setIcon(buildHighlightDrawable(icon, readerModel.getTintColor()));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this flag, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}

	private void saveAnnotations(ArrayList<Hyperlink> links, int pageNumber) {
		Logger.trace();
		getReaderActivity().getIssue().getPage(pageNumber).setAnnotations(links);
	}

	private void saveAnnotationCount(ArrayList<Hyperlink> links, int pageNumber) {
		Logger.trace();
		getReaderActivity().getIssue().getPage(pageNumber).setAnnotationCount(links.size());
	}

	/**
	 * Only the screen rectangle is used for extraction; the rect argument is not read.
	 */
	@Override
	void onExtractionResult(Rect rect, RectF screenRect, ExtractionCallback callback) {
		// text extraction
		requestTextForPage(screenRect, new SelectionFragment.SelectionCallback(callback));
	}

	private class SelectionCallback implements TextExtractionCallback {

		ExtractionCallback callback;

		SelectionCallback(ExtractionCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onTextExtracted(final String text, final ArrayList<Rect> rects, int requestId) {
			Logger.debug("Extraction completed. Rect extracted: " + rects.size() + " Text: " + text);

			// Empty or null text ends the selection at once, with no annotations and no dialog.
			// Otherwise the annotations are saved on page getPartIndex() + 1, because pages are
			// 1-based. The refresh follows so they are drawn, and then the dialog opens.
			if (TextUtils.isEmpty(text)) {
				clearSelectionRect();
				getReaderActivity().refreshIssue();
				callback.onComplete();
			} else {

				// build the annotations list
				final ArrayList<Hyperlink> annotations = createAnnotations(rects);

				// save annotations into the page
				saveAnnotations(annotations, getPartIndex() + 1);

				// refresh issue to show new annotations
				getReaderActivity().refreshIssue();

				// clear current selection rect
				clearSelectionRect();

				// show menu for actions
				showSelectionMenu(text, annotations, callback);

			}

		}
	}

	/**
	 * Build the list of selection annotations from the extracted rects.
	 */
	private ArrayList<Hyperlink> createAnnotations(ArrayList<Rect> rects) {
		
		Logger.trace();
		
		Logger.debug("Creating annotations from " + rects.size() + " rects");
		
		// create a list ready to hold all rects
		ArrayList<Hyperlink> anns = new ArrayList<Hyperlink>(rects.size());

		// One annotation with the "selection" type is made per extracted rect, so an empty rect
		// list gives no annotations.
		for (int i = 0; i < rects.size(); i++) {
			Hyperlink a = new Hyperlink(rects.get(i), null, null, null, "selection",
					null, 1, true, false, TextAlignment.CENTER);
			anns.add(a);
		}

		return anns;
		
	}

	/*
	 * This method shows the menu to user and give some functionality to the options.
	 */
	private void showSelectionMenu(final String text, final ArrayList<Hyperlink> annotations, final ExtractionCallback callback) {

		View dialogView = View.inflate(getReaderActivity(), AppResources.LayoutIds.copy_share_search_layout, null);

		// build and show the dialog
		final AlertDialog dialog = new AlertDialog.Builder(getReaderActivity()).setCancelable(true).setView(dialogView).show();

		// Every way of closing the dialog ends here, whether a button or a cancel, so each one
		// saves the count and completes the callback.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				// save the annotation count
				saveAnnotationCount(annotations, getPartIndex() + 1);

				getReaderActivity().refreshIssue();

				// start a new selection
				callback.onComplete();

			}
		});

		// set callbacks based on actions
		View copy = dialogView.findViewById(AppResources.ViewIds.tv_dialog_copy);
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				copyToClipboard(text);
			}
		});
		View google = dialogView.findViewById(AppResources.ViewIds.tv_dialog_google);
		google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					// The web search intent carries the selected text as its query; if the
					// activity cannot be started, the error is only printed.
					Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
					intent.putExtra(SearchManager.QUERY, text);
					startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
		View cancel = dialogView.findViewById(AppResources.ViewIds.tv_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	private void copyToClipboard(String string) {
		ClipboardManager clipboard = (ClipboardManager) getReaderActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip is labelled with the app name, and a short toast confirms the copy.
		ClipData clip = ClipData.newPlainText(getString(AppResources.StringResources.app_name), string);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(getReaderActivity(), AppResources.StringResources.sp_text_copied, Toast.LENGTH_SHORT).show();
	}

	

}
