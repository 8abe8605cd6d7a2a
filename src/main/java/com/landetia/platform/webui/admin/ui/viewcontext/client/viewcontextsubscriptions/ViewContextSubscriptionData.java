/*
 * Holds lists of organizations, application subscriptions and view contexts, each starting empty.
 * The setters for subscriptions and view contexts sort the passed list in place by code before
 * storing it, so the caller's own list is reordered. getOrganizationCode searches the stored
 * subscriptions in order.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontextsubscriptions;

import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Container for the organizations, application subscriptions and view contexts.
 */
public class ViewContextSubscriptionData {
    private List<Organization> organizationList;
    private List<ApplicationSubscription> applicationSubscriptionList;
    private List<ViewContext> viewContextList;

    public ViewContextSubscriptionData() {
        organizationList = new ArrayList<Organization>();
        applicationSubscriptionList = new ArrayList<ApplicationSubscription>();
        viewContextList = new ArrayList<ViewContext>();
    }

    public List<Organization> getOrganizationList() {
        return organizationList;
    }

    /**
     * Stored as given and not sorted, unlike the other two lists.
     */
    public void setOrganizationList(List<Organization> organizationList) {
        this.organizationList = organizationList;
    }

    public List<ApplicationSubscription> getApplicationSubscriptionList() {
        return applicationSubscriptionList;
    }

    public void setApplicationSubscriptionList(List<ApplicationSubscription> applicationSubscriptionList) {
        // Sorts the caller's list itself, not a copy, and every code must be non-null for the
        // comparison. String comparison is case-sensitive, so codes "b", "Z", "A" end up as "A",
        // "Z", "b".
        Collections.sort(applicationSubscriptionList, new Comparator<ApplicationSubscription>() {
            @Override
            public int compare(ApplicationSubscription s1, ApplicationSubscription s2) {
                return s1.getCode().compareTo(s2.getCode());
            }
        });
        this.applicationSubscriptionList = applicationSubscriptionList;
    }

    public List<ViewContext> getViewContextList() {
        return viewContextList;
    }

    public void setViewContextList(List<ViewContext> viewContextList) {
        // Uses the same in-place, case-sensitive ordering by code as the subscription list.
        Collections.sort(viewContextList, new Comparator<ViewContext>() {
            @Override
            public int compare(ViewContext v1, ViewContext v2) {
                return v1.getCode().compareTo(v2.getCode());
            }
        });
        this.viewContextList = viewContextList;
    }

	/**
	 * Returns the organization code of the first subscription whose code matches. It returns null
	 * when the list is empty, when nothing matches, or when the argument is null, since
	 * equals(null) is false.
	 */
	public String getOrganizationCode(String applicationSubscriptionCode) {
		for(ApplicationSubscription applicationSubscription : applicationSubscriptionList) {
			if(applicationSubscription.getCode().equals(applicationSubscriptionCode)) {
				return applicationSubscription.getOrganizationCode();
			}
		}
		return null;
	}
}
