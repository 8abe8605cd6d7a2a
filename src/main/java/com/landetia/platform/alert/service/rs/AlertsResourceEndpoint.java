/*
 * Declares the alert REST contract: a base path, sub-path templates for a single alert and its
 * log, and four operations that return nothing and answer by resuming the supplied AsyncResponse.
 */
package com.landetia.platform.alert.service.rs;

import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.alert.service.api.AlertLogEntry;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

/**
 * JAX-RS resource endpoint interface to Alert Service
 * 
 */
public interface AlertsResourceEndpoint {

    /**
     * Base path of the resource; the implementation also joins it with an alert id to build the
     * Location URI of a posted log entry.
     */
    public static final String RESOURCE_ENDPOINT = "v2/alerts";

    public static final String METHOD_GET_ALERT = "{id}";

    public static final String METHOD_POST_ALERT_LOG_ENTRY_PATH = "/{id}/log";

    public void getAlert(String alertId, AsyncResponse response, UriInfo uriInfo);

    public void getAlerts(AlertsWebRequest request, AsyncResponse response,
            UriInfo uriInfo);

    public void postAlert(Alert alert, AsyncResponse response, UriInfo uriInfo);

    public void postAlertLogEntry(String alertId,
            AlertLogEntry alertLogEntry, AsyncResponse response, UriInfo uriInfo);
}
