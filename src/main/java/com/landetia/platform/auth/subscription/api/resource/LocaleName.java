/*
 * Carries one localized name as a serializable, JAXB-bound value: the code it belongs to, the
 * locale and the name. It has no equals or hashCode, so instances compare by identity.
 */
package com.landetia.platform.auth.subscription.api.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The name of a source (by code) in one locale.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class LocaleName implements Serializable {

	private static final long serialVersionUID = 8414985127347935627L;

	private String code;

	private String locale;

	private String name;

	/**
	 * Public no-argument constructor for JAXB.
	 */
	public LocaleName() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
