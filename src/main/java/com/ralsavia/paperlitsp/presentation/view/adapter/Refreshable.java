/*
 * Callback set on an adapter through setRefreshListener; refresh takes no arguments.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

public interface Refreshable {
    void refresh();
}
