/*
 * Opens the PDF file whose path arrives in the launching intent through the shared ContentUnpacker
 * engine, counts its pages, and shows them in a ListView whose adapter renders a page to a bitmap
 * each time the list asks for that row. start builds the intent, onCreate opens the document and
 * finishes the activity if that fails, and onDestroy closes the document.
 */
package com.ralsavia.simplepdfrendering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsavia.content.ContentUnpacker;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The simple PDF viewer: shows the pages of a PDF file one under another at the list's width, each
 * drawn by the PDF engine (ContentUnpacker) as it comes into view.
 */
public class PPSimplePDFActivity extends Activity {
    /**
     * Intent extra key for the file path: start writes it and onCreate reads it.
     */
    private static final String EXTRA_PATH = "path";
    private ContentUnpacker engine;
    /**
     * Counted once in onCreate, starting from zero, and returned by the adapter's getCount.
     */
    private int pageCount;

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, PPSimplePDFActivity.class).putExtra(EXTRA_PATH, path);
        // Starting an activity from a context that isn't an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        engine = ContentUnpacker.getInstance(this);
        boolean opened;
        try {
            // A file that can't be read throws an IOException, and that is handled the same way as
            // openDocument returning false.
            opened = engine.openDocument(new FileInputStream(path), path, false);
        } catch (IOException e) {
            opened = false;
        }
        if (!opened) {
            Log.w("PPSimplePDFActivity", "cannot open " + path);
            finish();
            return;
        }
        // Probes page indexes until getPageSize returns null: for a three-page document, indexes 0
        // to 2 give sizes and 3 gives null, which leaves pageCount at 3.
        while (engine.getPageSize(pageCount) != null) {
            pageCount++;
        }
        ListView pages = new ListView(this);
        pages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView page = convertView != null ? (ImageView) convertView : new ImageView(PPSimplePDFActivity.this);
                // Lets the ImageView take the bitmap's aspect ratio as its own height.
                page.setAdjustViewBounds(true);
                RectF size = engine.getPageSize(position);
                // The parent can still have zero width before layout, so the width is kept at
                // least 1.
                int width = Math.max(parent.getWidth(), 1);
                // The height keeps the page's aspect ratio: a 600 by 800 page at width 1080 gives
                // round(800 * 1080 / 600) = 1440.
                page.setImageBitmap(engine.renderPage(width, Math.round(size.height() * width / size.width()), position, null, null));
                return page;
            }
        });
        setContentView(pages);
    }

    @Override
    protected void onDestroy() {
        // This also runs after a failed open, because engine is assigned before openDocument is
        // called.
        if (engine != null) {
            engine.closeDocument();
        }
        super.onDestroy();
    }
}
