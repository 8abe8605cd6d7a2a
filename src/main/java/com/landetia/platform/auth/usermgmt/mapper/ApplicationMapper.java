/*
 * Converts between the Application API resource and the ApplicationDb entity in both directions,
 * using Spring's BeanUtils to copy properties that share a name and compatible type. Creating an
 * entity goes through the merge method with no existing entity, and the list method maps each
 * entry through the single-entity method.
 */
package com.landetia.platform.auth.usermgmt.mapper;

import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.auth.usermgmt.entity.ApplicationDb;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

@Component
public class ApplicationMapper {

    public ApplicationDb mapApplication(Application application) {
        return mergeApplication(application, null);
    }

    /**
     * A null resource returns the given entity untouched, which may itself be null.
     */
    public ApplicationDb mergeApplication(Application application, ApplicationDb applicationDb) {
        if (application == null) {
            return applicationDb;
        }

        if (applicationDb == null) {
            applicationDb = new ApplicationDb();
            applicationDb.setId(application.getId());
        }

        // The id is excluded so that merging into a loaded entity keeps its own id even if the
        // resource carries a different one. A new entity already has the resource id from the step
        // above.
        BeanUtils.copyProperties(application, applicationDb, "id");
        return applicationDb;
    }

    public Application mapApplicationDb(ApplicationDb applicationDb) {
        if (applicationDb == null) {
            return null;
        }

        Application application = new Application();
        BeanUtils.copyProperties(applicationDb, application);

        return application;
    }

    public List<Application> mapApplicationDbs(Iterable<ApplicationDb> applicationDbs) {
        List<Application> applications = new ArrayList<>();

        if (applicationDbs != null) {
            for (ApplicationDb applicationDb : applicationDbs) {
                applications.add(mapApplicationDb(applicationDb));
            }
        }

        return applications;
    }

}
