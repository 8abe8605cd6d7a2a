/*
 * Keeps one root struct model and reads and writes it through slash-separated string paths such as
 * "ROOT@1/items@4/#0/name", where "@n" after a segment pins the version of the path up to that
 * segment, and "#i", "#add", "#nop" and "#i:remove" address list items. setValue and getValue both
 * resolve the parent container with traverseTo, which rejects a path whose pinned versions no
 * longer match pathToVersion. Replacing a container, or editing a list's structure, bumps that
 * path's version, drops versions and handlers kept under the older version, and clears
 * traverseCache. Value and version events reach per-path handler sets through the event scheduler,
 * and a model change listener hears of each non-aux write.
 */
package com.landetia.platform.storemodel.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.landetia.platform.storemodel.shared.ListModel;
import com.landetia.platform.storemodel.shared.ListType;
import com.landetia.platform.storemodel.shared.StoreKey;
import com.landetia.platform.storemodel.shared.StructModel;
import com.landetia.platform.storemodel.shared.StructType;
import com.landetia.platform.storemodel.shared.TypeRepository;
import com.landetia.platform.storemodel.shared.ValueType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ModelManager {
    private static final Logger LOGGER = Logger.getLogger(ModelManager.class.getName());
    private static final String ROOT_PATH = "ROOT";
    /**
     * Total handler count over all paths above which addValueChangeHandler logs a warning; 600
     * unless the setter changes it.
     */
    private int handlersWarnLimit = 600;
    /**
     * Optional; while null, onModelChanged does nothing.
     */
    private ModelChangeListener modelChangeListener;

    public void setEventScheduler(EventScheduler eventScheduler) {
        this.eventScheduler = eventScheduler;
    }

    /**
     * Queued by an EventScheduler; fire dispatches one prepared value-change event.
     */
    public interface EventSchedulerCallback {
        void fire();
    }

    /**
     * Decides when change events are dispatched; setValue only schedules them, so a deferring
     * scheduler lets handlers run after the whole write has finished.
     */
    public interface EventScheduler {
        void scheduleDeferred(EventSchedulerCallback callback);
    }

    /**
     * Runs each callback at once on the calling thread, so handlers run in the middle of setValue
     * and its recursive item writes.
     */
    public static final class SimpleEventScheduler implements EventScheduler {
        public void scheduleDeferred(EventSchedulerCallback callback) {
            callback.fire();
        }
    }

    /**
     * Synchronous by default; setEventScheduler replaces it.
     */
    private EventScheduler eventScheduler = new SimpleEventScheduler();

    /**
     * Handlers for one exact path string. Once destroy has run the list is null, so firing does
     * nothing, new handlers are dropped without error and removeHandler on old registrations does
     * nothing.
     */
    private static final class PathHandlers<T> implements HasValueChangeHandlers<T> {
        private List<ValueChangeHandler<T>> handlers = new ArrayList<>();

        @Override
        public void fireEvent(GwtEvent<?> event) {
            if (handlers == null) return;
            // Make a copy of handlers, because they could modify it
            for (final ValueChangeHandler<T> handler : new ArrayList<>(handlers)) {
                try {
                    handler.onValueChange((ValueChangeEvent<T>) event);
                } catch (Exception e) {
                    // One failing handler does not stop the rest; its exception goes to GWT's
                    // uncaught exception handler.
                    GWT.getUncaughtExceptionHandler().onUncaughtException(e);
                }
            }
        }

        public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<T> handler) {
            if (handlers != null) {
                handlers.add(handler);
            }
            return new HandlerRegistration() {
                public void removeHandler() {
                    if (PathHandlers.this.handlers != null) {
                        PathHandlers.this.handlers.remove(handler);
                    }
                }
            };
        }

        public int getNumberOfHandlers() {
            return handlers == null ? 0 : handlers.size();
        }

        /**
         * Called only from removeGarbageFromPathToHandlers, just before the entry leaves
         * pathToHandlers.
         */
        private void destroy() {
            handlers.clear();
            handlers = null;
        }
    }

    private final StructModel root;
    private final StructType rootType;
    private final TypeRepository typeRepository;
    /**
     * Version per path key, in the form traverseTo builds, e.g. "ROOT" or "ROOT@1/items"; an
     * absent key means version 0.
     */
    private final Map<String, Integer> pathToVersion = new HashMap<>();
    /**
     * Keyed by the exact path string given to addValueChangeHandler, version pins included; keys
     * under a stale version are destroyed and removed.
     */
    private final Map<String, PathHandlers> pathToHandlers = new HashMap<>();
    /**
     * Maps a full path to the parent object traverseTo resolved for it; cleared on every version
     * change.
     */
    private final Map<String, Object> traverseCache = new HashMap<>();

    static {
        // Make sure the ValueChangeEvent type is initialized
        ValueChangeEvent.getType();
    }

    /**
     * The root starts empty at version 1, since changePathVersion raises the absent 0 to 1 without
     * firing events.
     */
    public ModelManager(StructType rootType, TypeRepository typeRepository) {
        if (!typeRepository.hasType(rootType.getTypeName())) {
            throw new IllegalArgumentException("Root type " + rootType + " not in type repository");
        }
        this.typeRepository = typeRepository;
        this.rootType = rootType;
        this.root = new StructModel(rootType);
        changePathVersion(ROOT_PATH, false);
    }

    public void setHandlersWarnLimit(int handlersWarnLimit) {
        this.handlersWarnLimit = handlersWarnLimit;
    }

    public void setModelChangeListener(ModelChangeListener modelChangeListener) {
        this.modelChangeListener = modelChangeListener;
    }

    public Object serializeToObject() {
        return rootType.serializeToObject(root);
    }

    /**
     * A null object resets the root to an empty struct. Either way the items are copied into the
     * existing root with events, so the root instance and its version stay the same.
     */
    public void deserializeFromObject(Object object) {
        StructModel model = object == null ? new StructModel(rootType) : rootType.deserializeFromObject(typeRepository, object);
        setValue(ROOT_PATH, model, true);
    }
    
    public StructRef getRootRef() {
        return new StructRef(this, ROOT_PATH);
    }

    /**
     * Only a version mismatch gives false; a path not starting with ROOT, or with a bad index,
     * still throws.
     */
    boolean isValidVersion(String path) {
        try {
            traverseTo(path);
            return true;
        } catch (IllegalVersionException e) {
            return false;
        }
    }

    void setValue(String path, Object value) {
        setValue(path, value, false);
    }

    /**
     * A struct replaced by one of the same type, or a list replaced by one holding the same
     * instances in the same order, is updated item by item, so the container, its version and the
     * handlers below it survive. Any other container replacement or list edit bumps a version and
     * invalidates paths pinned to the old one.
     */
    void setValue(String path, Object value, boolean fireEvents) {
        if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine("Set path '" + path + "' to value " + value + (fireEvents ? "" : " (no events)"));
        if (value instanceof StructModel) {
            verifyStructType((StructModel) value);
        }
        if (path.equals(ROOT_PATH)) {
            // The root instance is never replaced; setRootValue copies the new struct's items into
            // it.
            setRootValue((StructModel) value, fireEvents);
            return;
        }
        String lastPart = getLastPart(path);
        Object oldValue = null;
        // Parts such as "#add", "#3" and "#3:remove" edit the list in the parent; any other part
        // is a struct key.
        boolean listAccess = lastPart.contains(":") || lastPart.contains("#");
        boolean valueAccess = !listAccess;
        PathHandlers oldValueHandlers = null;
        String structurePath = null;
        // The old value is read only when this exact path has live handlers; otherwise
        // oldValueHandlers stays null and no change event is fired below.
        if (fireEvents && valueAccess) {
            oldValueHandlers = pathToHandlers.get(path);
            if (oldValueHandlers != null && oldValueHandlers.getNumberOfHandlers() > 0) {
                oldValue = getValue(path);
            } else {
                oldValueHandlers = null;
            }
        }
        if (listAccess) {
            // structurePath is the list's own path without its version pin, the key the version
            // bump uses: "ROOT@1/items@4/#add" gives "ROOT@1/items@4", then "ROOT@1/items".
            structurePath = path.substring(0, path.lastIndexOf('/'));
            int dash = structurePath.indexOf('@', structurePath.lastIndexOf('/'));
            if (dash >= 0) {
                structurePath = structurePath.substring(0, dash);
            }
        }

        // Returns the parent container, or throws IllegalVersionException if any pinned version is
        // stale.
        Object currentObject = traverseTo(path);
        // First, check if we are dealing with a struct or a list.
        // If so, then setting values for each substructure/subitem...
        if (!listAccess || lastPart.matches("#[0-9]+")) {
            Object obj = getObjectFromLastPart(currentObject, lastPart);
            if (obj != null && obj instanceof StructModel) {
                StructModel existingStruct = (StructModel) obj;
                // A null value resets the struct by copying items from a fresh empty struct of the
                // same type.
                StructModel newStruct = value != null ? (StructModel) value : new StructModel(existingStruct.getType());
                if (existingStruct.getType().equals(newStruct.getType())) {
                    setStructItemsAtPath(path, newStruct, fireEvents);
                    return;
                }
            }
        }

        // Writing null to a list-typed key stores an empty list instead.
        if (value == null && !listAccess) {
            ValueType<?> setType = ((StructModel) currentObject).getType().getKeyType(lastPart);
            if (setType instanceof ListType) {
                value = new ListModel();
            }
        }
        if (value != null && value instanceof ListModel) {
            Object obj = getObjectFromLastPart(currentObject, lastPart);
            if (obj != null) {
                ListModel existingList = (ListModel) obj;
                ListModel newList = (ListModel) value;
                List<StructModel> existingListData = existingList.getInternalData();
                List<StructModel> newListData = newList.getInternalData();
                // Similar means same size and the same element instances at each position; each
                // element is then rewritten through its "#i" path, which copies items into the
                // existing struct, and no version changes.
                if (areListsSimilar(existingListData, newListData)) {
                    setListItemsAtPath(path, newListData, fireEvents);
                    return;
                }
            }
        }

        setModelValue(currentObject, value, lastPart);
        // Any list edit bumps the list's version, so "ROOT@1/items@4/#2" stops resolving after
        // "#0:remove"; replacing a container at a struct key bumps that key's own version.
        if (listAccess) {
            // list structure change
            changePathVersion(structurePath, fireEvents);
        } else if (value != null && (value instanceof StructModel || value instanceof ListModel)) {
            // Struct or List sub-item has changed.
            changePathVersion(path, fireEvents);
        }
        if (fireEvents && !listAccess && oldValueHandlers != null) {
            Object newValue = getValue(path);
            // Fired only when the value really differs by Objects.equals.
            if (!Objects.equals(oldValue, newValue)) {
                fireChangeEvent(oldValueHandlers, newValue);
            }
        }
        // The listener hears of list edits and of struct keys whose type is not AuxType; aux keys
        // change silently.
        if (listAccess || !(((StructModel) currentObject).getType().getKeyType(lastPart) instanceof AuxType)) {
            onModelChanged(path);
        }
    }
    
    private void fireChangeEvent(final PathHandlers handlers, final Object newValue) {
        // The value is captured now; with a deferring scheduler, handlers may run after later
        // writes and still receive this value.
        eventScheduler.scheduleDeferred(new EventSchedulerCallback() {
            public void fire() {
                ValueChangeEvent.fire(handlers, newValue);
            }
        });
    }

    private String getLastPart(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private boolean areListsSimilar(List<StructModel> list1, List<StructModel> list2) {
        if (list1.size() == list2.size()) {
            for (int i = 0; i < list1.size(); i++) {
                // Compares element instances with !=, so distinct but equal structs make the lists
                // not similar.
                if (list1.get(i) != list2.get(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * "#add" appends, "#nop" leaves the list as it is, "#i:remove" removes index i, "#i" replaces
     * index i, and any other part is put as a struct key.
     */
    private void setModelValue(Object currentObject, Object value, String lastPart) {
        if (lastPart.startsWith("#")) {
            ListModel model = (ListModel) currentObject;
            if (lastPart.equals("#add")) {
                // add value
                model.add((StructModel) value);
            } else if (lastPart.equals("#nop")) {
                // do nothing
            } else if (lastPart.endsWith(":remove")) {
                // Remove value
                int index = Integer.parseInt(lastPart.substring(1, lastPart.indexOf(':')));
                model.remove(index);
            } else {
                // put value
                int index = Integer.parseInt(lastPart.substring(1));
                model.set(index, (StructModel) value);
            }
        } else {
            StructModel model = (StructModel) currentObject;
            model._internalPut(lastPart, value);
        }
    }

    private void verifyStructType(StructModel value) {
        String typeName = value.getType().getTypeName();
        if (!typeRepository.hasType(typeName)) {
            throw new IllegalStateException("Unknown type for struct: " + typeName);
        }
    }

    private void setRootValue(StructModel newStruct, boolean fireEvents) {
        // The type must equal rootType exactly; the items are then written one by one into the
        // existing root.
        if (!newStruct.getType().equals(rootType)) {
            throw new IllegalStateException("Wrong type for root; " +
                    "Expected: " + rootType + ", provided: " + newStruct.getType());
        }
        setStructItemsAtPath(ROOT_PATH, newStruct, fireEvents);
    }

    private void setStructItemsAtPath(String path, StructModel newStruct, boolean fireEvents) {
        // Child paths are pinned to the current version, e.g. "ROOT@1/name" for the root at
        // version 1. Aux keys are skipped and keep their values.
        String versionedPath = path + '@' + getPathVersion(path);
        for (StoreKey<?> sk : newStruct.getType().getKeys()) {
            if (sk.getValueType() instanceof AuxType) continue;
            String k = sk.getKeyString();
            setValue(versionedPath + '/' + k, newStruct._internalGet(k), fireEvents);
        }
    }

    private void setListItemsAtPath(String path, List<StructModel> newListData, boolean fireEvents) {
        // Writes each index as "path@v/#i"; this runs only for lists of equal size, so every index
        // exists.
        String versionedPath = path + '@' + getPathVersion(path);
        for (int i = 0; i < newListData.size(); i++) {
            setValue(versionedPath + "/#" + i, newListData.get(i), fireEvents);
        }
    }

    int getPathVersion(String path) {
        Integer version = pathToVersion.get(path);
        // Paths never bumped count as version 0.
        if (version == null) {
            return 0;
        }
        return version;
    }

    Object getValue(String path) {
        // The root is returned directly, with no version check.
        if (path.equals(ROOT_PATH)) {
            return root;
        }
        Object currentObject = traverseTo(path);
        String lastPart = getLastPart(path);
        // "@?" reads the version of the parent path: "ROOT@1/items/@?" returns the version stored
        // for "ROOT@1/items".
        if (lastPart.equals("@?")) {
            return Integer.valueOf(getPathVersion(path.substring(0, path.lastIndexOf('/'))));
        }
        return getObjectFromLastPart(currentObject, lastPart);
    }

    private Object getObjectFromLastPart(Object currentObject, String lastPart) {
        if (lastPart.startsWith("#")) {
            ListModel model = (ListModel) currentObject;
            return model.get(Integer.parseInt(lastPart.substring(1)));
        }
        StructModel model = (StructModel) currentObject;
        // Reading a struct key may create and store an empty list or struct; see getStructItem.
        return getStructItem(model, lastPart);
    }

    HandlerRegistration addValueChangeHandler(String path, ValueChangeHandler handler) {
        PathHandlers pathHandlers = pathToHandlers.get(path);
        // Created on first use per exact path string; removed only when a version change makes the
        // path stale.
        if (pathHandlers == null) {
            pathHandlers = new PathHandlers();
            pathToHandlers.put(path, pathHandlers);
        }
        HandlerRegistration handlerRegistration = pathHandlers.addValueChangeHandler(handler);
        // Recomputed over all paths on each registration.
        int totalHandlers = getTotalHandlers();
        if (totalHandlers > handlersWarnLimit) {
            LOGGER.warning("Too many handlers - possible leak, or increase handlersWarnLimit! Total=" + totalHandlers +
                    ", most common handlers: " + getMostCommonHandlersFormatted());
        }
        return handlerRegistration;
    }

    private void onModelChanged(String path) {
        if (modelChangeListener != null) {
            modelChangeListener.onModelChanged(path);
        }
    }

    private void fireVersionChangeEvent(String path) {
        // Version listeners subscribe to path + "/@?" and receive the new version number.
        String versionPath = path + "/@?";
        PathHandlers pathHandlers = pathToHandlers.get(versionPath);
        if (pathHandlers != null) {
            fireChangeEvent(pathHandlers, Integer.valueOf(getPathVersion(path)));
        }
    }

    private void changePathVersion(String path, boolean fireEvents) {
        // Cached parents could belong to a replaced container, so every version change empties the
        // cache.
        traverseCache.clear();
        int newVersion = getPathVersion(path) + 1;
        LOGGER.fine("Change path version " + path + " to " + newVersion);
        pathToVersion.put(path, newVersion);
        // Only logged; nothing is evicted here.
        if (pathToVersion.size() > 10) {
            LOGGER.warning("Too many path versions: " + pathToVersion.size());
        }
        // Bumping "ROOT@1/items" from 4 to 5 removes "ROOT@1/items@4/#0/name" from both maps and
        // keeps keys under "ROOT@1/items@5".
        removeGarbageFromPathToVersion(path, newVersion);
        removeGarbageFromPathToHandlers(path, newVersion);
        if (fireEvents) {
            fireVersionChangeEvent(path);
        }
    }

    private void removeGarbageFromPathToHandlers(String path, int newVersion) {
        String anyVersionedPath = path + "@";
        String newVersionedPath = path + "@" + newVersion;
        List<String> removeKeys = new ArrayList<>();
        // Keys are gathered first, because removing from a HashMap while iterating its key set
        // throws ConcurrentModificationException.
        for (String key : pathToHandlers.keySet()) {
            if (key.startsWith(anyVersionedPath) && !key.startsWith(newVersionedPath)) {
                removeKeys.add(key);
            }
        }
        for (String removeKey : removeKeys) {
            PathHandlers pathHandlers = pathToHandlers.get(removeKey);
            // Destroyed before removal, so registrations callers still hold turn into no-ops.
            pathHandlers.destroy();
            pathToHandlers.remove(removeKey);
        }
    }

    private void removeGarbageFromPathToVersion(String path, int newVersion) {
        String anyVersionedPath = path + "@";
        String newVersionedPath = path + "@" + newVersion;
        List<String> removeKeys = new ArrayList<>();
        // Same prefix rule as for handlers; the unpinned key path itself does not start with path
        // + "@" and is kept.
        for (String key : pathToVersion.keySet()) {
            if (key.startsWith(anyVersionedPath) && !key.startsWith(newVersionedPath)) {
                removeKeys.add(key);
            }
        }
        for (String removeKey : removeKeys) {
            pathToVersion.remove(removeKey);
        }
    }

    private Object traverseTo(String path) {
        Object cached = traverseCache.get(path);
        // A hit skips the version checks: any version change clears the cache, so the entry was
        // checked against the current versions when stored.
        if (cached != null) {
            return cached;
        }
        String[] parts = path.split("/");
        verifyRootVersion(parts);
        Object currentObject = root;
        for (int ix = 1; ix < parts.length - 1; ix++) {
            // Limit 2 keeps everything after the first '@' as the version text.
            String[] split = parts[ix].split("\\@", 2);
            String p = split[0];
            if (split.length > 1) { // this part defines version for subsequent part -> verify versions
                String subPath = makePath(parts, ix) + '/' + p;
                ensurePathVersion(subPath, Integer.parseInt(split[1]));
            }
            if (p.startsWith("#")) {
                int index = Integer.parseInt(p.substring(1));
                ListModel model = (ListModel) currentObject;
                currentObject = model.get(index);
            } else {
                StructModel model = (StructModel) currentObject;
                // Missing list or struct children are created on the way down.
                currentObject = getStructItem(model, p);
            }
        }
        traverseCache.put(path, currentObject);
        return currentObject;
    }

    private void verifyRootVersion(String[] parts) {
        String[] split = parts[0].split("\\@", 2);
        // The first part must be ROOT, optionally with "@n" pinning the root version.
        if (!split[0].equals(ROOT_PATH)) {
            throw new IllegalStateException("Invalid path reference: " + makePath(parts, parts.length));
        }
        if (split.length > 1) { // this part defines version for subsequent part -> verify versions
            ensurePathVersion(ROOT_PATH, Integer.parseInt(split[1]));
        }
    }

    private void ensurePathVersion(String path, int version) {
        int pathVersion = getPathVersion(path);
        // IllegalVersionException is the one failure isValidVersion turns into false.
        if (pathVersion != version) {
            throw new IllegalVersionException("Accessing invalid version of path '" + path + "'! Expected=" +
                    pathVersion + ", provided=" + version);
        }
    }

    /**
     * For parts {"ROOT@1","items@4","#0"} and ix 2 this gives "ROOT@1/items@4"; ix 0 gives the
     * empty string.
     */
    static String makePath(String[] parts, int ix) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ix; i++) {
            sb.append(parts[i]);
            if (i != ix - 1) {
                sb.append('/');
            }
        }
        return sb.toString();
    }

    private Object getStructItem(StructModel structModel, String key) {
        Object value = structModel._internalGetOrDefault(key);
        // Value and default both null: a list- or struct-typed key gets an empty container stored,
        // with no version change and no listener call.
        if (value == null) {
            ValueType<?> keyType = structModel.getType().getKeyType(key);
            if (keyType instanceof ListType) {
                value = new ListModel();
                structModel._internalPut(key, value);
            } else if (keyType instanceof StructType) {
                value = new StructModel((StructType) keyType);
                structModel._internalPut(key, value);
            }
        }
        return value;
    }

    private List<String> getMostCommonHandlersFormatted() {
        List<Map.Entry<String, Integer>> handlers = getMostCommonHandlers();
        List<String> strings = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, Integer> handler : handlers) {
            int num = handler.getValue();
            // Entries are sorted by count, highest first, so this stops at the first pattern with
            // one handler or fewer, and after 11 patterns at most.
            if (num <= 1) break;
            strings.add(handler.getKey() + "=" + num);
            i++;
            if (i > 10) break;
        }
        return strings;
    }

    private List<Map.Entry<String, Integer>> getMostCommonHandlers() {
        Map<String, Integer> counts = new HashMap<>();
        for (Map.Entry<String, PathHandlers> e : pathToHandlers.entrySet()) {
            // Digit runs become "?", so "ROOT@1/items@4/#2/name" and "ROOT@1/items@4/#3/name"
            // count as one pattern "ROOT@?/items@?/#?/name".
            String key = e.getKey().replaceAll("\\d+", "?");
            Integer prev = counts.get(key);
            if (prev == null) {
                prev = 0;
            }
            counts.put(key, prev + e.getValue().getNumberOfHandlers());
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                // Reverse order
                return o2.getValue().compareTo(o1.getValue());
            }
        });
        return entries;
    }

    private int getTotalHandlers() {
        int total = 0;
        // Destroyed sets count as zero.
        for (PathHandlers pathHandlers : pathToHandlers.values()) {
            total += pathHandlers.getNumberOfHandlers();
        }
        return total;
    }
}
