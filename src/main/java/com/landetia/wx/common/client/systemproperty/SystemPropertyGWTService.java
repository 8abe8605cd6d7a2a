package com.landetia.wx.common.client.systemproperty;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.wx.common.client.model.ClientSystemProperty;

import java.util.List;

/**
 * GWT-RPC service of the system properties.
 */
@RemoteServiceRelativePath("admin/systemPropertyService")
public interface SystemPropertyGWTService extends RemoteService {

    /**
     * The relative path of the interface is resolved against the module base URL and must match
     * the servlet mapping on the server.
     */
    List<ClientSystemProperty> loadAll();

    /**
     * Stores the properties, adding those whose key is new.
     *
     * @return true when they were stored
     */
    Boolean saveOrUpdate(List<ClientSystemProperty> properties);
}
