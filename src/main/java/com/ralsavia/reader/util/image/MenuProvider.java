/*
 * Factory for MenuBuilders, keyed by a menu source key and an optional indicator.
 */
package com.ralsavia.reader.util.image;

public interface MenuProvider {
    MenuBuilder createMenuBuilder(String menuSourceKey);

    MenuBuilder createMenuBuilder(String menuSourceKey, String indicator);
}
