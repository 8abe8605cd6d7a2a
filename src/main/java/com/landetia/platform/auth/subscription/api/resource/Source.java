/*
 * Carries a source's id, code and type as a serializable value that JAXB binds through its fields;
 * it defines no equals, so instances compare by identity.
 */
package com.landetia.platform.auth.subscription.api.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A source by code and type.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Source implements Serializable {

	/**
	 * Fixed so that older serialized forms stay readable.
	 */
	private static final long serialVersionUID = -5047358326606311047L;

	private Long id;

	private String code;

	private String type;

	public Source() {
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
