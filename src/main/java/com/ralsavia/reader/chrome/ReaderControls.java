package com.ralsavia.reader.chrome;

/**
 * Interface to operate from the chrome on the reader.
 */

public interface ReaderControls {

    public void setPageReady(int index, boolean ready);

    public int getCurrentPageIndex();

    public void showProgress();
    public void hideProgress();

    /**
     * Lets the chrome receive the reader's touch events through its own gesture listener.
     */
    public void setTouchListener(GestureTouchListener touchListener);
}
