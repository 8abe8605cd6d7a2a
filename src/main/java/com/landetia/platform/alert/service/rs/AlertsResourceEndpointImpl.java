/*
 * Serves the alert REST operations by handing AlertService calls to helpers inherited from
 * AbstractResourceEndpoint, which resume the suspended AsyncResponse with a result or an error.
 * The constructor must store the configured schedulers before any request is handled. Reads and
 * the plain post go through the generic helpers. Posting a log entry subscribes to the service's
 * Single here and chooses between a created response and an empty 205 response. Each handler logs
 * entry and exit at trace level, so the exit line may be logged before the response is resumed.
 */
package com.landetia.platform.alert.service.rs;

import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.alert.service.api.AlertCollection;
import com.landetia.platform.alert.service.api.AlertLogEntry;
import com.landetia.platform.alert.service.api.AlertService;
import com.landetia.platform.alert.service.api.Alerts;
import com.landetia.platform.data.pagination.response.PaginationResponse;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.AbstractResourceEndpoint;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import rx.Single;

/**
 * JAX-RS Resource providing an endpoint to alerts service.
 * 
 *
 */
@Singleton
@Path(AlertsResourceEndpoint.RESOURCE_ENDPOINT)
public class AlertsResourceEndpointImpl extends AbstractResourceEndpoint
        implements AlertsResourceEndpoint {

    private static final Logger logger =
            LoggerFactory.getLogger(AlertsResourceEndpointImpl.class);

    private final AlertService alertService;

    /**
     * The configuration is read once; only its ServiceSchedulers are kept.
     */
    @Inject
    public AlertsResourceEndpointImpl(AlertService alertService,
            AlertsResourceEndpointConfiguration alertsResourceEndpointConfiguration) {
        this.alertService = alertService;
        // serviceSchedulers is not declared in this class, so this fills the field inherited from
        // AbstractResourceEndpoint.
        this.serviceSchedulers = alertsResourceEndpointConfiguration.getServiceSchedulers();
    }

    @Override
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path(METHOD_GET_ALERT)
    public void getAlert(@PathParam("id") String id, @Suspended AsyncResponse response, @Context UriInfo uriInfo) {
        logger.trace("getAlert() +");
        // The lambda defers the service call, so it runs inside the helper that also resumes the
        // response.
        executeGetAndResumeSingle(response, () -> alertService.getAlert(id));
        logger.trace("getAlert() -");
    }

    @Override
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public void getAlerts(@BeanParam AlertsWebRequest request,
            @Suspended AsyncResponse response, @Context UriInfo uriInfo) {
        // The page limit falls back to the inherited DEFAULT_PAGE_LIMIT when the request gives
        // none. The resulting page of alerts is turned into an AlertCollection by
        // mapPaginationResponseToAlertCollection before it is written.
        logger.trace("getAlerts() +");
        // default page limit is 200
        executeGetAndResumeOffsetPaginationResponse(response, uriInfo.getRequestUri(),
                () -> alertService.getAlerts(request.paginationRequest(DEFAULT_PAGE_LIMIT), request.alertQueryFilter()),
                AlertsResourceEndpointImpl::mapPaginationResponseToAlertCollection);
        logger.trace("getAlerts() -");
    }

    @Override
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public void postAlert(Alert alert, @Suspended AsyncResponse response,
            @Context UriInfo uriInfo) {
        logger.trace("postAlert() +");
        // The service method is passed as a reference together with the alert and a builder over
        // the request URI, leaving the call and the response to the helper.
        executePostAndResume(response,
                alertService::addAlert, alert, uriInfo.getRequestUriBuilder(), true);
        logger.trace("postAlert() -");
    }

    @Override
    @POST
    @Path(METHOD_POST_ALERT_LOG_ENTRY_PATH)
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public void postAlertLogEntry(@PathParam("id") String alertId,
            AlertLogEntry alertLogEntry,
            @Suspended AsyncResponse response,
            @Context UriInfo uriInfo) {
        logger.trace("postAlertLogEntry() +");
        // Anything thrown before the subscription, such as URI.create rejecting an id with illegal
        // characters, is caught and used to resume the response so the request does not hang.
        try {
            // The location is relative and omits the log suffix; for id a1 it becomes
            // v2/alerts/a1, pointing at the alert rather than the log entry.
            String uriString =
                    String.join("/", RESOURCE_ENDPOINT, alertId);
            URI locationUri = URI.create(uriString);

            Single<Alert> single = alertService.addAlertLogEntry(alertId, alertLogEntry);

            // Both outcomes resume the same AsyncResponse: success goes through
            // resumeWithCompleted, and failure goes through resumeWithThrowable.
            single.compose(applySchedulersToSingle())
                    .subscribe(alert -> resumeWithCompleted(response, locationUri, alert),
                            throwable -> resumeWithThrowable(response, throwable));

        } catch (Exception e) {
            resumeWithThrowable(response, e);
        }
        logger.trace("postAlertLogEntry() -");
    }

    private void resumeWithCompleted(AsyncResponse asyncResponse, URI location, Alert alert) {
        // A null alert from the service yields 205 Reset Content with no body and no Location
        // header.
        if (alert != null) {
            resumeWithResourceCreated(asyncResponse, location, alert);
        }
        else {
            Response response = Response.status(Response.Status.RESET_CONTENT).build();
            asyncResponse.resume(response);
        }
    }

    private static AlertCollection mapPaginationResponseToAlertCollection(PaginationResponse<Alert> paginationResponse) {
        // Adds every alert of the page to a new collection.
        return Alerts.alertCollectionBuilder()
                .addAllAlerts(paginationResponse)
                .build();
    }
}
