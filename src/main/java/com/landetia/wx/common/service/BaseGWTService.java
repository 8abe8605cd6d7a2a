package com.landetia.wx.common.service;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.SerializationPolicyLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Base of the GWT-RPC service servlets. The servlet container creates them, so at init their
 * {@code @Autowired} fields are filled from the web application's Spring context. The compiled GWT
 * modules are served from classpath:/webui/, so their serialization policies are read from there.
 */
public class BaseGWTService extends RemoteServiceServlet {

    private static final long serialVersionUID = 4719540302468105233L;

    @Override
    public void init(final ServletConfig config) throws ServletException {
        super.init(config);
        // Runs once per servlet instance. The @Autowired fields stay null until this line, so
        // nothing that runs earlier in init may use them.
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, config.getServletContext());
    }

    @Override
    protected SerializationPolicy doGetSerializationPolicy(final HttpServletRequest request, final String moduleBaseURL,
                                                           final String strongName) {
        return loadSerializationPolicy(request, moduleBaseURL, strongName);
    }

    /**
     * The serialization policy of the module at the given base URL, e.g. webui/admin/STRONGNAME.gwt.rpc for
     * a module at /admin/, or null when the class path holds none.
     */
    static SerializationPolicy loadSerializationPolicy(final HttpServletRequest request, final String moduleBaseURL,
                                                       final String strongName) {
        if (moduleBaseURL == null || strongName == null) {
            return null;
        }
        String modulePath = URI.create(moduleBaseURL).getPath();
        // The web application's context path is removed so that the path is relative to webui,
        // e.g. /ctx/admin/ under context /ctx becomes /admin/.
        if (modulePath.startsWith(request.getContextPath())) {
            modulePath = modulePath.substring(request.getContextPath().length());
        }
        // The module path starts and ends with a slash, so no separator is added, e.g. "webui" +
        // "/admin/" + "STRONGNAME.gwt.rpc".
        String resource = "webui" + modulePath + SerializationPolicyLoader.getSerializationPolicyFileName(strongName);
        try (InputStream in = BaseGWTService.class.getClassLoader().getResourceAsStream(resource)) {
            // A missing file gives null and does not fail here.
            return in == null ? null : SerializationPolicyLoader.loadFromStream(in, null);
        } catch (IOException | ParseException e) {
            // The failure is logged and not thrown, so the call goes on without a policy, as it
            // does for a missing file.
            Logger.getLogger(BaseGWTService.class.getName()).log(Level.WARNING, "Cannot read " + resource, e);
            return null;
        }
    }
}
