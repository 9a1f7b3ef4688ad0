/*
 * Declares one callback, onUpdate, which takes no arguments and returns nothing.
 */
package com.ralsavia.reader.fragment.panels.single;

public interface PanelListener {

	void onUpdate();
}
