/*
 * Spring property source that treats a property name as a layer id and resolves it to the href of
 * that layer's server online resource. It searches the map view contexts of the current session on
 * every lookup, with no caching. It returns null when no layer matches, when the server or
 * resource is absent, or when the session is unauthorized.
 */
package com.landetia.platform.webui.mapviewcontext;

import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.platform.webui.mapviewcontext.api.resource.OnlineResourceType;
import com.landetia.platform.webui.mapviewcontext.api.resource.ServerDefinition;
import com.landetia.platform.webui.mapviewcontext.api.service.MapViewContextService;

import java.util.List;

import org.springframework.core.env.PropertySource;

public class WmsProxyPropertySource extends PropertySource<MapViewContextService> {

    private final MapViewContextService mapViewContextService;

    public WmsProxyPropertySource(final  String name,
                                  final MapViewContextService mapViewContextService) {
        super(name);
        this.mapViewContextService = mapViewContextService;
    }

    @Override
    public Object getProperty(final String layerId) {
        // A name that is not a decimal number throws NumberFormatException here, before the
        // service is called; for example "42" becomes 42L.
        final Long _layerId = Long.parseLong(layerId);
        try {
            final List<MapViewContext> contexts =
                    mapViewContextService.findCurrentSessionMapViewContexts();

            for (MapViewContext ctx : contexts) {
                for (Layer layer : ctx.getLayers()) {
                    // Calling equals on the parsed Long avoids unboxing a null layer id. The first
                    // match in context order wins, even if a later context holds the same id.
                    if (_layerId.equals(layer.getId())) {
                        ServerDefinition server = layer.getServer();
                        if (server != null) {
                            OnlineResourceType resource = server.getOnlineResource();
                            if (resource != null) {
                                return resource.getHref();
                            }
                        }
                    }
                }
            }
            return null;
        } catch (VaiUnauthorizedException e) {
            logger.warn("Session not authorized to read layers");
            return null;
        }
    }

}
