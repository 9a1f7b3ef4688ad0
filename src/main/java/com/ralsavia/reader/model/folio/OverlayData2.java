/*
 * Models an interactive overlay parsed from folio XML and drives its visibility, auto-start and
 * event actions. createOverlay picks a subclass from the type attribute. The constructor reads
 * bounds and auto-start settings, then loadData reads assets, thumbnails and event bindings from
 * the first data element. At runtime setVisibility passes the integer visibility to the registered
 * VisibilityObservers, and applyVisibility records the ContentVisibility state; through
 * isContentActive, the two together decide when the delayed auto-start and the enterview action
 * run. Playback calls such as activate, pause and stop go to an optional ActionTarget while the
 * active flag tracks them, and getOrCreateView reuses or builds the OverlayView tagged with the
 * overlay's name.
 */
package com.ralsavia.reader.model.folio;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.folio.action.Action;
import com.ralsavia.reader.model.folio.action.ActionTarget;
import com.ralsavia.reader.model.folio.action.AttributeRule;
import com.ralsavia.reader.model.folio.widget.WidgetOverlay;
import com.ralsavia.reader.util.ResultCounter;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.debug.Preconditions;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;
import com.ralsavia.reader.view.folio.overlay.FolioListener;
import com.ralsavia.reader.view.folio.overlay.OverlayContainer;
import com.ralsavia.reader.view.folio.overlay.OverlayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OverlayData2 extends FolioItem {

    /**
     * Converts autoStartDelay, which is in seconds, into the milliseconds that Handler.postDelayed
     * takes.
     */
    private static final long MILLIS_IN_A_SEC = 1000L;
    public static final PPIssueFolioData.LayoutMode DEFAULT_SCALING = PPIssueFolioData.LayoutMode.ISOMORPHIC;

    protected String type;
    public final String lastUpdated;
    /**
     * Holds the same parent that the constructor passes to FolioItem.
     */
    protected FolioItem parent2;
    protected boolean autoStart;
    protected double autoStartDelay;
    /**
     * Null until the first applyVisibility call, so isContentActive is false before then.
     */
    private PPIssueFolioData.ContentVisibility state;
    /**
     * Set only in loadData, so it stays null when the overlay has no data element.
     */
    private PPIssueFolioData.LayoutMode scalingBehavior;
    /**
     * Keeps 0.5 when there is no data element; otherwise loadData overwrites it.
     */
    private float transitionDuration = 0.5f;
    private final Rect portraitBounds, landscapeBounds;
    public final String landscapeBoundsKey = "landscapeBounds";
    /**
     * Both lists stay null, not empty, when the data element has no matching children.
     */
    private List<OverlayAsset> assets, thumbnails;
    private AttributeRule binding = null;
    /**
     * Forces setVisibility to propagate even when the value is unchanged; setVisibility sets it,
     * and only setNeedsUpdate clears it.
     */
    private boolean needsUpdate;
    /**
     * Integer visibility; isContentActive treats only 0 as visible.
     */
    private int visibility = 0;
    private final List<VisibilityObserver> observers = new ArrayList<VisibilityObserver>();
    private final List<OverlayListener> overlayListeners = new ArrayList<OverlayListener>();
    /**
     * Keyed by onevent name; null when no binding produced an action.
     */
    private Map<String, Action> eventActions;
    /**
     * Optional receiver of playback commands; every forwarding method skips it when it is null.
     */
    private ActionTarget actionHandler = null;
    /**
     * The action last reported through onActionIteration or setActiveAction; a different action
     * replacing it gets cancelled.
     */
    private Action activeAction = null;
    /**
     * Tracks whether playback was started, and stops scheduleAutoStart from posting while it is
     * true.
     */
    private boolean active = false;

    public double getAutoStartDelay() {
        return autoStartDelay;
    }
    public List<OverlayAsset> getThumbnails() {
        return thumbnails;
    }
    public boolean isAutoStart() {
        return autoStart;
    }
    public boolean isActive() {
        return active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }

    public OverlayData2(FolioItem parent, Element element) {
        super(parent, element);

        name = element.getAttribute("id");
        type = element.getAttribute("type");
        lastUpdated = element.getAttribute("lastUpdated");
        Log.d("Ralsavia", String.format("OverlayData - %s/%s, lastUpdated: %s", type, name, lastUpdated));

        parent2 = parent;
        portraitBounds = FolioXmlUtils.parseRect((Element)element.getElementsByTagName("portraitBounds").item(0));
        landscapeBounds = FolioXmlUtils.parseRect((Element)element.getElementsByTagName("landscapeBounds").item(0));
        autoStart = FolioXmlUtils.getBooleanFromTag(element, "autoStart", false, true);
        autoStartDelay = FolioXmlUtils.getDoubleFromTag(element, "autoStartDelay", 0, true);

        // Runs inside this constructor, so a subclass constructor body such as PanoramaOverlay's
        // starts with assets and bindings already loaded.
        loadData(element);
    }

    private void loadData(Element element) {

        Element dataElement = (Element)element.getElementsByTagName("data").item(0);
        // Without a data element, transitionDuration keeps 0.5, and scalingBehavior, assets,
        // thumbnails, binding and eventActions all stay null.
        if (dataElement != null)
        {
            transitionDuration = (float)FolioXmlUtils.getDoubleFromTag(dataElement, "stateTransitionDuration", 0.5, true);
            scalingBehavior = FolioXmlUtils.getEnumFromTag(dataElement, "scalingBehavior",
                    DEFAULT_SCALING, PPIssueFolioData.LayoutMode.class, true);

            // Only the first overlayAssetAlternates element is used, and every asset and thumbnail
            // shares it; when it is null, OverlayAsset uses the element text unchanged.
            Element alternatesElement = (Element)dataElement.getElementsByTagName("overlayAssetAlternates").item(0);

            loadAssets(dataElement, alternatesElement);
            loadThumbnails(dataElement, alternatesElement);

            loadBindings(dataElement);
        }
    }

    private void loadAssets(Element dataElement, Element alternatesElement){
        // getElementsByTagName searches all descendants of data, not only its direct children.
        NodeList assetNodes = dataElement.getElementsByTagName("overlayAsset");

        if (assetNodes.getLength() > 0) {
            assets = new ArrayList<OverlayAsset>();

            for (int i = 0; i < assetNodes.getLength(); i++) {
                Element assetElement = (Element) assetNodes.item(i);
                OverlayAsset asset = new OverlayAsset(this, assetElement, alternatesElement);
                assets.add(asset);
            }
        }
    }

    private void loadThumbnails(Element dataElement, Element alternatesElement){
        NodeList thumbnailNodes = dataElement.getElementsByTagName("pdfThumbnail");

        if (thumbnailNodes.getLength() > 0) {
            thumbnails = new ArrayList<OverlayAsset>();

            for (int i = 0; i < thumbnailNodes.getLength(); ++i) {
                Element thumbElement = (Element) thumbnailNodes.item(i);
                OverlayAsset thumb = new OverlayAsset(this, thumbElement, alternatesElement);
                thumbnails.add(thumb);
            }
        }
    }

    private void loadBindings(Element dataElement)
    {
        NodeList nodes = dataElement.getElementsByTagName("bindings");
        // getElementsByTagName also finds bindings nested deeper, such as inside a child element.
        // The parent check accepts the first match only when it sits directly under data;
        // otherwise no binding and no event action is loaded.
        if (nodes.getLength() > 0 && nodes.item(0).getParentNode() == dataElement) {

            Element bindingsElement = (Element) nodes.item(0);

            NodeList matchNodes = bindingsElement.getElementsByTagName("match");
            if (matchNodes.getLength() > 0) {
                // Only the first match element becomes the binding rule, created with this
                // overlay's name.
                Element matchElement = (Element) matchNodes.item(0);
                binding = AttributeRule.create(name, matchElement);
            }

            eventActions = new HashMap<String, Action>();

            NodeList eventHandlerNodes = bindingsElement.getElementsByTagName("onevent");
            for (int i = 0; i < eventHandlerNodes.getLength(); i++) {

                Element eventHandlerElement = (Element) eventHandlerNodes.item(i);

                String eventHandlerType = eventHandlerElement.getAttribute("name");

                // Only click, enterview and doubleclick pass this check, and the message names the
                // unrecognized value.
                Preconditions.check(eventHandlerType.equals("click") ||
                                eventHandlerType.equals("enterview") ||
                                eventHandlerType.equals("doubleclick"),
                        "<onevent type='" + eventHandlerType + "' /> is not recognized");

                // mergeElements lists every actiongroup before every action, so an actiongroup is
                // picked whenever one exists. Because the search covers all descendants, actions
                // inside that group are in the list too, but after it.
                List<Element> actionElements = mergeElements(
                        eventHandlerElement.getElementsByTagName("actiongroup"),
                        eventHandlerElement.getElementsByTagName("action"));

                if (actionElements != null && actionElements.size() > 0) {

                    // Only the first element of the merged list becomes an Action; the rest are
                    // ignored.
                    Element actionElement = (actionElements.get(0));

                    if (actionElement != null) {
                        Action action = Action.createAction(this, actionElement);

                        if (action != null) {
                            // A later onevent with the same name overwrites the earlier action.
                            eventActions.put(eventHandlerType, action);
                        }
                    }
                }

            }

            // An empty map is turned back into null, so callers need a single null check.
            if (eventActions != null && eventActions.size() < 1)
                eventActions = null;
        }
    }

    protected void reset()
    {
        notifyListeners(null);
    }

    /**
     * For example, type video yields a VideoOverlay and type audio yields an OverlayData.
     */
    public static OverlayData2 createOverlay(FolioItem parent, Element element) {

        OverlayData2 overlay = null;

        try {

            String type = element.getAttribute("type");

            switch(type) {
                case "panorama":
                    overlay = new PanoramaOverlay(parent, element);
                    break;
                case "audio":
                    overlay = new OverlayData(parent, element);
                    break;
                case "video":
                    overlay = new VideoOverlay(parent, element);
                    break;
                case "360":
                    overlay = new Overlay360(parent, element);
                    break;
                case "webview":
                    overlay = WidgetOverlay.createOverlay2(parent, element);
                    break;
                case "hyperlink":
                    overlay = new HyperlinkOverlayData(parent, element);
                    break;
                case "button":
                    overlay = new ButtonOverlayData(parent, element);
                    break;
                case "slideshow":
                    overlay = new SlideshowData(parent, element);
                    break;
                case "image":
                    overlay = new PageBackgroundData(parent, element);
                    break;
                case "imagepan":
                    overlay = new ViewportData(parent, element);
                    break;
                case "container":
                    overlay = new ContainerOverlayData(parent, element);
                    break;
                default:
                    // If Preconditions.check returns here, the overlay falls back to a plain
                    // OverlayData2 with no type-specific behaviour.
                    Preconditions.check(false, String.format("OverlayData.Create - unknown overlay type '%s' was ignored", type));
                    overlay = new OverlayData2(parent, element);
                    break;
            }

        } catch (Exception ex) {
            // An exception thrown by any constructor is logged and null is returned, so callers
            // must handle a null overlay.
            Log.e("Ralsavia", String.format("OverlayData - can't create overlay from %s, message: ", element.getTagName()), ex);
        }

        return overlay;
    }

    public String getType() {
        return type;
    }

    /** The name of the content stack (article) the overlay is on. */
    public String getSectionName() {
        return getContentStack().getName();
    }

    public Rect getScaledBounds (float viewScale, float factor, boolean isLandscape)
    {
        // Copies the bounds so that scaling never changes the stored Rect.
        Rect b = new Rect(getBounds(isLandscape));

        // Each edge is multiplied by both factors and truncated toward zero. Left 101 with
        // viewScale 1.5 and factor 2 becomes 303; right 105 with viewScale 0.5 and factor 1
        // becomes 52.
        b.left = (int)(b.left * viewScale * factor);
        b.top = (int)(b.top * viewScale * factor);
        b.right = (int)(b.right * viewScale * factor );
        b.bottom = (int)(b.bottom * viewScale * factor);

        return b;
    }

    public Rect getPortraitBounds() {
        return portraitBounds;
    }

    public Rect getLandscapeBounds() {
        return landscapeBounds;
    }

    public List<OverlayAsset> getAssets()
    {
        return assets;
    }

    public void updateVisibility(int visibility, double animationDuration, ResultCallback<Object> result) {
        // Checking the current value first means an unchanged visibility reports null to the
        // callback at once and never reaches the needsUpdate path in setVisibility.
        if (getVisibility() != visibility) {
            setVisibility(visibility, animationDuration, result);
            Logger.debug("FolioData.updateVisibility - " + getType() + "/" + getName() + " - " + visibility);
        } else {
            if (result != null) {
                result.onResult(null);
            }
        }
    }

    public void setVisibility(int visibility, double animationDuration, ResultCallback<Object> result) {
        // A change from 0 to 4 propagates and leaves needsUpdate true, so a later call with 4
        // propagates again until setNeedsUpdate(false) is called.
        if (visibility != this.visibility || needsUpdate) {
            this.visibility = visibility;
            this.needsUpdate = true;
            // The callback goes to propagateVisibility and is counted against the number of
            // observers instead of being answered here.
            propagateVisibility(this, animationDuration, result);

            // Auto-start is scheduled only when the state is already ContentActive and the new
            // visibility is 0.
            if (isContentActive()) {
                scheduleAutoStart();
            }
        } else {
            if (result != null) {
                result.onResult(null);
            }
        }
    }

    public int getVisibility() {
        return visibility;
    }

    public PPIssueFolioData.ContentVisibility getState() {
        return state;
    }

    public Rect getBounds(boolean isLandscape) {
        if (isLandscape) {
            // Returns the stored Rect itself, so a caller that changes it changes the overlay; a
            // missing bound yields a new empty Rect on each call.
            return landscapeBounds != null ? landscapeBounds : new Rect();
        }
        else {
            return portraitBounds != null ? portraitBounds : new Rect();
        }
    }

    @Override
    public void applyVisibility(PPIssueFolioData.ContentVisibility state, boolean animated) {

        // Repeating the current state does nothing, so one transition cannot run the enterview
        // action twice.
        if (this.state != state) {

            // The state is stored first so that isContentActive below already sees the new value.
            this.state = state;
            super.applyVisibility(state, animated);

            if (isContentActive()) {
                scheduleAutoStart();
                notifyEnterView();

                if (eventActions != null) {
                    for (Action e : eventActions.values()) {
                        e.applyState(state, animated);
                    }
                }
            } else {
                // Any other state pauses playback and clears active, which lets a later activation
                // auto-start again.
                pause(null);
            }
        }
    }

    private void notifyEnterView() {
        // Runs only when a binding defined an enterview action; it is performed with a null
        // listener.
        if (eventActions != null && eventActions.containsKey("enterview")) {
            Action action = eventActions.get("enterview");
            Log.d("Ralsavia", String.format("OverlayView.SetRenderingMode - performing enterview action: %s", action));
            action.perform(null);
        }
    }

    /**
     * The overlay counts as active content only when both the ContentVisibility state and the
     * integer visibility agree.
     */
    private boolean isContentActive() {
        return state == PPIssueFolioData.ContentVisibility.ContentActive && visibility == 0;
    }

    private void scheduleAutoStart() {

        // An autoStartDelay of 1.25 seconds becomes 1250 ms; fractions of a millisecond are
        // truncated.
        long autoStartDelayMs = (long) (autoStartDelay * MILLIS_IN_A_SEC);

        // active becomes true only when a posted runnable runs, so each call made before then
        // posts another runnable.
        if(autoStart && !active) {
            postAutoStart(autoStartDelayMs);
        }
    }

    private void postAutoStart(long autoStartDelay) {
        // Posted to the main looper, so activation runs on the UI thread whichever thread
        // scheduled it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again at run time because state or visibility can change during the
                // delay; if the overlay is no longer active content, nothing starts.
                if (isContentActive()) {
                    activate(null, false);
                }
            }
        }, autoStartDelay);
    }

    /**
     * active is set even without a handler, which keeps scheduleAutoStart from posting again.
     */
    public void activate(FolioListener listener, boolean defer) {
        if (actionHandler != null)
            actionHandler.start(listener, defer);

        active = true;
    }

    public void pause(FolioListener listener) {
        if (actionHandler != null)
            actionHandler.pause(listener);

        active = false;
    }

    public void resume(FolioListener listener) {
        if (actionHandler != null)
            actionHandler.start(listener, false);

        active = true;
    }

    public void stop(FolioListener listener) {
        if (actionHandler != null)
            actionHandler.stop(listener);

        active = false;
    }

    /**
     * Unlike activate and resume, start leaves the active flag unchanged.
     */
    public void start(FolioListener listener, boolean stopAtEnd) {
        if (actionHandler != null)
            actionHandler.start(listener, stopAtEnd);
    }

    public void sleep(float delaySeconds, FolioListener listener) {
        if (actionHandler != null)
            actionHandler.sleep(delaySeconds, listener);
    }

    /**
     * Resets the handler first, then notifies every overlay listener with a null parameter.
     */
    public void reset(FolioListener listener) {
        if (actionHandler != null)
            actionHandler.reset(listener);
        reset();
    }

    /**
     * Returns false when no handler is set.
     */
    public boolean setAttribute(String name, String value, FolioListener listener) {
        return actionHandler != null && actionHandler.setAttribute(name, value, listener);
    }

    /** An action is about to run on this overlay: it becomes the active one, unless it runs inside the active group. */
    public void onActionIteration(Action action) {
        // contains checks only the group's direct children, so an action nested deeper replaces
        // the active group.
        if (!(activeAction instanceof FolioContainer && ((FolioContainer) activeAction).getChildren().contains(action))) {
            setActiveAction(action);
        }
    }

    public void updateProgress(float progress, FolioListener listener) {
        if(actionHandler != null)
            actionHandler.updateProgress(progress, listener);
    }

    /**
     * This base version handles no event and always returns false.
     */
    public boolean handleEvent(String eventName, String params, FolioListener listener) {
        return false;
    }

    public void setActiveAction(Action action){

        // Passing the current action again leaves it running, while passing null cancels the
        // current action and clears it.
        if(activeAction != null && action != activeAction){
            activeAction.cancel();
        }

        activeAction = action;
    }

    private void propagateVisibility(final OverlayData2 overlay,
                                     final double animationDuration, final ResultCallback resultCallback) {

        // The counter is built from the observer count and the caller's callback, and each
        // finished observer animation counts it down once.
        final ResultCounter pendingResultsCounter = new ResultCounter(observers.size(), resultCallback);
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).animateToState(overlay, animationDuration, new ResultCallback<Object>() {
                @Override
                public void onResult(Object result) {
                    pendingResultsCounter.countDown();
                }
            });
        }
    }

    protected void notifyListeners(String parameter) {
        // Listeners are called in the order they were added.
        for (OverlayListener listener : overlayListeners) {
            listener.onChanged(parameter);
        }
    }

    /**
     * Action groups come first and then actions, each kept in document order.
     */
    private List<Element> mergeElements(NodeList actionGroups, NodeList actions)
    {
        List<Element> result = new ArrayList<Element>();

        for (int i = 0; i < actionGroups.getLength(); i++) {
            result.add((Element)actionGroups.item(i));
        }
        for (int i = 0; i < actions.getLength(); i++) {
            result.add((Element)actions.item(i));
        }

        return result;
    }

    public void addObserver(VisibilityObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(VisibilityObserver observer) {
        observers.remove(observer);
    }

    public void addOverlayListener(OverlayListener listener) {
        overlayListeners.add(listener);
    }

    public void removeOverlayListener(OverlayListener listener) {
        overlayListeners.remove(listener);
    }

    public float getTransitionDuration() {
        return transitionDuration;
    }

    /**
     * Returns the same value as getTransitionDuration.
     */
    public float getAnimationDuration() {
        return transitionDuration;
    }

    public Map<String, Action> getEventActions() {
        return eventActions;
    }

    public void setActionHandler(ActionTarget handler) {
        this.actionHandler = handler;
    }
    public ActionTarget getActionHandler() {
        return actionHandler;
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    public AttributeRule getBinding() {
        return binding;
    }

    // UI-specific stuff
    public Object getKey() {
        // The name doubles as the view tag that getOrCreateView looks for, so overlays with equal
        // names in one container share a view.
        return getName();
    }

    public OverlayView getOrCreateView(Context context, OverlayContainer ownerContainer, ViewGroup container,
                                       boolean isReplica, float viewScale, FolioHost folioHost,
                                       ScrollGateView scrollGate, PPFolioViewPager verticalPager) {

        Object tag = getKey();

        // findViewWithTag checks the container and its descendants, so an existing view is reused
        // instead of being created twice.
        OverlayView overlayView = (OverlayView) container.findViewWithTag(tag);
        if (overlayView == null) {
            overlayView = createView(context, ownerContainer, tag, isReplica,
                    viewScale, folioHost, scrollGate, verticalPager);
        }

        return overlayView;
    }

    private OverlayView createView(Context context, OverlayContainer ownerContainer, Object tag,
                                   boolean isReplica, float viewScale, FolioHost folioHost, ScrollGateView scrollGate,
                                   PPFolioViewPager verticalPager) {

        OverlayView overlayView = OverlayView.create(context, ownerContainer, this, isReplica,
                viewScale, folioHost, scrollGate, verticalPager);
        // A null result from OverlayView.create is returned as it is, with no tag set.
        if (overlayView != null) {
            // Tagging the new view lets the next getOrCreateView call find it.
            overlayView.setTag(tag);
        }
        return overlayView;
    }
}
