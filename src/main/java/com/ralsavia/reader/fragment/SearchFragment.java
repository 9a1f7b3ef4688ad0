/*
 * Runs a full-text search over a downloaded issue one part at a time and lists the hits in a panel
 * that slides in from the right. startSearch clears old highlights and results and checks that
 * every part file is cached, then queues the parts and searches the first. Each completion adds
 * that part's page count to searchedPageCount and starts the next queued part, so hits map to
 * issue-wide page indexes. Each run is tagged with a timestamp in searchId, and callbacks from any
 * other run are dropped. Tapping a hit asks the side panel to show its page.
 */
package com.ralsavia.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.content.ContentUnpacker;
import com.ralsavia.search.SearchResult;
import com.ralsavia.search.SearchResultListener;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.folioreader.adapter.SearchResultAdapter;
import com.ralsavia.reader.activity.folioreader.listener.ItemClickListener;
import com.ralsavia.reader.model.IssuePart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.FontLoader;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.MessageDialog;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.cache.PageCache;
import com.ralsavia.reader.util.cache.StreamConsumer;
import com.ralsavia.reader.view.PPTextView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

	/*
	 * VIEWS
	 */
	private ListView resultsList;
	private LinearLayout rootLayout;
	private EditText searchEditText;
	private ProgressBar progressBar;
	private PPTextView noResultsView;

	/*
	 * UTILS
	 */
	ItemClickListener searchHelper;
	private final FontLoader themeHelper = new FontLoader();

	/*
	 * STATE
	 */
	private Long searchId = 0L;
	/**
	 * searchId, above, is 0 when no run is active and otherwise holds the start time in
	 * milliseconds, compared after unboxing. totalPages only feeds the progress log,
	 * searchedPageCount counts pages in parts already finished, and pendingParts holds parts still
	 * to search, taken from the front.
	 */
	private int totalPages;
	private int searchedPageCount;
	private ArrayList<IssuePart> pendingParts;
	private ContentUnpacker searchEngine = ContentUnpacker.getInstance(getActivity());
	private View footerView;

	/*
	 * CONSTANTS
	 */
	private static final Integer MAX_RESULTS = 100;

	/*
	 * DATA
	 */
	private List<SearchResult> results = new ArrayList<SearchResult>();
	private SearchResultAdapter resultsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootLayout = (LinearLayout) inflater.inflate(AppResources.LayoutIds.native_search, container, false);

		EventBus.register(this);

		AbstractReaderActivity activity = (AbstractReaderActivity) getActivity();
		searchHelper.setActivity(activity);

		themeHelper.applyColor(getResources(), "ui-panels-darkening-layer", AppResources.Color2.panels_darkening_layer, rootLayout);

		// prevent touching on sibling view when me is visible
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// tapping the empty space hides the search panel
		View sideSearchPrevent = rootLayout.findViewById(AppResources.ViewIds.reader_search_empty_space);
		sideSearchPrevent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearch();
			}
		});

		searchEditText = (EditText) rootLayout.findViewById(AppResources.ViewIds.search_edit_text);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action starts a search; any other action returns
				// false so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearch(searchEditText.getText().toString());
					handled = true;
				}
				return handled;
			}
		});

		ImageView closeButton = (ImageView) rootLayout.findViewById(AppResources.ViewIds.search_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSearch(true);
			}
		});

		resultsList = (ListView) rootLayout.findViewById(AppResources.ViewIds.search_list);
		resultsAdapter = new SearchResultAdapter(getActivity(), results);

		LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is added before setAdapter and starts hidden; startSearch shows it during a
		// run, and completion or clearSearch hides it again.
		footerView = inflater2.inflate(AppResources.LayoutIds.native_search_listview_footer, null, false);
		resultsList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		resultsList.setAdapter(resultsAdapter);
		noResultsView = (PPTextView) rootLayout.findViewById(AppResources.ViewIds.search_no_results);
		resultsList.setOnItemClickListener(itemClickListener);

		return rootLayout;

	}

	// ///////////////////////////////////////////////////////////////////
	// Custom behaviour and listeners
	// ///////////////////////////////////////////////////////////////////

	private void clearSearch(boolean clearSearchView) {
		// Resetting searchId to 0 makes every callback from an earlier run return early. Any
		// exception is swallowed, so a failing step skips only the steps after it. The footer is
		// hidden, not removed from the list.
		try {
			searchId = 0L;
			if (progressBar != null) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			if (clearSearchView) {
				searchEditText.setText("");
			}
			footerView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false at the first part whose cached file is missing; an issue with no parts counts
	 * as fully downloaded.
	 */
	private boolean allPartsDownloaded(PPIssue issue) {
		boolean allDownloaded = true;
		for (IssuePart part : issue.getParts()) {
			if (!PageCache.getInstance().getPartFile(part.getName()).exists()) {
				allDownloaded = false;
				break;
			}
		}
		return allDownloaded;
	}

	private void startSearch(String query) {

		AppUtils.hideKeyboard(getContext(), (ViewGroup) this.getView());
		// clear previous results
		results.clear();
		// Resetting visibility here undoes the empty-list state that a previous run with no hits
		// left behind.
		noResultsView.setVisibility(View.GONE);
		resultsList.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) rootLayout.findViewById(AppResources.ViewIds.search_progress_bar);

		// reset all pages before searching
		prepareParts();

		// init search state
		searchId = System.currentTimeMillis();
		// Counting restarts at zero so that hits in the first part map to issue pages from index
		// 0.
		searchedPageCount = 0;

		// get the current issue
		PPIssue issue = ((AbstractReaderActivity) getActivity()).getIssue();

		// Searching needs every part cached; otherwise only a dialog is shown and nothing is
		// queued.
		boolean searchAvailable = allPartsDownloaded(issue);
		if (!searchAvailable) {
			new MessageDialog(getActivity(), null, getActivity().getString(AppResources.StringResources.sp_search_avaiability_only_after_download), true, getActivity()
					.getString(AppResources.StringResources.sp_ok), null, null).show();
		} else {
			// show progress bar
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			// create queue of pending parts: it will generate one search per
			// part and it is possible
			// that the user ask to launch a new search while one is already in
			// progress
			pendingParts = new ArrayList<IssuePart>();
			// The part list is copied so the queue can shrink without changing the issue's own
			// list.
			pendingParts.addAll(issue.getParts());
			// total number of pages in the issue
			totalPages = issue.getPageCount();
			// get first part, other parts scheduling will be handled within the
			// callback delegate
			if (pendingParts.size() > 0) {
				searchInPart(pendingParts.remove(0), query);
			}

			// track search event
			AnalyticsManager.getInstance().trackSearchEvent(issue.getIssueId(), issue.getIssueTitle(), query);

		}
	}

	/**
	 * Launch the search process for the part specified.
	 */
	private void searchInPart(IssuePart part, final String searchQuery) {

		PageCache pageCache = PageCache.getInstance();
		// The handler wraps the main looper and is handed to the search engine together with the
		// listener that updates the views.
		final Handler handler = new Handler(getActivity().getMainLooper());

		final String partName = part.getName();

		File file = pageCache.getPartFile(partName);
		Logger.debug("SearchFragment.searchInPart - checking for " + file.getAbsolutePath());

		// Only a part whose cached file exists is opened; otherwise the method returns and no
		// callback starts the next queued part.
		if (file.exists()) {

			// partFirstPage holds the part's page count, which onSearchComplete adds to
			// searchedPageCount once this part finishes.
			final int partFirstPage = part.getPageCount();

			pageCache.openPartStream(partName, new StreamConsumer() {

				@Override
				public void onStreamReady(InputStream fileStream, String pageName) {

					// A null stream means opening failed; it is only logged, so no search starts
					// for this part.
					if (fileStream == null) {
						Log.d("ReaderApp", "SearchFragment.searchInPart - IOException");
					} else {
						searchStream(searchQuery, partFirstPage, searchEngine, fileStream, handler);
					}

				}
			});

		}

	}

	/**
	 * The current searchId is captured when the search starts and comes back in every callback.
	 * Each callback returns early unless that id still equals the field, so results from an
	 * abandoned run never reach the list.
	 */
	private void searchStream(String searchQuery, final int partFirstPage, ContentUnpacker contentUnpacker, InputStream stream, Handler handler) {

		// launch search
		contentUnpacker.search(handler, searchId, stream, searchQuery, new SearchResultListener() {

			@Override
			public void onResult(SearchResult result, Long searchId, int part) {
				// check if callback is coming from the current search
				if (searchId.longValue() != SearchFragment.this.searchId) {
					return;
				} else {
					// add result
					AbstractReaderActivity activity = ((AbstractReaderActivity) getActivity());

					// Example: with a 4-page first part finished, searchedPageCount is 4, so a hit
					// on index 2 of the second part gets pageIndex 6 and page number 7.
					int pageIndex = searchedPageCount + part;

					Uri pageHref = activity.getSidePanelHandler().getPageUri(pageIndex);
					// set page number on search result
					result.setPageNumber(searchedPageCount + part + 1); // human
															// readable
															// starts
															// from 1
															// while
															// internal
															// index
															// starts
															// from 0.
					result.setPageUri(pageHref);

					// add the new result to the list
					addResult(result);

					// highlight current result
					highlightResult(result);

					// reload if the result is on the current page
					if (activity.getSidePanel().getCurrentPage() == pageIndex) {
						// Only a hit on the page currently displayed triggers refreshIssue; other
						// pages are not refreshed here.
						activity.refreshIssue();
					}
				}
			}

			@Override
			public void onPageSearched(Long searchId, int part) {
				// check if callback is coming from the current search
				if (searchId.longValue() != SearchFragment.this.searchId) {
					return;
				} else {
					// Page numbers in this log are 1-based, like result page numbers.
					Logger.debug("SearchFragment.searchInPart - Page searched " + (searchedPageCount + part + 1) + " of " + totalPages);
				}

			}

			@Override
			public void onSearchComplete(Long searchId) {

				// check if callback is coming from the current search
				if (searchId.longValue() != SearchFragment.this.searchId) {
					return;
				} else {
					// part is completed
					searchedPageCount += partFirstPage;

					// Each finished part either chains the next queued part with the same query
					// or, when the queue is empty, ends the run by hiding the progress bar and
					// footer.
					if (pendingParts.size() > 0) {
						// launch a new search
						searchInPart(pendingParts.remove(0), searchQuery);
					} else {
						// search complete, hide progress bar
						if (progressBar != null) {
							progressBar.setVisibility(View.INVISIBLE);
						}
						footerView.setVisibility(View.GONE);
						// The empty message replaces the list only after the last part, so a hit
						// in any part keeps the list shown.
						if (results.size() == 0) {
							// if there are no results show the empty list
							// message
							noResultsView.setVisibility(View.VISIBLE);
							resultsList.setVisibility(View.GONE);
						}
					}
				}
			}
		});

	}

	private void highlightResult(SearchResult result) {

		PPIssue issue = ((AbstractReaderActivity) getActivity()).getIssue();

		// add highlight to page, result page is 1-based
		issue.getPage(result.getPageNumber()).addSearchHighlight(result.getHighlight());
	}

	private void prepareParts() {
		PPIssue issue = ((AbstractReaderActivity) getActivity()).getIssue();
		// Pages are addressed from 1 to getPageCount inclusive, matching the 1-based page numbers
		// in results.
		for (int i = 1; i <= issue.getPageCount(); i++) {
			issue.getPage(i).clearHighlights();
		}
	}

	private void addResult(SearchResult result) {
		results.add(result);
		resultsAdapter.notifyDataSetChanged();
		// Example: the 100th hit sets searchId to 0 through clearSearch(false), so later hits and
		// completions of this run are ignored while the query stays in the field.
		if (results.size() >= MAX_RESULTS) {
			// stop search if max results has been reached
			clearSearch(false);
		}
	}

	// ///////////////////////////////////////////////////////////////////
	// Listeners and adapters
	// ///////////////////////////////////////////////////////////////////
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Positions index straight into results, the same list the adapter displays.
			SearchResult result = results.get(position);
			((AbstractReaderActivity) getActivity()).getSidePanel().setPageReady(result.getPageNumber() - 1, true); // result
																								// page
																								// is
																								// 1-based
		}
	};

	// ///////////////////////////////////////////////////////////////////
	// Show / hide handling
	// ///////////////////////////////////////////////////////////////////
	public void showSearch() {

		// Layouts without a separate search view fall back to the root, and hideSearch and
		// isSearchVisible use the same rule.
		View searchView = rootLayout.findViewById(AppResources.ViewIds.reader_search_layout);
		if (null == searchView)
			searchView = rootLayout;

		View searchContainer = rootLayout.findViewById(AppResources.ViewIds.reader_search_container);
		searchView.setVisibility(View.VISIBLE);

		Animation slideIn = AnimationUtils.loadAnimation(getActivity(), AppResources.Anim.slide_in_from_right);
		searchContainer.startAnimation(slideIn);
	}

	public void hideSearch() {

		View searchView = rootLayout.findViewById(AppResources.ViewIds.reader_search_layout);
		if (null == searchView)
			searchView = rootLayout;

		// A panel that is already gone is not animated again, but the keyboard is hidden in every
		// case.
		if (searchView.getVisibility() != View.GONE) {
			final View hidden = searchView;
			View searchContainer = rootLayout.findViewById(AppResources.ViewIds.reader_search_container);

			Animation slideOut = AnimationUtils.loadAnimation(getActivity(), AppResources.Anim.slide_out_to_right);
			slideOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// The view stays visible until the slide-out ends, so the animation can be
					// seen.
					hidden.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			searchContainer.startAnimation(slideOut);
		}
		AppUtils.hideKeyboard(getContext(), (ViewGroup) this.getView());
	}

	public boolean isSearchVisible() {

		View searchView = rootLayout.findViewById(AppResources.ViewIds.reader_search_layout);
		if (null == searchView)
			searchView = rootLayout;

		// INVISIBLE counts as not visible here, the same as GONE.
		return (searchView.getVisibility() == View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		// Clearing the search id makes callbacks that arrive after destruction return before they
		// touch the views.
		clearSearch(true);
		super.onDestroy();
	}

}
