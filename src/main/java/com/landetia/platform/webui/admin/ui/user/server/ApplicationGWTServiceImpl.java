/*
 * Acts as the server side of the application admin screen, forwarding create, read, update, delete
 * and code-uniqueness calls to ApplicationService. On create and delete it also manages the
 * application's desktop through the optional DesktopService. Create first stores the application,
 * then either copies another application's desktop or installs one parsed from the JSON bytes that
 * DesktopFileHandler left on the session user data. If the desktop step fails, the new application
 * is deleted again. Create and update return the stored application by reading it back.
 */
package com.landetia.platform.webui.admin.ui.user.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.auth.usermgmt.api.service.ApplicationService;
import com.landetia.platform.webui.admin.ui.user.client.ApplicationGWTService;
import com.landetia.vsoweb.client.model.component.Desktop;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.common.shared.exceptions.BusinessLogicException;
import com.landetia.wx.desktop.service.DesktopService;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Application service implementation for GWT access.
 */
public class ApplicationGWTServiceImpl extends XsrfProtectedBaseGWTService
                                                               implements ApplicationGWTService {
    private static final long serialVersionUID = -4258800969261391237L;
    private static final Logger logger = Logger.getLogger(ApplicationGWTServiceImpl.class.getName());
    /**
     * May stay null, in which case getMapper supplies a fresh ObjectMapper on each call.
     */
    protected ObjectMapper mapper;

    @Autowired
    private transient ApplicationService applicationService;

    @Autowired
    private transient SessionUserDataService sessionUserDataService;

    /**
     * Optional: without a DesktopService bean this stays null, so applyDesktop refuses any desktop
     * source and deleteApplication skips desktop cleanup.
     */
    @Autowired(required = false)
    private transient DesktopService desktopService;

    @Override
    public GenericResponse<List<Application>> findAllApplications() {
        return applicationService.findApplications();
    }

    @Override
    public GenericResponse<Application> createApplication(final Application application,
            final String applicationCodeToCopyDesktopFrom, final String fileName) {
        // On success the entity is the new application's id, which is used to read it back.
        GenericResponse<Long> response = applicationService.createApplication(application);
        if (response.isOk()) {
            GenericResponse<Void> desktopResponse =
                    applyDesktop(application.getCode(), applicationCodeToCopyDesktopFrom, fileName);
            if (desktopResponse.isOk()) {
                return applicationService.findApplication(response.getEntity());
            } else {
                // Rolls back the application just created; the delete result is ignored and the
                // client receives the desktop error instead.
                applicationService.deleteApplication(application.getCode());
                return new GenericResponse<Application>(desktopResponse.getResponseStatus(), desktopResponse.getMessages());
            }
        }
        // Rewrapped because the create response carries a Long while this method returns an
        // Application; status and messages are carried over.
        return new GenericResponse<Application>(response.getResponseStatus(), response.getMessages());
    }

    protected GenericResponse<Void> applyDesktop(final String applicationCode,
                                       final String applicationCodeToCopyDesktopFrom,
                                       final String fileName) {
        // Only a request that names a source is refused. With both arguments blank, the try block
        // never reaches desktopService, so a missing service does no harm.
        if (desktopService == null && (StringUtils.isNotBlank(applicationCodeToCopyDesktopFrom)
                || StringUtils.isNotBlank(fileName))) {
            return new GenericResponse<Void>(ResponseStatus.CLIENT_ERROR, "desktop not supported");
        }
        try {
            Desktop desktopToCopy = null;
            // Copying from another application takes precedence when both an application code and
            // a file name are given.
            if (StringUtils.isNotBlank(applicationCodeToCopyDesktopFrom)) {
                desktopToCopy = desktopService.getApplicationDesktop(applicationCodeToCopyDesktopFrom);
            } else if (StringUtils.isNotBlank(fileName)) {
                SessionUserData data = sessionUserDataService.getSessionUserData();
                desktopToCopy = parseFile(data.getTempDesktopUpload());
                // Cleared after parsing so one upload is applied only once. If parsing throws,
                // this line is skipped and the bytes stay on the session.
                data.setTempDesktopUpload(null);
            }
            // A source application with no desktop leaves the new application without one and
            // still returns ok.
            if (desktopToCopy != null) {
                desktopService.setApplicationDesktop(applicationCode, desktopToCopy);
            }
            return GenericResponse.ok();
        } catch (VaiUnauthorizedException e) {
            logger.warning("User unauthorized to manipulate the desktop: " + e.getMessage());
            return GenericResponse.unauthorized();
        } catch (IOException | JAXBException e) {
            String errorMessage = "Error parsing file";
            logger.log(Level.WARNING, errorMessage, e);
            return new GenericResponse<Void>(ResponseStatus.CLIENT_ERROR, errorMessage);
        }
    }

    private Desktop parseFile(final byte[] desktopUpload) throws IOException, JAXBException {
        return getMapper().readValue(desktopUpload, Desktop.class);
    }

    @Override
    public GenericResponse<Application> updateApplication(final Application application) {
        GenericResponse<Void> response = applicationService.updateApplication(application);
        if (response.isOk()) {
            // Read back by id so the client gets the stored state.
            return applicationService.findApplication(application.getId());
        }
        return new GenericResponse<Application>(response.getResponseStatus(), response.getMessages());
    }

    @Override
    public GenericResponse<Void> deleteApplication(final String applicationCode) {
        // The desktop is deleted after the application, so a refused delete of the application
        // keeps its desktop.
        GenericResponse<Void> response = applicationService.deleteApplication(applicationCode);
        // If removing the desktop fails, an error is returned even though the application itself
        // is already deleted.
        if (response.isOk() && desktopService != null) {
            try {
                Desktop desktopToDelete = desktopService.getApplicationDesktop(applicationCode);
                if (desktopToDelete != null) {
                    desktopService.delete(desktopToDelete);
                }
            } catch (VaiUnauthorizedException e) {
                return GenericResponse.unauthorized();
            } catch (BusinessLogicException e) {
                return new GenericResponse<Void>(ResponseStatus.SERVER_ERROR, e.getMessage());
            }
        }
        return response;
    }

    @Override
    public GenericResponse<Boolean> isApplicationCodeUnique(final String applicationCode) {
        return applicationService.isApplicationCodeUnique(applicationCode);
    }

    public ObjectMapper getMapper() {
        // The created mapper is not stored, so each call without an injected mapper builds a new
        // one.
        return mapper == null ? new ObjectMapper() : mapper;
    }

}
