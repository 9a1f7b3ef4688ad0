/*
 * Callback notified with the advertising manager after an update.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.advertising.AdvManager;

public interface ResultListener {

    public void onUpdate(AdvManager advManager);

}
