package com.ralsavia.reader.model.folio.action;

import android.text.TextUtils;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.IterativeTask;
import com.ralsavia.reader.view.folio.overlay.FolioListener;
import com.ralsavia.reader.worker.WorkerThread;

import org.w3c.dom.Element;

/**
 * Action
 */
public abstract class Action extends FolioItem {
    /**
     * Attribute name that subclasses read for their transition duration. An empty value makes
     * parseSeconds fall back to the target's own transition duration.
     */
    public final String transitionAttribute = "stateTransitionDuration"; //$NON-NLS-1$

    WorkerThread host;

    private final String target;
    private final int loopCount;

    public Action(FolioItem parent, Element element) {
        super(parent, element);
        this.target = element.getAttribute("target"); //$NON-NLS-1$
        this.loopCount = FolioXmlUtils.getInt(element, "loopCount", 1); //$NON-NLS-1$
        // Every action built from XML subscribes to the EventBus as soon as it is constructed.
        EventBus.register(this);
    }

    /**
     * Get target object for when this action is triggered.
     *
     * @return content stack item (by name)
     */
    public String getTarget() {
        return target;
    }

    /**
     * Factory method to create initial action for this control
     *
     * @param parent
     * @param xml
     * @return new Action subclass
     */
    public static Action createAction(OverlayData2 parent, Element xml) {
        // Elements tagged "actiongroup" become an ActionGroup. Every other element is dispatched
        // on its "selector" attribute. Enum.valueOf matches names exactly and case-sensitively. It
        // throws IllegalArgumentException for an empty or unlisted selector, so such XML fails
        // here rather than reaching the default branch.
        Action action;
        if (xml.getTagName().equals("actiongroup")) { //$NON-NLS-1$
            action = new ActionGroup(parent, xml);
        } else {
            String selector = xml.getAttribute("selector"); //$NON-NLS-1$
            ActionSelector actionType = ActionSelector.valueOf(selector);
            switch (actionType) {
                case start:
                    action = new StartAction(parent, xml);
                    break;
                case pause:
                    action = new PauseAction(parent, xml);
                    break;
                case reset:
                    action = new ResetAction(parent, xml);
                    break;
                case stop:
                    action = new StopAction(parent, xml);
                    break;
                case playslideshow:
                    action = new PlaySlideShowAction(parent, xml);
                    break;
                case nextstate:
                    action = new NextStateAction(parent, xml);
                    break;
                case prevstate:
                    action = new PrevStateAction(parent, xml);
                    break;
                case sleep:
                    action = new SleepAction(parent, xml);
                    break;
                case changestate:
                    action = new ChangeStateAction(parent, xml);
                    break;
                case set:
                    action = new SetAction(parent, xml);
                    break;
                default:
                    action = null;
                    parent.assertWithMessage(false, "Action.Create - unknown selector '" + selector + "'"); //$NON-NLS-1$
                    break;
            }
        }
        return action;
    }

    /**
     * A blank target means the parent item; otherwise the name is looked up in the content stack.
     * The result is null when the found item is not an OverlayData2, so callers must handle null.
     */
    protected OverlayData2 resolveTarget() {
        OverlayData2 result = null;
        if (FolioXmlUtils.isBlank(target)) {
            // if target is blank, use parent as the target
            try {
                result = (OverlayData2) this.getParent();
            } catch (ClassCastException ignore) {
                // Was not an OverlayData2; leave as null
            }
        } else {
            // try to resolve by name
            try {
                result = (OverlayData2) getContentStack().findByName(target);
            } catch (ClassCastException ignore) {
                // Was not an OverlayData2; leave as null
            }

        }
        return result;
    }

    /**
     * Performs this action, repeating it as many times as loopCount asks (forever for -1).
     */
    public final void perform(final FolioListener listener) {
        // host is the WorkerThread set by ActionMembersInjector.
        new IterativeTask<FolioListener, Void>(host, listener, null) {

            @Override
            public boolean shouldContinue(int iterNum) {
                // A loopCount of -1 loops forever. Zero or any other negative value runs no
                // iterations. Otherwise it continues while iterNum is below loopCount, and the
                // default of 1 gives a single run. The target is notified before each iteration
                // starts.
                boolean move = loopCount == -1 || (loopCount > 0 && iterNum < loopCount);
                if (move) {
                    OverlayData2 target = Action.this.resolveTarget();
                    if (target != null) {
                        target.onActionIteration(Action.this);
                    }
                }
                return move;
            }

            @Override
            public void iterate(int iterNum, Iteration callback) {
                // The next iteration is requested only when doAction reports completion through
                // this listener.
                FolioListener localListener = new FolioListener() {
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.complete();
                        }
                    }
                };
                doAction(localListener);
            }
        }.advance();
    }

    public void execute(FolioListener listener) {
        perform(listener);
    }

    /**
     * Called when the overlay of this action becomes active. Does nothing by default.
     */
    public void applyState(PPIssueFolioData.ContentVisibility state, boolean animated) {
    }

    /**
     * Halts an ongoing action. Does nothing by default;
     * subclasses can override this if they need to stop something.
     */
    public void cancel() {
    }

    /**
     * Parse the input to a float representing a number of seconds, using Float.parseFloat.
     *
     * @param inputValue the string to be converted; if empty, the target's transition duration is used.
     * @return the parsed value as a float.
     */
    protected float parseSeconds(String inputValue) {

        float result;
        if (!TextUtils.isEmpty(inputValue)) {
            // Float.parseFloat throws NumberFormatException for text that is not a number.
            result = Float.parseFloat(inputValue);
        } else {
            // An empty value needs a resolvable target. A null target here throws
            // NullPointerException.
            result = resolveTarget().getTransitionDuration();
        }
        return result;
    }

    /**
     * Parse the input as a number of seconds (see parseSeconds) and convert it to milliseconds.
     *
     * @param inputValue the string to be converted; if empty, the target's transition duration is used.
     * @return the value in milliseconds.
     */
    protected long parseMillis(String inputValue) {
        // The fraction is truncated toward zero: "1.5" gives 1500 ms and "0.0004" gives 0 ms.
        return (long) (1000 * parseSeconds(inputValue));
    }

    protected abstract void doAction(FolioListener listener);

    /**
     * Well-known action types
     */
    enum ActionSelector {
        changestate,
        nextstate,
        playslideshow,
        prevstate,
        sleep,
        reset,
        start,
        stop,
        pause,
        set
    }
}
