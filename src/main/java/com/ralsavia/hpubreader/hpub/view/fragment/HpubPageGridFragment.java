/*
 * Shows the pages of the issue's book as a four-column grid of numbered cells, built in code
 * without a layout file. The page count comes from reading book.json in issueDir through
 * HpubPagesFragment.readBook, so an unreadable book gives an empty grid. A tap hands the page's
 * index to listener5.
 */
package com.ralsavia.hpubreader.hpub.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.hpubreader.fragments.SelectionFragment2;

/**
 * The grid mode of the HPUB reader: one numbered cell per page of the book; a tap selects the
 * page.
 */
public class HpubPageGridFragment extends SelectionFragment2 {

    public static HpubPageGridFragment newInstance(Bundle args) {
        HpubPageGridFragment fragment = new HpubPageGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once when the view is made; the adapter captures this count and does not follow
        // later changes to the book.
        final int pageCount = HpubPagesFragment.readBook(issueDir).getContents().size();
        RecyclerView grid = new RecyclerView(getActivity());
        grid.setBackgroundColor(Color.WHITE);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView cell = new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                // Cells are plain TextViews with a minimum height, so each row stays tappable even
                // with short labels.
                cell.setMinHeight(160);
                cell.setTextColor(Color.BLACK);
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(String.valueOf(position + 1));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the cell's position at tap time and is
                        // zero-based: the cell labelled 1 reports index 0.
                        listener5.onPageSelected(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return pageCount;
            }
        });
        return grid;
    }
}
