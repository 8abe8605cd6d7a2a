/*
 * Contract for a component that polls sources and capabilities, keeps the latest results, and
 * answers per-source capability queries asynchronously.
 */
package com.landetia.platform.webui.observation.client.service;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.SourceType;

import java.util.List;

public interface ObservationPoller
{
    public void start();
    public List<SourceType> getSources();
    public CapabilitiesType getCapabilities();
    public List<String> getSourceNames();
    public void getCapabilities(String sourceName, AsyncCallback<CapabilitiesType> callback);
}
