package com.ralsavia.reader.fragment.panel.section.box;

/**
 * Keeps the boxes made while the page was hidden, by container, until it is shown.
 */
public interface BoxRegistry {
    void registerChild(int containerId, BoxFragment box);
}
