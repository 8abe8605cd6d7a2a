/*
 * Carries a view context subscription as a serializable, JAXB-bound value. It refers to its
 * application subscription, organization and view context by code, and can also hold the view
 * context itself. The dates are kept as given, with no check that the start precedes the end.
 */
package com.landetia.platform.auth.subscription.api.resource;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Subscription of an application subscription to a view context for a period of time.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ViewContextSubscription implements Serializable {

	private static final long serialVersionUID = 3338262203440213853L;

	private Long id;

	private String code;

	private String description;

	private String applicationSubscriptionCode;

	private String organizationCode;

	private String viewContextCode;

	/**
	 * Holds the full view context alongside the code above; nothing here keeps the two in step.
	 */
	private ViewContext viewContext;

	private Date startDate;

	private Date endDate;

	/**
	 * Public no-argument constructor for JAXB.
	 */
	public ViewContextSubscription() {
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

	public String getApplicationSubscriptionCode() {
		return applicationSubscriptionCode;
	}

	public void setApplicationSubscriptionCode(String applicationSubscriptionCode) {
		this.applicationSubscriptionCode = applicationSubscriptionCode;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getViewContextCode() {
		return viewContextCode;
	}

	public void setViewContextCode(String viewContextCode) {
		this.viewContextCode = viewContextCode;
	}

	/**
	 * The accessor names differ from the field, but FIELD access binds by field, so the XML
	 * element is still named viewContext.
	 */
	public ViewContext getViewViewContext() {
		return viewContext;
	}

	public void setViewViewContext(ViewContext viewContext) {
		this.viewContext = viewContext;
	}

	/**
	 * Date is mutable, and the same reference is stored and returned.
	 */
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
