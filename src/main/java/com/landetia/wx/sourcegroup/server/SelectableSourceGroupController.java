/*
 * Collects every root group of the configured source group namespace from the platform's v2 source
 * group API and returns them to the browser as one JSON collection. Each request follows the Link
 * header's next URL until none is left, and all pages are merged into a single RootGroupCollection
 * before anything is written. Basic credentials are added only when an API key is configured. The
 * first failed page answers 502 Bad Gateway, and the groups read so far are dropped.
 */
package com.landetia.wx.sourcegroup.server;

import com.landetia.platform.sourcegroup.service.api.RootGroupCollection;
import com.landetia.platform.sourcegroup.service.api.RootGroupJsonFactory;
import com.landetia.wx.service.configuration.WxVspServicesConfigurationProperties;
import com.landetia.wx.sourcegroup.client.WxBrowserSourceGroupService;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Gives the browser ({@link WxBrowserSourceGroupService}) the root groups an application can be given: those
 * of the source group namespace of the web UI in the platform services (v2 API), valid now, as the platform's
 * JSON.
 */
@RestController
public class SelectableSourceGroupController {

    private final OkHttpClient httpClient = new OkHttpClient();

    private final RootGroupJsonFactory jsonFactory = new RootGroupJsonFactory();

    private final WxVspServicesConfigurationProperties properties;

    public SelectableSourceGroupController(final WxVspServicesConfigurationProperties properties) {
        this.properties = properties;
    }

    @GetMapping("/" + WxBrowserSourceGroupService.SELECTABLE_SOURCE_GROUPS_PATH)
    public void getSelectableSourceGroups(final HttpServletResponse servletResponse) throws IOException {
        final RootGroupCollection rootGroups = new RootGroupCollection();
        // Builds base URL plus /v2/sourcegroups/{namespace}; with namespace "ns" that is
        // .../v2/sourcegroups/ns. HttpUrl.get throws IllegalArgumentException when the configured
        // base URL is not a valid http(s) URL.
        HttpUrl url = HttpUrl.get(properties.getUrl()).newBuilder()
                .addPathSegment("v2")
                .addPathSegment("sourcegroups")
                .addPathSegment(properties.getSourceGroupNamespace())
                .build();
        // The platform gives the groups a page at a time, with the next page in the Link header.
        while (url != null) {
            final Request.Builder request = new Request.Builder().url(url).header("Accept", "application/json");
            // Authenticates only when an API key is set; a missing secret becomes an empty
            // password rather than null.
            if (StringUtils.isNotBlank(properties.getApiKey())) {
                request.header("Authorization", Credentials.basic(properties.getApiKey(),
                        StringUtils.defaultString(properties.getApiSecret())));
            }
            // try-with-resources closes each page's response before the next request, so
            // connections are released even when reading the body throws.
            try (Response response = httpClient.newCall(request.build()).execute()) {
                // Any non-2xx page aborts the whole listing with 502, naming the page URL and the
                // upstream status code.
                if (!response.isSuccessful()) {
                    servletResponse.sendError(HttpServletResponse.SC_BAD_GATEWAY,
                            "GET " + url + ": " + response.code());
                    return;
                }
                rootGroups.addAll(jsonFactory.readRootGroupCollection(response.body().byteStream()));
                // A null result ends the loop, so the last page is the one whose Link header has
                // no next relation.
                url = nextPage(response);
            }
        }
        // Content type is set before the output stream is written, since headers cannot change
        // once the body starts.
        servletResponse.setContentType(MediaType.APPLICATION_JSON_VALUE);
        jsonFactory.writeRootGroupCollection(rootGroups, servletResponse.getOutputStream());
    }

    /**
     * Splits each Link header on commas and takes the first part marked rel=next, quoted or not,
     * returning the URL between angle brackets; HttpUrl.parse yields null for a malformed URL,
     * which also ends paging.
     */
    private static HttpUrl nextPage(final Response response) {
        for (final String link : response.headers("Link")) {
            for (final String part : link.split(",")) {
                if (part.contains("rel=\"next\"") || part.contains("rel=next")) {
                    return HttpUrl.parse(StringUtils.substringBetween(part, "<", ">"));
                }
            }
        }
        return null;
    }
}
