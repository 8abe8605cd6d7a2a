/*
 * Carries a view context as a serializable, JAXB-bound value: its code and description, a bounding
 * area, a source group id and the ids of its map view contexts. The list is the only field with a
 * default value.
 */
package com.landetia.platform.auth.subscription.api.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A view context: a geographic region with its source group and map view contexts.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ViewContext implements Serializable {

	private static final long serialVersionUID = -1764913306520744216L;

	private Long id;

	private String code;

	private String description;

	private BoundingArea boundingArea;

	private String sourceGroupId;

	/**
	 * Starts empty so that a newly built instance returns a non-null list.
	 */
	private List<Long> mapViewContextIds = new ArrayList<Long>();

	public ViewContext() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BoundingArea getBoundingArea() {
		return boundingArea;
	}

	public void setBoundingArea(BoundingArea boundingArea) {
		this.boundingArea = boundingArea;
	}

	public String getSourceGroupId() {
		return sourceGroupId;
	}

	public void setSourceGroupId(String sourceGroupId) {
		this.sourceGroupId = sourceGroupId;
	}

	/**
	 * Returns the live list; changes made through it modify this object.
	 */
	public List<Long> getMapViewContextIds() {
		return mapViewContextIds;
	}

	/**
	 * Stores the given reference as is, with no copy, so null is kept and later changes to the
	 * caller's list show up here.
	 */
	public void setMapViewContextIds(List<Long> mapViewContextIds) {
		this.mapViewContextIds = mapViewContextIds;
	}
}
