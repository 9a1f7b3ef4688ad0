/*
 * Callback that receives the URL of the navigation item the user selected.
 */
package com.ralsavia.reader.util.navigation;

public interface NavigationListener {
    void onNavigate(String url);
}
