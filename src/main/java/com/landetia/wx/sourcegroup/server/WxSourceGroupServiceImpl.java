/*
 * Reads the application's single root source group from the platform's v2 API and adapts it to the
 * SDK's RootGroup tree. Every public method defers its HTTP work through Single or Observable
 * fromCallable, so nothing is fetched until subscription, and each subscription fetches again.
 * rootGroupUrl builds every address and get adds credentials and turns non-2xx statuses into SDK
 * exceptions. Version listings page through Link headers via nextPage. toRootGroup and toSubGroups
 * copy the API objects recursively, giving each subgroup a SourceGroupPath built from its
 * ancestors' ids.
 */
package com.landetia.wx.sourcegroup.server;

import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.sdk.exception.HttpException;
import com.landetia.platform.sdk.exception.ResourceNotFoundException;
import com.landetia.platform.sdk.source.Source;
import com.landetia.platform.sdk.sourcegroup.SourceGroup;
import com.landetia.platform.sdk.sourcegroup.SourceGroupPath;
import com.landetia.platform.sdk.sourcegroup.v2.RootGroup;
import com.landetia.platform.sourcegroup.service.api.RootGroupJsonFactory;
import com.landetia.wx.service.configuration.WxVspServicesConfigurationProperties;
import com.landetia.wx.sourcegroup.shared.WxSourceGroupService;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Single;

/**
 * {@link WxSourceGroupService} over the source group API (v2) of the platform services: the application's root
 * group is the group {@code sourceGroupId} of namespace {@code sourceGroupNamespace} of the
 * {@link WxVspServicesConfigurationProperties}.
 */
public class WxSourceGroupServiceImpl implements WxSourceGroupService {

    private final OkHttpClient httpClient = new OkHttpClient();

    private final RootGroupJsonFactory jsonFactory = new RootGroupJsonFactory();

    private final WxVspServicesConfigurationProperties properties;

    public WxSourceGroupServiceImpl(final WxVspServicesConfigurationProperties properties) {
        this.properties = properties;
    }

    @Override
    public Single<RootGroup> getActiveRootGroup() {
        // A null time means no "at" query parameter, so the service answers with the version valid
        // now.
        return Single.fromCallable(() -> getRootGroup(null));
    }

    @Override
    public Single<RootGroup> getActiveRootGroupAt(final Instant at) {
        return Single.fromCallable(() -> getRootGroup(at));
    }

    @Override
    public Observable<String> getAllSourceIdsAcrossActiveRootGroupHistory() {
        // All version pages are fetched and merged before the first id is emitted; an IOException
        // or HTTP error becomes the Observable's error.
        return Observable.fromCallable(() -> {
            // LinkedHashSet keeps each id once, in first-seen order: versions [a,b] and [b,c] emit
            // a, b, c.
            final Set<String> sourceIds = new LinkedHashSet<>();
            for (final RootGroup version : getRootGroupVersions()) {
                sourceIds.addAll(version.getAllSourceIds());
            }
            return sourceIds;
        }).flatMapIterable(sourceIds -> sourceIds);
    }

    @Override
    public Single.Transformer<Source, Source> applySourceIsPartOfActiveRootGroupToSingle(final String sourceId) {
        // For every source emitted, the active root group is fetched anew, and the source passes
        // only if sourceId is among its source ids.
        return sources -> sources.flatMap(source -> getActiveRootGroup().flatMap(rootGroup -> {
            if (rootGroup.getAllSourceIds().contains(sourceId)) {
                return Single.just(source);
            }
            return Single.error(new VaiUnauthorizedException(
                    "Source (" + sourceId + ") does not belong to the active RootGroup (" + rootGroup.getId() + ")"));
        }));
    }

    private RootGroup getRootGroup(final Instant at) throws IOException {
        final HttpUrl.Builder url = rootGroupUrl();
        // Instant.toString gives the ISO-8601 UTC form that is sent as the "at" query value.
        if (at != null) {
            url.addQueryParameter("at", at.toString());
        }
        // get returns the response still open; this try closes it once the body has been parsed.
        try (Response response = get(url.build())) {
            return toRootGroup(jsonFactory.readRootGroup(response.body().byteStream()));
        }
    }

