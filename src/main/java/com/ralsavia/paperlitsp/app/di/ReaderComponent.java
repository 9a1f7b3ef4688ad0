/*
 * Reader component type; declares nothing itself, its methods come from ContentListener.
 */
package com.ralsavia.paperlitsp.app.di;

import com.ralsavia.hpubreader.ContentListener;

public interface ReaderComponent extends ContentListener {

}
