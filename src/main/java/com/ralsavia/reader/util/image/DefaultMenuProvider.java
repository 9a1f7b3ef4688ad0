/*
 * Supplies ConfigurableMenuBuilder instances, passing the menu key and the optional indicator
 * straight through as the key prefix and tag.
 */
package com.ralsavia.reader.util.image;

public class DefaultMenuProvider implements MenuProvider {

    @Override
    public MenuBuilder createMenuBuilder(String indicator) {
        return new ConfigurableMenuBuilder(indicator);
    }

    @Override
    public MenuBuilder createMenuBuilder(String menu, String indicator) {
        return new ConfigurableMenuBuilder(menu, indicator);
    }
}
