/*
 * Serves the source RPC on the server side, extending XsrfProtectedBaseGWTService and handing
 * findAllSources straight to the Spring-injected SourceService.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.server;

import com.landetia.platform.auth.subscription.api.resource.Source;
import com.landetia.platform.auth.subscription.api.service.SourceService;
import com.landetia.platform.webui.admin.ui.viewcontext.client.SourceGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SourceGWTServiceImpl extends XsrfProtectedBaseGWTService implements SourceGWTService {

    private static final long serialVersionUID = 7133476762476907851L;

    @Autowired
    private transient SourceService sourceService;

    @Override
    public GenericResponse<List<Source>> findAllSources() {
        return sourceService.findAllSources();
    }
}
