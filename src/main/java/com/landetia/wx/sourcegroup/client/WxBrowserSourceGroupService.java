/*
 * Fetches from the web UI server the root groups the application can choose, and rebuilds them as
 * source group objects for the browser. getSelectableSourceGroups returns a stream; subscribing to
 * it sends a GET to the host page's base URL plus the selectable path. The JSON array in the reply
 * becomes RootGroup objects whose nested subGroups are built recursively, each with a path grown
 * from the root's id. Both success and failure reach the caller only through the stream's
 * callbacks.
 */
package com.landetia.wx.sourcegroup.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.landetia.platform.sdk.sourcegroup.SourceGroup;
import com.landetia.platform.sdk.sourcegroup.SourceGroupPath;
import com.landetia.platform.sdk.sourcegroup.v2.RootGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The source groups of the platform services, as the browser gets them from the web UI server.
 */
public class WxBrowserSourceGroupService {

    /**
     * Path, below the host page, of the root groups the application can be given.
     */
    public static final String SELECTABLE_SOURCE_GROUPS_PATH = "sourcegroups/selectable";

    /**
     * Package-private; the factory gives out the shared instance.
     */
    WxBrowserSourceGroupService() {
    }

    /**
     * @return the root groups of the platform services' source group namespace of the web UI
     */
    public WxSourceGroupStream<RootGroup> getSelectableSourceGroups() {
        // Nothing is sent here; each subscribe on the returned stream sends a new request.
        return new WxSourceGroupStream<RootGroup>(this::fetchSelectableSourceGroups);
    }

    private void fetchSelectableSourceGroups(Consumer<List<RootGroup>> onItems, Consumer<Throwable> onError) {
        RequestBuilder request = new RequestBuilder(RequestBuilder.GET,
                GWT.getHostPageBaseURL() + SELECTABLE_SOURCE_GROUPS_PATH);
        request.setHeader("Accept", "application/json");
        try {
            request.sendRequest(null, new RequestCallback() {

                @Override
                public void onResponseReceived(Request request, Response response) {
                    // Only status 200 counts as success; any other, e.g. 404, reaches onError as a
                    // RequestException whose message is the code and the status text.
                    if (response.getStatusCode() != Response.SC_OK) {
                        onError.accept(new RequestException(response.getStatusCode() + " " + response.getStatusText()));
                        return;
                    }
                    List<RootGroup> rootGroups = new ArrayList<RootGroup>();
                    // The body must be a JSON array of group objects; each root's path starts from
                    // its own id.
                    JSONArray groups = JSONParser.parseStrict(response.getText()).isArray();
                    for (int i = 0; i < groups.size(); i++) {
                        JSONObject group = groups.get(i).isObject();
                        rootGroups.add(new RootGroup(string(group, "id"), string(group, "name"),
                                string(group, "type"), sourceIds(group), subGroups(group, new SourceGroupPath(string(group, "id")))));
                    }
                    onItems.accept(rootGroups);
                }

                @Override
                public void onError(Request request, Throwable exception) {
                    onError.accept(exception);
                }
            });
        } catch (RequestException e) {
            // sendRequest can fail before any response arrives; that failure goes to the same
            // onError as failed replies.
            onError.accept(e);
        }
    }

    /**
     * Recurses once per nesting level; a missing or non-array subGroups field gives an empty list,
     * and a group b under a under root r gets r's path extended by a, then by b.
     */
    private static List<SourceGroup> subGroups(JSONObject group, SourceGroupPath path) {
        List<SourceGroup> subGroups = new ArrayList<SourceGroup>();
        JSONValue value = group.get("subGroups");
        if (value != null && value.isArray() != null) {
            for (int i = 0; i < value.isArray().size(); i++) {
                JSONObject subGroup = value.isArray().get(i).isObject();
                SourceGroupPath subGroupPath = path.child(string(subGroup, "id"));
                subGroups.add(new SourceGroup(string(subGroup, "id"), string(subGroup, "name"),
                        string(subGroup, "type"), sourceIds(subGroup), subGroups(subGroup, subGroupPath), subGroupPath));
            }
        }
        return subGroups;
    }

    /**
     * A set, so repeated ids collapse; a missing or non-array field gives an empty set, and each
     * element must be a JSON string.
     */
    private static Set<String> sourceIds(JSONObject group) {
        Set<String> sourceIds = new HashSet<String>();
        JSONValue value = group.get("sourceIds");
        if (value != null && value.isArray() != null) {
            for (int i = 0; i < value.isArray().size(); i++) {
                sourceIds.add(value.isArray().get(i).isString().stringValue());
            }
        }
        return sourceIds;
    }

    /**
     * A missing key and a non-string value both give null, e.g. a numeric id 7 yields null, not
     * "7".
     */
    private static String string(JSONObject object, String key) {
        JSONValue value = object.get(key);
        return (value == null || value.isString() == null) ? null : value.isString().stringValue();
    }
}
