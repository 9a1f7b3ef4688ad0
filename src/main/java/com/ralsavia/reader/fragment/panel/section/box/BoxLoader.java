package com.ralsavia.reader.fragment.panel.section.box;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.ViewGroup;

import com.ralsavia.reader.model.content.IssueFile;

/**
 * Places a page's boxes one per run, posted on the page view so the page stays responsive: run n
 * puts box n into container n (tagged with the container id), or registers it while the page is
 * hidden. After the last container the host is told the boxes are ready.
 */
public class BoxLoader implements Runnable {

    private final BoxHost host;
    private final int[] containerIds;
    private final FragmentManager fragmentManager;
    private final IssueFile items;
    private final ViewGroup root;
    private final BoxItemFactory factory;
    private int next;

    /**
     * contentPath, the drawable cache, the gesture detector and the last flag (banner slot or
     * cached content) are the page's; the boxes themselves don't depend on them.
     */
    public BoxLoader(BoxHost host, int[] containerIds, FragmentManager fragmentManager, IssueFile items, ViewGroup root,
                     String contentPath, DrawableCache drawables, GestureDetectorCompat gestureDetector, BoxItemFactory factory,
                     boolean flag) {
        this.host = host;
        this.containerIds = containerIds;
        this.fragmentManager = fragmentManager;
        this.items = items;
        this.root = root;
        this.factory = factory;
    }

    @Override
    public void run() {
        if (!host.isAlive() || next >= containerIds.length) {
            return;
        }
        int index = next++;
        int containerId = containerIds[index];
        if (items != null && index < items.size() && root.findViewById(containerId) != null) {
            BoxFragment box = factory.create(items.get(index), host.getBoxForPage(containerId));
            if (box != null) {
                if (host.isPageVisible()) {
                    fragmentManager.beginTransaction().replace(containerId, box, String.valueOf(containerId)).commitAllowingStateLoss();
                } else if (host instanceof BoxRegistry) {
                    ((BoxRegistry) host).registerChild(containerId, box);
                }
            }
        }
        if (next == containerIds.length) {
            host.onBoxesReady();
        }
    }
}
