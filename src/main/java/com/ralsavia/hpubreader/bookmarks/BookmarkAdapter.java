/*
 * Shows the bookmark list from a TocSelection store in a RecyclerView and reports taps on a row.
 * The adapter keeps its own reference to the list returned by getBookmarks. Each row holder
 * remembers the index it was bound to, and a click looks that index up in the current list and
 * hands the entry to the listener given to the constructor. After the store changes, refreshData
 * must be called so the list is fetched again and every row is rebound.
 */
package com.ralsavia.hpubreader.bookmarks;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.reader.model.toc.TocEntry;
import com.ralsavia.reader.model.toc.TocList;
import com.ralsavia.reader.model.toc.store.TocSelection;

public class BookmarkAdapter extends RecyclerView.Adapter {

    public static final String TAG = BookmarkAdapter.class.getSimpleName();
    private OnBookmarkClickListener listener;

    /**
     * The constructor and refreshData read this store, and the rows show only what it returned at
     * the last of those calls.
     */
    TocSelection bookmarkStore;
    private TocList bookmarks;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBookmark((BookmarkViewHolder) holder, position);
    }

    public BookmarkAdapter(OnBookmarkClickListener listener) {
        this.listener = listener;
        bookmarkStore = new TocSelection();
        bookmarks = bookmarkStore.getBookmarks();
    }

    @Override
    public int getItemCount() {
        // The count comes from the list captured at construction or at the last refresh, so it
        // matches the positions used in bindBookmark and in the holder's click handler.
        return bookmarks.size();
    }

    public BookmarkViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_reader_bookmark_view, parent, false);
        return new BookmarkViewHolder(view);
    }

    /**
     * Fills one row from the entry at position. The cover is only set when the entry has a
     * non-empty cover URL, which is parsed as a Uri.
     */
    public void bindBookmark(BookmarkViewHolder holder, int position) {
        TocEntry bookmark = bookmarks.get(position);
        holder.position = position;
        holder.titleView.setText(bookmark.getTitle());
        holder.pageView.setText(bookmark.getPageNumber());
        String coverImage = bookmark.getCoverUrl();
        if (! TextUtils.isEmpty(coverImage)) {
            holder.coverView.setImageURI(Uri.parse(coverImage));
        }
        holder.dateView.setText(bookmark.getDate());
    }

    public void refreshData() {
        Log.d(TAG, "refreshData");
        bookmarks = bookmarkStore.getBookmarks();
        notifyDataSetChanged();
    }

    public class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView pageView;
        TextView dateView;
        ImageView coverView;
        int position;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.titleTv);
            pageView = (TextView)itemView.findViewById(R.id.page_number);
            dateView = (TextView)itemView.findViewById(R.id.dateAddedTv);
            coverView = (ImageView)itemView.findViewById(R.id.imageTv);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onBookmarkClicked(bookmarks.get(position));
        }

    }

    public interface OnBookmarkClickListener {
        void onBookmarkClicked(TocEntry entry);
    }
}
