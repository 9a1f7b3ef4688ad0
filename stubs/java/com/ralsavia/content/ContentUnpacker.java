/*
 * Stand-in for the maker's PDF engine (the readers' content unpacker / content manager). It opens
 * PDF parts with Apache PDFBox: page sizes, rendering, text extraction and search. Pages are drawn
 * through java.awt (there under Robolectric's JVM); where that can't be had a page comes back plain
 * white at the size asked. Page numbers count from 0 inside the open part; page units are points.
 */
package com.ralsavia.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import com.ralsavia.pdf.TextExtractionCallback;
import com.ralsavia.search.SearchResult;
import com.ralsavia.search.SearchResultListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContentUnpacker {
    private static final String TAG = "ContentUnpacker";
    private static ContentUnpacker instance;

    private PDDocument document;
    private String documentId;
    private int nextRequestId;

    /** One engine for the app; PDFBox needs no context. */
    public static synchronized ContentUnpacker getInstance(Context context) {
        if (instance == null) {
            instance = new ContentUnpacker();
        }
        return instance;
    }

    /**
     * Opens a part under id in place of the open one, reading the stream whole and closing it.
     * The flag isn't used: the one open document serves rendering and text alike.
     */
    public synchronized boolean openDocument(InputStream in, String id, boolean forText) {
        closeDocument();
        try {
            document = load(in);
            documentId = id;
            return true;
        } catch (IOException e) {
            Log.w(TAG, "openDocument " + id, e);
            return false;
        }
    }

    public synchronized boolean hasOpenDocument() {
        return document != null;
    }

    public synchronized boolean isDocumentOpen(String id) {
        return document != null && id != null && id.equals(documentId);
    }

    public boolean isCurrentFile(String id) {
        return isDocumentOpen(id);
    }

    public synchronized void closeDocument() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                Log.w(TAG, "closeDocument", e);
            }
            document = null;
            documentId = null;
        }
    }

    public void release() {
        closeDocument();
    }

    public boolean isReleased() {
        return !hasOpenDocument();
    }

    /** The page as shown (after its rotation), from 0, 0, in points; null past the last page. */
    public synchronized RectF getPageSize(int page) {
        return page < document.getNumberOfPages() ? pageBox(document, page) : null;
    }

    public RectF getPageRect(int page) {
        return getPageSize(page);
    }

    /** The whole page drawn into width x height pixels. The ids only name the issue. */
    public synchronized Bitmap renderPage(int width, int height, int page, Object issueId, Object publicationId) {
        RectF box = pageBox(document, page);
        return draw(document, page, width / box.width(), height / box.height(), 0, 0, width, height);
    }

    /** The page region sRect (points) drawn into vWidth x vHeight pixels; zoom is points per pixel. */
    public synchronized Bitmap renderRegion(float vWidth, float vHeight, RectF sRect, int page, Object issueId,
            Object publicationId, double zoom) {
        float scale = (float) (1 / zoom);
        return draw(document, page, scale, scale, sRect.left * scale, sRect.top * scale,
                Math.round(vWidth), Math.round(vHeight));
    }

    /** Page index (from 1) of the PDF in the stream at one pixel a point, cut to rect if one is given. */
    public Bitmap renderImage(String path, Rect rect, boolean zoomed, InputStream in, int index) {
        return renderStream(path, null, rect, in, index);
    }

    /** Page index (from 1) of the PDF in the stream scaled to size, cut to rect (pixels of size) if given. */
    public Bitmap renderScaledImage(String path, Point size, Rect rect, boolean zoomed, InputStream in, int index) {
        return renderStream(path, size, rect, in, index);
    }

    private static Bitmap renderStream(String path, Point size, Rect rect, InputStream in, int index) {
        try (PDDocument doc = load(in)) {
            RectF box = pageBox(doc, index - 1);
            float sx = size == null ? 1 : size.x / box.width();
            float sy = size == null ? 1 : size.y / box.height();
            Rect cut = rect != null && !rect.isEmpty() ? rect
                    : new Rect(0, 0, Math.round(box.width() * sx), Math.round(box.height() * sy));
            return draw(doc, index - 1, sx, sy, cut.left, cut.top, cut.width(), cut.height());
        } catch (IOException e) {
            Log.w(TAG, "render " + path, e);
            return null;
        }
    }

    /** The text inside rect (points) of a page of the open part, given to the callback at once. */
    public void extractText(int page, RectF rect, boolean words, TextExtractionCallback callback) {
        ArrayList<Rect> rects = new ArrayList<Rect>();
        String text = select(page, rect, rects);
        callback.onTextExtracted(text, rects, nextRequestId++);
    }

    /** As extractText, worked out on its own thread and answered through the handler. */
    public void extractTextWithHandler(final int page, final RectF rect, boolean words, final Handler handler,
            final TextExtractionCallback callback) {
        final int requestId = nextRequestId++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Rect> rects = new ArrayList<Rect>();
                final String text = select(page, rect, rects);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTextExtracted(text, rects, requestId);
                    }
                });
            }
        }).start();
    }

    /** The characters whose middle lies in rect, in reading order; one box per line into rects. */
    private synchronized String select(int page, RectF rect, List<Rect> rects) {
        StringBuilder text = new StringBuilder();
        if (document == null) {
            return "";
        }
        try {
            PageText pageText = new PageText(document, page);
            RectF line = null;
            for (int i = 0; i < pageText.boxes.size(); i++) {
                RectF box = pageText.boxes.get(i);
                if (box == null) {
                    if (text.length() > 0 && !Character.isWhitespace(text.charAt(text.length() - 1))) {
                        text.append(' ');
                    }
                    line = null;
                } else if (rect.contains(box.centerX(), box.centerY())) {
                    text.append(pageText.text.charAt(i));
                    if (line == null || box.top >= line.bottom || box.bottom <= line.top) {
                        line = new RectF(box);
                        rects.add(new Rect());
                    } else {
                        line.union(box);
                    }
                    line.roundOut(rects.get(rects.size() - 1));
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "extractText " + page, e);
        }
        return text.toString().trim();
    }

    /**
     * Searches every page of the PDF in the stream on its own thread; the listener hears through
     * the handler of each hit (case ignored), of each page done, and of the end.
     */
    public void search(final Handler handler, final Long searchId, final InputStream stream, final String query,
            final SearchResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String needle = query.toLowerCase(Locale.ROOT);
                try (PDDocument doc = load(stream)) {
                    for (int page = 0; page < doc.getNumberOfPages(); page++) {
                        final int part = page;
                        PageText pageText = new PageText(doc, page);
                        String text = pageText.text.toString();
                        String lower = text.toLowerCase(Locale.ROOT);
                        for (int at = lower.indexOf(needle); !needle.isEmpty() && at >= 0;
                                at = lower.indexOf(needle, at + needle.length())) {
                            String around = text.substring(Math.max(0, at - 40),
                                    Math.min(text.length(), at + needle.length() + 40)).replace('\n', ' ').trim();
                            final SearchResult result = new SearchResult(around, query,
                                    pageText.bounds(at, at + needle.length()));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(result, searchId, part);
                                }
                            });
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPageSearched(searchId, part);
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.w(TAG, "search", e);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSearchComplete(searchId);
                    }
                });
            }
        }).start();
    }

    private static PDDocument load(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no stream");
        }
        try {
            return PDDocument.load(in);
        } finally {
            in.close();
        }
    }

    /** A page's box as shown (after its rotation), from 0, 0, in points. */
    private static RectF pageBox(PDDocument doc, int page) {
        PDPage pdPage = doc.getPage(page);
        PDRectangle box = pdPage.getCropBox();
        boolean turned = pdPage.getRotation() % 180 != 0;
        return new RectF(0, 0, turned ? box.getHeight() : box.getWidth(), turned ? box.getWidth() : box.getHeight());
    }

    /**
     * Draws a page at sx, sy pixels a point into a w x h bitmap whose top-left is left, top (pixels
     * of the scaled page). Without java.awt, or for a page PDFBox can't draw, the bitmap is plain white.
     */
    private static Bitmap draw(PDDocument doc, int page, float sx, float sy, float left, float top, int w, int h) {
        w = Math.max(w, 1);
        h = Math.max(h, 1);
        try {
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setBackground(java.awt.Color.WHITE); // PDFBox clears the page with it
            g.clearRect(0, 0, w, h);
            g.translate(-left, -top);
            new PDFRenderer(doc).renderPageToGraphics(page, g, sx, sy);
            g.dispose();
            return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
        } catch (IOException | RuntimeException | LinkageError e) {
            Log.w(TAG, "draw " + page + ": plain page", e);
            Bitmap plain = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            plain.eraseColor(Color.WHITE);
            return plain;
        }
    }

    /** One page's text with a box (points) for each character; null boxes for the breaks PDFBox adds. */
    private static final class PageText extends PDFTextStripper {
        final StringBuilder text = new StringBuilder();
        final List<RectF> boxes = new ArrayList<RectF>();

        PageText(PDDocument doc, int page) throws IOException {
            setSortByPosition(true);
            setStartPage(page + 1);
            setEndPage(page + 1);
            writeText(doc, new StringWriter());
        }

        @Override
        protected void writeString(String string, List<TextPosition> positions) {
            for (TextPosition p : positions) {
                RectF box = new RectF(p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir(),
                        p.getXDirAdj() + p.getWidthDirAdj(), p.getYDirAdj());
                for (int i = 0; i < p.getUnicode().length(); i++) {
                    text.append(p.getUnicode().charAt(i));
                    boxes.add(box);
                }
            }
        }

        @Override
        protected void writeWordSeparator() {
            text.append(' ');
            boxes.add(null);
        }

        @Override
        protected void writeLineSeparator() {
            text.append('\n');
            boxes.add(null);
        }

        /** The union of the boxes of the characters from start to end. */
        RectF bounds(int start, int end) {
            RectF all = new RectF();
            for (int i = start; i < end && i < boxes.size(); i++) {
                if (boxes.get(i) != null) {
                    all.union(boxes.get(i));
                }
            }
            return all;
        }
    }
}
