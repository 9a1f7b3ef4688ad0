package com.ralsavia.reader.activity.folioreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.widget.ImageView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.search.SearchResult;

import java.io.IOException;

/**
 * 
 * Class holding rendered view information for a search result list element
 *
 */
public class SearchResultHolder {
	PPTextView resultText;
	ImageView pageImage;
	PPTextView pageNumber;
	
	/**
	 * -1 means nothing is bound yet, so the first bind always runs.
	 */
	int currentPosition = -1;

	SearchResult currentResult;

	Context context;
	
	public SearchResultHolder(final Context context) {
		this.context = context;
	}
	
	public void bindResult(SearchResult result, Integer position) {
		// Rebinding is keyed on position and result. The same result at the same position keeps
		// its text and does not reload the thumbnail.
		if (this.currentPosition != position || this.currentResult != result) {
			this.currentPosition = position;
			this.currentResult = result;
			
			// Modify search result text highlighting searched terms:
			final int startSearchedWord = result.getText().toLowerCase().indexOf(result.getSearchedWord().toLowerCase());
			final int endSearchedWord = startSearchedWord + result.getSearchedWord().length();
			final SpannableString resultStr = new SpannableString(result.getText());
			final BackgroundColorSpan span = new BackgroundColorSpan(context.getResources().getColor(AppResources.Color2.search_word_found));
			resultStr.setSpan(span, startSearchedWord, endSearchedWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.resultText.setText(resultStr);
				
			// set in page number textview page number where result was found
			this.pageNumber.setText("" + result.getPageNumber());
			
			// create corresponding thumbnail
			this.pageImage.setImageBitmap(null);
			// The loader remembers the position it was started for, so a late result cannot reach
			// a row that has moved on.
			new SearchBitmapLoader(position).execute(result.getThumbnailUri());
			
		}		
	}
	
	/**
	 * Decodes the page thumbnail off the UI thread. The result is applied only if the holder still
	 * shows the same position.
	 */
	class SearchBitmapLoader extends AsyncTask<Uri, Void, Bitmap> {
		
		private Integer position;

		private final SearchResult result = SearchResultHolder.this.currentResult;
		
		public SearchBitmapLoader(int position) {
			this.position = position;
		}
		
		@Override
		protected Bitmap doInBackground(final Uri... uris) {
			Bitmap bitmap = null; 
			try {
				bitmap  = MediaStore.Images.Media.getBitmap(SearchResultHolder.this.context.getContentResolver(), uris[0]);
			} catch (IOException e) {}
			return bitmap;
		}

		@Override
		protected void onPostExecute(final Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// Compares values, because the int side unboxes the Integer.
			if (this.position == SearchResultHolder.this.currentPosition
					&& this.result == SearchResultHolder.this.currentResult) {
				SearchResultHolder.this.pageImage.setImageBitmap(bitmap);
			}
		}
	}
	

}
