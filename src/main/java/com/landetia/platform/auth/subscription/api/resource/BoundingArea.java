/*
 * Holds a rectangle given by its lower-left and upper-right corner coordinates, as a plain bean
 * that JAXB can marshal as an XML root element and Java can serialize; it carries data only and
 * does no geometry.
 */
package com.landetia.platform.auth.subscription.api.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access makes JAXB read and write the private fields directly, so the getters and setters
 * play no part in binding.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class BoundingArea implements Serializable {

	private static final long serialVersionUID = -6231329922451803489L;

	/**
	 * Each coordinate is a boxed Double, so it stays null until set; the setters store whatever
	 * value they receive.
	 */
	private Double lowerLeftX;

	private Double lowerLeftY;

	private Double upperRightX;

	private Double upperRightY;

	public BoundingArea() {
	}

	public Double getLowerLeftX() {
		return lowerLeftX;
	}

	public void setLowerLeftX(Double lowerLeftX) {
		this.lowerLeftX = lowerLeftX;
	}

	public Double getLowerLeftY() {
		return lowerLeftY;
	}

	public void setLowerLeftY(Double lowerLeftY) {
		this.lowerLeftY = lowerLeftY;
	}

	public Double getUpperRightX() {
		return upperRightX;
	}

	public void setUpperRightX(Double upperRightX) {
		this.upperRightX = upperRightX;
	}

	public Double getUpperRightY() {
		return upperRightY;
	}

	public void setUpperRightY(Double upperRightY) {
		this.upperRightY = upperRightY;
	}

}
