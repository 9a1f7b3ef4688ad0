/*
 * Models a container overlay that owns child overlays and a set of named states, each state
 * listing which children are shown. The constructor reads the <data> element in a fixed order:
 * flags, swipe events, direct child overlays, then states, which look up the children by name.
 * transitionTo stores a new state name, notifies listeners and asks the owning ContentStackData to
 * recompute overlay visibility, which calls back into updateVisibility here to show only the
 * current state's children. advanceSlideShow steps through states and wraps at the ends, and
 * applyVisibility falls back to the default state when visibility changes.
 */
package com.ralsavia.reader.model.folio;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.folio.action.StatefulTarget;
import com.ralsavia.reader.util.CompletionCounter;
import com.ralsavia.reader.util.debug.Preconditions;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Item of type 'container', which can have one or more overlay items as children.
 */
public class ContainerOverlayData extends OverlayData2 implements StatefulTarget, FolioContainer {

    /**
     * Used when <layoutPolicy> is absent from <data>.
     */
    private static final PPIssueFolioData.SnapMode DEFAULT_LAYOUT_POLICY = PPIssueFolioData.SnapMode.NONE;

    private PPIssueFolioData.SnapMode layoutPolicy;
    private boolean showScrollIndicators;
    private boolean allowCircularSwiping;

    /**
     * Stays null when <data> has no <eventHandling> element.
     */
    private List<SwipeConfig> events;
    /**
     * Stays null when <data> has no <children> element; getChildren and updateVisibility hand this
     * list on as is.
     */
    private List<OverlayData2> overlays;

    private List<OverlayState> states;
    /**
     * Name of the current state; null until the first transitionTo that gets a non-null name.
     */
    private String stateName;
    private String defaultState;

    /**
     * When set, updateVisibility forces GONE until stateTriggered becomes true.
     */
    private boolean hiddenUntilTriggered;
    private boolean stateTriggered;

    // Dynamic visibility is tracked here and used to determine state selection only, and has no effect for regular
    // rendering purposes, nor does it affect overlay children.
    private boolean visible = true;

    ContainerOverlayData(FolioItem container, Element xml) {
        super(container, xml);

        // Only the first <data> descendant is read; without one the fields keep their Java
        // defaults.
        final Element dataXml = (Element) xml.getElementsByTagName("data").item(0);
        if (dataXml == null) {
            Preconditions.checkState(false, "ContainerOverlayData - does not contain <data> element");
            return;
        }

        layoutPolicy = FolioXmlUtils.getEnumFromTag(dataXml, "layoutPolicy", DEFAULT_LAYOUT_POLICY,
                PPIssueFolioData.SnapMode.class, true);

        // Both flags default to true when their tags are absent.
        showScrollIndicators = FolioXmlUtils.getBooleanFromTag(dataXml, "showScrollIndicators", true, true);
        allowCircularSwiping = FolioXmlUtils.getBooleanFromTag(dataXml, "allowCircularSwiping", true, true);

        hiddenUntilTriggered = FolioXmlUtils.getBooleanFromTag(dataXml, "hiddenUntilTriggered", false, true);

        // Children must be loaded before states, because each OverlayState looks up its items in
        // the overlays list to learn their bounds.
        loadData((Element) dataXml.getElementsByTagName("eventHandling").item(0));
        loadBindings((Element) dataXml.getElementsByTagName("children").item(0));
        loadAssets(dataXml, (Element) dataXml.getElementsByTagName("states").item(0));
    }

    private void loadData(Element dataXml) {
        if (dataXml != null) {
            events = new ArrayList<SwipeConfig>();

            NodeList eventNodes = dataXml.getElementsByTagName("event");
            for (int index = 0; index < eventNodes.getLength(); index++) {
                Element eventXml = (Element) eventNodes.item(index);
                SwipeConfig event = new SwipeConfig(eventXml);
                events.add(event);
            }
        }
    }

    private void loadBindings(Element overlaysXml) {
        if (overlaysXml != null) {
            overlays = new ArrayList<>();

            NodeList overlayNodes = overlaysXml.getElementsByTagName("overlay");
            for (int index = 0; index < overlayNodes.getLength(); index++) {
                Element overlayXml = (Element) overlayNodes.item(index);
                // getElementsByTagName returns every descendant, so this keeps only direct
                // children of <children>; deeper overlays are left to nested containers built by
                // createOverlay.
                if (overlayXml.getParentNode() != overlaysXml) {
                    continue;
                }

                OverlayData2 overlay = createOverlay(this, overlayXml);
                if (overlay != null) {
                    overlays.add(overlay);
                }
            }
        }
    }

