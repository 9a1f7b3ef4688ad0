package com.ralsavia.reader.fragment.panel;

/**
 * Host of the newsstand panels that offers the structure update to a listener.
 */
public interface PanelFragmentHost {
    void setFragmentListener(PanelFragmentListener listener);
}
