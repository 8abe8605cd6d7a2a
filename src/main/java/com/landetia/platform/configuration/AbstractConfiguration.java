/*
 * Base for configurations that keeps the id declared by the Configuration interface in a single
 * string field and makes subclasses Serializable.
 */
package com.landetia.platform.configuration;

import java.io.Serializable;

/**
 * Base class for configurations: holds the configuration id.
 */
public abstract class AbstractConfiguration implements Configuration, Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public void setId(String id)
    {
        this.id = id;
    }
}