    private void loadAssets(Element dataXml, Element statesXml) {
        // Requiring <states> to sit directly under <data> keeps a nested container's states from
        // being read here.
        if (statesXml != null && statesXml.getParentNode() == dataXml) {
            NodeList stateNodes = statesXml.getElementsByTagName("state");

            int count = stateNodes.getLength();
            states = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                OverlayState state = parseState(stateNodes, i);
                states.add(state);
            }

            defaultState = parseDefaultState(statesXml);
        }
    }

    private OverlayState parseState(NodeList stateNodes, int i) {
        Element stateXml = (Element) stateNodes.item(i);
        String stateName = stateXml.getAttribute("id");

        List<String> items = new ArrayList<>();

        NodeList itemNodes = stateXml.getElementsByTagName("item");
        for (int j = 0; j < itemNodes.getLength(); j++) {
            Element item = (Element) itemNodes.item(j);

            String itemName = item.getAttribute("id");
            // Items with a blank id are dropped, so they can never make a child visible.
            if (!FolioXmlUtils.isBlank(itemName)) {
                items.add(itemName);
            }
        }

        return new OverlayState(this, stateName, items);
    }

    private String parseDefaultState(Element statesXml) {
        String defaultState = null;
        // A present default attribute is used as is, even when empty; only a missing attribute
        // leads to the fallback below.
        if (statesXml.hasAttribute("default")) {
            defaultState = statesXml.getAttribute("default");
        }

        if (defaultState == null) {
            if (states != null && !states.isEmpty()) {
                // During construction visible is still true, so this picks the first state with a
                // landscape child. For example, states A (portrait only) and B (landscape) give B,
                // and if no state qualifies the first state is used.
                int index = indexOfVisible(states, visible);
                int safeIndex = index != -1 ? index : 0;

                defaultState = states.get(safeIndex).getId();
            }
        }

        return defaultState;
    }

    private boolean isHiddenUntilTriggered() {
        return hiddenUntilTriggered;
    }

    public boolean isScrollBarEnabled() {
        return showScrollIndicators;
    }

    public boolean isContentActive() {
        return allowCircularSwiping;
    }

    public List<SwipeConfig> getSwipeConfigs() {
        return events;
    }

    // Folio container override

    @Override
    public List<? extends FolioItem> getChildren() {
        return getOverlays();
    }

    public List<OverlayData2> getOverlays() {
        return overlays;
    }

    private String getDefaultState() {
        return defaultState;
    }

    String getStateName() {
        return stateName;
    }

    OverlayState getCurrentState() {
        return getState((String) null);
    }

    public OverlayState getState(String stateName) {
        String correctedName = stateName;
        // An empty name resolves to the current state name, else to the first state matching the
        // visibility flag, else to the state at index 0.
        if (TextUtils.isEmpty(correctedName)) {
            if (!FolioXmlUtils.isBlank(this.stateName)) {
                correctedName = this.stateName;
            } else {
                int index = indexOfVisible(states, visible);
                int safeIndex = index != -1 ? index : 0;

                correctedName = states.get(safeIndex).getId();
            }
        }

        // Returns null when no state has the resolved id.
        return states != null ? findState(states, correctedName) : null;
    }

    private List<OverlayState> getVisibleStates() {
        List<OverlayState> visibleStates = new ArrayList<>();

        if (states != null && states.size() > 0) {
            for (OverlayState state : states) {
                // Same test as indexOfVisible: visible selects states with landscape children,
                // hidden selects states with portrait children.
                if (visible && state.hasLandscape() || !visible && state.hasPortrait()) {
                    visibleStates.add(state);
                }
            }
        }

        return visibleStates;
    }

    public void setCurrentState(String name) {
        // A duration of 0 makes updateState use getTransitionDuration instead.
        transitionTo(name, 0, null);
    }

    @Override
    public void transitionTo(String name, double duration, FolioListener completion) {
        // Fall back to the default state when no state name is given.
        String stateName = name;
        if (stateName == null && !FolioXmlUtils.isBlank(defaultState)) {
            stateName = defaultState;
        }

        // Passing the current name does nothing, and the completion is not called in that case.
        if (stateName != null && !stateName.equals(this.stateName)) {
            this.stateName = stateName;

            updateState(duration, completion);
        }
    }

    private void updateState(double duration, FolioListener completion) {
        notifyListeners("State");

        // Entering a state while ContentActive counts as a trigger, so a hidden-until-triggered
        // container becomes showable.
        if (hiddenUntilTriggered && getState() == PPIssueFolioData.ContentVisibility.ContentActive) {
            stateTriggered = true;
        }

        ContentStackData stack = getContentStack();
        if (stack != null) {
            final float seconds = duration != 0 ? (float) duration : getTransitionDuration();
            // The stack re-evaluates all of its top-level overlays, which reaches this container's
            // updateVisibility and applies the new state's items.
            stack.updateOverlays(seconds, completion);

            // Overlays whose binding matches this container's name and "state" then receive the
            // new state name.
            stack.dispatchEvent(getName(), "state", stateName);
        }
    }

    @Override
    public boolean playSequence(boolean reverse, boolean stopAtEnd, FolioListener completion) {
        return advanceSlideShow(reverse, stopAtEnd, getTransitionDuration(), completion);
    }

    @Override
    public boolean advanceSlideShow(boolean reverse, boolean stopAtEnd, float duration, FolioListener completion) {
        boolean recognized = true;
        // Steps only among states that match the current visibility flag, so the current state may
        // be missing from this list.
        List<OverlayState> states = getVisibleStates();

        if (states != null && states.size() > 1) {
            int stepDirection = reverse ? -1 : +1;

            int count = states.size();
            int index = indexOfState(states, getCurrentState());

            if (index != -1) {
                // With 3 states and the current one at index 2, forward gives next 3, which is
                // past the border. Without stopAtEnd it wraps to (3+3)%3 = 0, and going back from
                // 0 gives (-1+3)%3 = 2.
                int next = index + stepDirection;
                final boolean borderReached = next < 0 || next >= states.size();
                final boolean repeat = !(borderReached && stopAtEnd); // Transition unless the border is reached while stopAtEnd is set.

                if (repeat) {
                    if (borderReached) {
                        next = (next + count) % count; // Use modulo only when at the border
                    }

                    final OverlayState nextState = states.get(next);
                    if (nextState != null) {
                        transitionTo(nextState.getId(), duration, completion);
                    }
                }

                recognized = repeat; // Recognize event only when there is a state to transition to.
            } else {
                recognized = false;
            }
        } else {
            // With fewer than two states there is nothing to step to, so the completion runs at
            // once and the event still counts as recognized.
            if (completion != null) {
                completion.onComplete();
            }
        }

        return recognized;
    }

    public void trigger() {
        stateTriggered = true;

        // Only a hidden-until-triggered container changes its visibility when triggered, so only
        // then does the stack need to recompute.
        if (hiddenUntilTriggered) {
            ContentStackData stack = getContentStack();
            if (stack != null) {
                stack.updateOverlays(getTransitionDuration(), null);
            }
        }
    }

    @Override
    public void applyVisibility(PPIssueFolioData.ContentVisibility state, boolean visible) {
        super.applyVisibility(state, visible);

        // A change in visibility can change which states qualify, so the container moves to its
        // default state.
        if (this.visible != visible) {
            this.visible = visible;

            setCurrentState(null);
        }

        // Becoming invisible clears the trigger, so a hidden-until-triggered container is hidden
        // again until it is triggered once more.
        if (state == PPIssueFolioData.ContentVisibility.ContentInvisible) {
            stateTriggered = false;

            setCurrentState(null);
        }
    }

    @Override
    public String toString() {
        return String.format("ContainerOverlayData - id: %s, state: %s", name, stateName);
    }

    private boolean isStateTriggered() {
        return stateTriggered;
    }

    private int indexOfState(List<OverlayState> states, OverlayState state) {
        int ret = -1;
        if (states != null && state != null) {
            for (int i = 0; i < states.size(); i++) {
                // States are matched by id, not by identity.
                if (states.get(i).getId().equals(state.getId())) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    private int indexOfVisible(List<OverlayState> states, boolean visible) {
        int ret = -1;

        if (states != null) {
            for (int i = 0; i < states.size(); i++) {
                final OverlayState state = states.get(i);
                if (visible && state.hasLandscape() || !visible && state.hasPortrait()) {
                    ret = i;
                    break;
                }
            }
        }

        return ret;
    }

    private OverlayState findState(List<OverlayState> states, String name) {
        OverlayState ret = null;
        for (OverlayState state : states) {
            if (state.getId().equals(name)) {
                ret = state;
                break;
            }
        }
        return ret;
    }

    @Override
    public boolean handleEvent(String sourceId, String attrName, FolioListener completion) {
        // A subclass handler that does not recognize the event leaves the completion uncalled, so
        // it is called here to keep callers from waiting.
        final boolean recognized = super.handleEvent(sourceId, attrName, completion);
        if (!recognized && completion != null) {
            completion.onComplete();
        }

        return true; // Always return true.
    }

    // Applies the container's visibility and the current state's item list to each child overlay.
    @Override
    public void updateVisibility(int targetVisibility, double duration, final ResultCallback<Object> completion) {
        // GONE overrides the caller's request while the container is hidden until triggered and
        // has not been triggered.
        int request = isHiddenUntilTriggered() && !isStateTriggered() ? View.GONE : targetVisibility;

        String stateName = getStateName(); // Of the container, not to be confused with the children!

        List<String> visibleItems = null;
        try {
            if (!TextUtils.isEmpty(stateName)) {
                // When the stored name matches no state, getCurrentState returns null; the catch
                // then leaves visibleItems null, so children get the request unfiltered.
                visibleItems = getCurrentState().getItems();
            }
        } catch (NullPointerException e) {
            Log.w("Reader", "Cannot find state items: ", e);
        }

        // Only a VISIBLE request with children fans out. The caller's completion is handed to a
        // CompletionCounter sized to the child count, which each child counts down.
        if (request == View.VISIBLE && getOverlays().size() > 0) {
            final CompletionCounter counter = new CompletionCounter<>(getOverlays().size(), completion);
            for (OverlayData2 overlay : getOverlays()) {
                dispatchToOverlay(overlay, request, stateName, visibleItems, duration, counter);
            }
            // The container's own visibility is set without a callback because the completion is
            // tied to the children.
            super.setVisibility(request, duration, null);
        } else {
            // GONE, other requests and an empty child list pass the completion straight to the
            // container's own visibility change.
            super.setVisibility(request, duration, completion);
        }
    }

    private void dispatchToOverlay(OverlayData2 overlay,
                                   int targetVisibility,
                                   String stateName,
                                   List<String> stateItems,
                                   double duration,
                                   final CompletionCounter counter) {

        int requested = targetVisibility;

        // The state filter only narrows a VISIBLE request: a child named in the state's items
        // stays VISIBLE and every other child becomes GONE.
        if (stateItems != null && requested == View.VISIBLE) {
            requested = stateItems.contains(overlay.getName()) ? View.VISIBLE : View.GONE;
        }

        // Reset child containers to their default state when this container is in its default state.
        if (stateName != null && stateName.equals(getDefaultState())) {
            ContainerOverlayData container = overlay instanceof ContainerOverlayData ? (ContainerOverlayData) overlay
                    : null;
            // Only nested containers that have a default and are not already in it are moved back
            // to that default.
            if (container != null && container.getDefaultState() != null
                    && !container.getDefaultState().equals(container.getStateName())) {
                container.transitionTo(container.getDefaultState(), duration, null);
            }
        }

        overlay.updateVisibility(requested, duration, new ResultCallback<Object>() {
            @Override
            public void onResult(Object o) {
                counter.countDown();
            }
        });
    }

    /**
     * A named state and the ids of the children it shows. It also records whether any of those
     * children has landscape or portrait bounds.
     */
    private class OverlayState {

        private String id;
        private List<String> items;

        private boolean landscape = false;
        private boolean portrait = false;

        OverlayState(ContainerOverlayData container, String id, List<String> items) {
            this.id = id;
            this.items = items;

            // Names that match no child add no orientation flag. A state whose children have only
            // portrait bounds has hasLandscape false.
            for (final String name : items) {
                OverlayData2 overlay = findOverlay(container.getOverlays(), name);
                if (overlay != null) {
                    landscape |= overlay.getLandscapeBounds() != null;
                    portrait |= overlay.getPortraitBounds() != null;
                }
            }
        }

        // Returns the last overlay with the given name.
        private OverlayData2 findOverlay(List<OverlayData2> overlays, String name) {
            OverlayData2 ret = null;

            for (final OverlayData2 overlay : overlays) {
                if (overlay.name.equals(name)) {
                    ret = overlay;
                }
            }

            return ret;
        }

        public String getId() {
            return id;
        }

        public List<String> getItems() {
            return items;
        }

        public boolean hasLandscape() {
            return landscape;
        }

        public boolean hasPortrait() {
            return portrait;
        }
    }
}