    private List<RootGroup> getRootGroupVersions() throws IOException {
        final List<RootGroup> versions = new ArrayList<>();
        // Versions live under the root group's own path plus /versions, and may span several
        // pages.
        HttpUrl url = rootGroupUrl().addPathSegment("versions").build();
        while (url != null) {
            try (Response response = get(url)) {
                // Fully qualified because the API's RootGroup clashes with the imported SDK
                // RootGroup.
                for (final com.landetia.platform.sourcegroup.service.api.RootGroup version
                        : jsonFactory.readRootGroupCollection(response.body().byteStream())) {
                    versions.add(toRootGroup(version));
                }
                url = nextPage(response);
            }
        }
        return versions;
    }

    private HttpUrl.Builder rootGroupUrl() {
        // Thrown inside fromCallable, so callers see it as the Single's or Observable's error
        // rather than a synchronous exception.
        if (StringUtils.isBlank(properties.getSourceGroupId())) {
            throw new IllegalStateException("No source group of the application: "
                    + WxVspServicesConfigurationProperties.PREFIX + ".source-group-id is not set");
        }
        // Namespace "ns" and id "g1" give base/v2/sourcegroups/ns/g1; callers may append further
        // segments such as versions.
        return HttpUrl.get(properties.getUrl()).newBuilder()
                .addPathSegment("v2")
                .addPathSegment("sourcegroups")
                .addPathSegment(properties.getSourceGroupNamespace())
                .addPathSegment(properties.getSourceGroupId());
    }

    /**
     * @return the successful response; a failure is thrown as the SDK's exception for it
     */
    private Response get(final HttpUrl url) throws IOException {
        final Request.Builder request = new Request.Builder().url(url).header("Accept", "application/json");
        if (StringUtils.isNotBlank(properties.getApiKey())) {
            request.header("Authorization", Credentials.basic(properties.getApiKey(),
                    StringUtils.defaultString(properties.getApiSecret())));
        }
        // A successful response is returned unclosed; ownership passes to the caller.
        final Response response = httpClient.newCall(request.build()).execute();
        if (response.isSuccessful()) {
            return response;
        }
        // On failure the body is read for the message and then closed here; a 404 maps to
        // ResourceNotFoundException, any other status to HttpException carrying the code.
        try (ResponseBody body = response.body()) {
            final String message = "GET " + url + ": " + response.code() + " " + (body == null ? "" : body.string());
            if (response.code() == 404) {
                throw new ResourceNotFoundException(message);
            }
            throw new HttpException(message, response.code());
        }
    }

    /**
     * @return the URL of the next page given by the Link header of a page, or null on the last page
     */
    private static HttpUrl nextPage(final Response response) {
        // Same Link parsing as the controller: first rel=next part wins, and null means the last
        // page.
        for (final String link : response.headers("Link")) {
            for (final String part : link.split(",")) {
                if (part.contains("rel=\"next\"") || part.contains("rel=next")) {
                    return HttpUrl.parse(StringUtils.substringBetween(part, "<", ">"));
                }
            }
        }
        return null;
    }

    private static RootGroup toRootGroup(final com.landetia.platform.sourcegroup.service.api.RootGroup group) {
        // The root's path holds only its own id and is the parent of every first-level subgroup
        // path.
        final SourceGroupPath path = new SourceGroupPath(group.getId());
        return new RootGroup(group.getId(), group.getName(), group.getType(), group.getSourceIds(),
                toSubGroups(group, path));
    }

    /**
     * Recurses depth-first: child a under root r gets r's path.child(a), and its child b gets that
     * path's child(b). The returned list keeps the API's subgroup order, and a group with no
     * subgroups yields an empty list.
     */
    private static List<SourceGroup> toSubGroups(final com.landetia.platform.sourcegroup.service.api.SourceGroup group,
            final SourceGroupPath path) {
        final List<SourceGroup> subGroups = new ArrayList<>();
        for (final com.landetia.platform.sourcegroup.service.api.SourceGroup subGroup : group.getSubGroups()) {
            final SourceGroupPath subGroupPath = path.child(subGroup.getId());
            subGroups.add(new SourceGroup(subGroup.getId(), subGroup.getName(), subGroup.getType(),
                    subGroup.getSourceIds(), toSubGroups(subGroup, subGroupPath), subGroupPath));
        }
        return subGroups;
    }
}
