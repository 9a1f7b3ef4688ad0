/*
 * A PPTextView that offers only the inflation constructor (context and attributes).
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;

public class PPTextView2 extends PPTextView {

    public PPTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
