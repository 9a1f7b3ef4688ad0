/*
 * Runs the child actions of an actiongroup element as one action. The constructor builds the
 * children through Action.createAction. In the default SEQUENCE mode, doAction runs them one after
 * another on the injected host through an IterativeTask, starting each child only after the
 * previous child's perform has completed. In any other stack mode it starts all of them at once in
 * AsyncTasks and reports completion when a shared counter reaches zero. cancel passes on to every
 * child.
 */
package com.ralsavia.reader.model.folio.action;

import android.os.AsyncTask;

import com.ralsavia.reader.model.folio.FolioContainer;
import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.util.IterativeTask;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ActionGroup
 */
public class ActionGroup extends Action implements FolioContainer {
    private final PPIssueFolioData.StackMode mode;
    private final ArrayList<Action> children;

    public ActionGroup(OverlayData2 parent, Element xml) {
        super(parent, xml);
        // The type attribute picks the stack mode; when it is absent the group runs as a sequence.
        mode = FolioXmlUtils.getEnum(xml, "type", PPIssueFolioData.StackMode.SEQUENCE, PPIssueFolioData.StackMode.class); //$NON-NLS-1$
        this.children = new ArrayList<Action>();
        // Only the direct "action" and "actiongroup" children, in document order: a nested group
        // keeps its own actions, mode and loop count.
        NodeList actionElements = xml.getChildNodes();
        for (int i = 0; i < actionElements.getLength(); ++i) {
            String tag = actionElements.item(i).getNodeName();
            // Checking the node name first also limits the cast below to element nodes, since text
            // and comment nodes report names such as #text.
            if (!tag.equals("action") && !tag.equals("actiongroup")) { //$NON-NLS-1$ //$NON-NLS-2$
                continue;
            }
            Element actionElement = (Element) actionElements.item(i);
            // Children get the group's overlay as their parent, not the group, so a child with a
            // blank target resolves to that overlay. When createAction returns null, the child is
            // skipped.
            Action action = Action.createAction(parent, actionElement);
            if (action != null) {
                children.add(action);
            }
        }
    }

    @Override
    public List<? extends FolioItem> getChildren() {
        return children;
    }

    @Override
    protected void doAction(FolioListener listener) {
        if (children.size() > 0) {
            if (mode == PPIssueFolioData.StackMode.SEQUENCE) {
                new IterativeTask<FolioListener, Void>(host, listener, null) {

                    @Override
                    public boolean shouldContinue(int iterNum) {
                        // Stops once the index passes the last child: for three children, indexes
                        // 0, 1 and 2 run and index 3 ends the sequence.
                        return (children.size() > iterNum && children.get(iterNum) != null);
                    }

                    @Override
                    public void iterate(int index, Iteration callback) {
                        FolioListener thisListener = new FolioListener() {
                            @Override
                            public void onComplete() {
                                // The iteration callback is completed only when the child's whole
                                // perform, including its own loops, has finished, so children in a
                                // sequence never overlap.
                                if (callback != null) {
                                    callback.complete();
                                }
                            }
                        };

                        Action action = children.get(index);
                        action.perform(thisListener);
                    }
                }.advance();

            } else {
                // Any other mode starts every child at once, each in its own AsyncTask, and
                // completes once every child has completed.
                final AtomicInteger remaining = new AtomicInteger(children.size());
                // With three children the counter goes 3, 2, 1, 0, and only the third completion
                // reaches the group's listener. A null listener gives the children a null
                // listener, so nothing is counted.
                FolioListener childListener = listener == null ? null : new FolioListener() {
                    @Override
                    public void onComplete() {
                        if (remaining.decrementAndGet() == 0) {
                            listener.onComplete();
                        }
                    }
                };
                for (Action action : children) {
                    // todo: don't create a new async task for every one?
                    new ActionRunTask(action, childListener).execute();
                }
            }
        } else {
            // An empty group completes at once, so a sequence or loop waiting on it can move on.
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Nested groups pass the cancel on in turn, so cancelling the top group reaches every
        // action below it.
        for (Action action : children) {
            action.cancel();
        }
    }


    private class ActionRunTask extends AsyncTask<Void, Void, Void> {
        private final Action action;
        private final FolioListener listener;

        private ActionRunTask(Action action) {
            this(action, null);
        }

        private ActionRunTask(Action action, FolioListener listener) {
            this.action = action;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... ignored) {
            // perform starts the child's own IterativeTask from this background thread, and the
            // child's loop count still applies.
            action.perform(listener);
            return null;
        }
    }
}
