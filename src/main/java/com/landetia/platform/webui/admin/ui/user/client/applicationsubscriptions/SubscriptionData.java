/*
 * Holds the organization and application lists for the subscription screens. Each setter sorts the
 * given list in place by code before keeping it. Both lists start empty, so the getters return a
 * list even before anything has been loaded.
 */
package com.landetia.platform.webui.admin.ui.user.client.applicationsubscriptions;

import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.usermgmt.api.resource.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubscriptionData {

    private List<Organization> organizationList = new ArrayList<Organization>();
    private List<Application> applicationList = new ArrayList<Application>();

    public List<Organization> getOrganizationList() {
        return organizationList;
    }

    public void setOrganizationList(List<Organization> organizationList) {
        // sort entries
        Collections.sort(organizationList, new Comparator<Organization>() {
            @Override
            public int compare(Organization s1, Organization s2) {
                return s1.getCode().compareTo(s2.getCode());
            }
        });

        this.organizationList = organizationList;
    }

    public List<Application> getApplicationList() {
        return applicationList;
    }

    public void setApplicationList(List<Application> applicationList) {
        // sort entries
        Collections.sort(applicationList, new Comparator<Application>() {
            @Override
            public int compare(Application s1, Application s2) {
                return s1.getCode().compareTo(s2.getCode());
            }
        });
        this.applicationList = applicationList;
    }
}
