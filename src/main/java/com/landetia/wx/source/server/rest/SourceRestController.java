/*
 * Exposes read-only HTTP GET endpoints under /source for looking up sources, handing each request
 * to the injected WxSourceService. Each handler passes the service's result to a helper inherited
 * from AbstractWxRestController, which builds the DeferredResult that Spring completes
 * asynchronously. The only state is the service reference set in the constructor.
 */
package com.landetia.wx.source.server.rest;

import com.landetia.platform.sdk.source.Source;
import com.landetia.wx.AbstractWxRestController;
import com.landetia.wx.source.shared.WxSourceService;

import java.time.Instant;
import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.async.DeferredResult;

@RestController
@RequestMapping("/source")
public class SourceRestController extends AbstractWxRestController {

    private final WxSourceService wxSourceService;

    public SourceRestController(final WxSourceService wxSourceService) {
        this.wxSourceService = wxSourceService;
    }

    @GetMapping("/{id}")
    public DeferredResult<Source> getSource(@PathVariable("id") final String sourceId) {
        // The id path segment goes to the service as-is, with no validation here.
        return singleToDeferredResult(wxSourceService.getSource(sourceId));
    }

    @GetMapping("/activeGroup/allSources")
    public DeferredResult<List<Source>> getSourcesOfActiveGroup() {
        return observableWithItemsToDeferredResult(wxSourceService.getSourcesOfActiveRootGroup());
    }

    /** Same path as above, selected when an epoch-millisecond "at" parameter is given. */
    @GetMapping(value = "/activeGroup/allSources", params = "at")
    public DeferredResult<List<Source>> getSourcesOfActiveGroupAt(@RequestParam("at") final long at) {
        // Epoch milliseconds become an Instant, so at=0 gives 1970-01-01T00:00:00Z; a non-numeric
        // at fails Spring's conversion to long before this method runs.
        return observableWithItemsToDeferredResult(wxSourceService.getSourcesOfActiveRootGroup(Instant.ofEpochMilli(at)));
    }

    @GetMapping("/activeGroup/sourcesOfGroup")
    public DeferredResult<List<Source>> getSourcesOfSourceGroup(@RequestParam("path") final String sourceGroupPath) {
        // The path query parameter is required, so Spring rejects a request without it before the
        // service is called.
        return observableWithItemsToDeferredResult(wxSourceService.getSourcesOfSourceGroup(sourceGroupPath));
    }

    @GetMapping("/activeGroup/allSourcesAcrossActiveRootGroupHistory")
    public DeferredResult<List<Source>> getAllSourcesAcrossActiveRootGroupHistory() {
        return observableWithItemsToDeferredResult(wxSourceService.getAllSourcesAcrossActiveRootGroupHistory());
    }
}
