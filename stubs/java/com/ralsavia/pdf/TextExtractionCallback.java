/*
 * Stand-in for the PDF library's text extraction callback: the text found in a page region, one box
 * per line of it (page units), and the request's number.
 */
package com.ralsavia.pdf;

import android.graphics.Rect;

import java.util.ArrayList;

public interface TextExtractionCallback {
    void onTextExtracted(String text, ArrayList<Rect> rects, int requestId);
}
