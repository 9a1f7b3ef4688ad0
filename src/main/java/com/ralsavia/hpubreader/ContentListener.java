/*
 * Callback receiving a ReaderActivity, invoked by ParserRegistry.deliver.
 */
package com.ralsavia.hpubreader;

import com.ralsavia.hpubreader.reader.activity.ReaderActivity;

public interface ContentListener {

    void onContent(ReaderActivity readerActivity);

}
