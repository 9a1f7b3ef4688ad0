package com.ralsavia.reader.fragment.archive.adapter;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.ralsavia.reader.fragment.archive.controller.ArchiveItemController;

/**
 * The selection of the rows an archive list shows, one controller per bound position.
 */
public class SelectionHelper {

    private final SparseArray<ArchiveItemController> controllers = new SparseArray<ArchiveItemController>();

    public SelectionHelper(Fragment fragment) {
    }

    /** The controller now bound at the position replaces the one bound there before. */
    public void register(ArchiveItemController controller, int position) {
        controllers.put(position, controller);
        controller.setSelectionHelper(this);
    }

    public int countSelected() {
        int count = 0;
        for (int i = 0; i < controllers.size(); i++) {
            if (controllers.valueAt(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    public void clear() {
        toggleAll(false);
    }

    /** Selects or deselects every shown row; returns how many are selected. */
    public int toggleAll(boolean selected) {
        for (int i = 0; i < controllers.size(); i++) {
            controllers.valueAt(i).setSelected(selected);
        }
        return countSelected();
    }
}
