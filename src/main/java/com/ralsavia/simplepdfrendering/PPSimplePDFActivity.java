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

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

/**
 * The simple PDF viewer: shows the pages of a PDF file one under another at the list's width, each
 * drawn by the PDF engine (ContentUnpacker) as it comes into view.
 */
public class PPSimplePDFActivity extends Activity {
    private static final String EXTRA_PATH = "path";
    private PDDocument document;

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, PPSimplePDFActivity.class).putExtra(EXTRA_PATH, path);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            document = PDDocument.load(new File(getIntent().getStringExtra(EXTRA_PATH)));
        } catch (IOException e) {
            Log.w("PPSimplePDFActivity", "cannot open " + getIntent().getStringExtra(EXTRA_PATH), e);
            finish();
            return;
        }
        ListView pages = new ListView(this);
        pages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return document.getNumberOfPages();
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
                page.setAdjustViewBounds(true);
                RectF box = ContentUnpacker.pageBox(document, position);
                float scale = Math.max(parent.getWidth(), 1) / box.width();
                page.setImageBitmap(ContentUnpacker.draw(document, position, scale, scale, 0, 0,
                        Math.round(box.width() * scale), Math.round(box.height() * scale)));
                return page;
            }
        });
        setContentView(pages);
    }

    @Override
    protected void onDestroy() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                Log.w("PPSimplePDFActivity", "close", e);
            }
        }
        super.onDestroy();
    }
}
