package com.ralsavia.reader.fragment.archive;

/**
 * An archive row's model (an issue or a bookmark) with its selection state.
 */
public class ModelHolderFragment<T> implements ArchiveItem<T> {

    protected T model;
    private boolean selected;

    @Override
    public T getItem() {
        return model;
    }

    public T getIssue() {
        return model;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
