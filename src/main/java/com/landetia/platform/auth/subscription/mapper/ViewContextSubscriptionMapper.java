/*
 * Converts between the ViewContextSubscriptionDb entity and the ViewContextSubscription API
 * resource. The entity stores only the view context's numeric id, while the resource carries its
 * code and the full view context. Each direction therefore looks the view context up through the
 * repository: by id when reading and by code when writing, with ViewContextMapper building the
 * nested resource. Spring must set both injected fields before any method is called.
 */
package com.landetia.platform.auth.subscription.mapper;

import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.platform.auth.subscription.entity.ViewContextDb;
import com.landetia.platform.auth.subscription.entity.ViewContextSubscriptionDb;
import com.landetia.platform.auth.subscription.repository.ViewContextRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

public class ViewContextSubscriptionMapper {

    public ViewContextSubscriptionMapper() {}

    /**
     * With field injection, an instance created with new outside the Spring context has a null
     * repository, and any mapping that reaches it fails.
     */
    @Autowired
    ViewContextRepository viewContextRepository;

    @Autowired
    ViewContextMapper viewContextMapper;

    public ViewContextSubscription mapViewContextSubscriptionDb(ViewContextSubscriptionDb viewContextSubscriptionDb) {
        if (null == viewContextSubscriptionDb) {
            return null;
        }

        ViewContextSubscription viewContextSubscription = new ViewContextSubscription();

        viewContextSubscription.setId(viewContextSubscriptionDb.getId());
        viewContextSubscription.setCode(viewContextSubscriptionDb.getCode());
        viewContextSubscription.setDescription(viewContextSubscriptionDb.getDescription());
        viewContextSubscription.setApplicationSubscriptionCode(viewContextSubscriptionDb.getApplicationSubscriptionCode());
        viewContextSubscription.setOrganizationCode(viewContextSubscriptionDb.getOrganizationCode());

        // A missing id skips the query, and an id with no matching row also gives an empty
        // Optional. In both cases the code and the nested view context are null.
        Optional<ViewContextDb> viewContextDb = viewContextSubscriptionDb.getViewContextId() == null
                ? Optional.empty()
                : viewContextRepository.findById(viewContextSubscriptionDb.getViewContextId());
        viewContextSubscription.setViewContextCode(viewContextDb.map(ViewContextDb::getCode).orElse(null));
        viewContextSubscription.setViewViewContext(viewContextMapper.mapViewContextDb(viewContextDb.orElse(null)));

        viewContextSubscription.setStartDate(viewContextSubscriptionDb.getStartDate());
        viewContextSubscription.setEndDate(viewContextSubscriptionDb.getEndDate());

        return viewContextSubscription;
    }

    /**
     * The mapper issues one repository lookup per subscription that has a view context id, so a
     * list of 50 such subscriptions runs 50 queries. A null list gives an empty list.
     */
    public List<ViewContextSubscription> mapViewContextSubscriptionDbs(List<ViewContextSubscriptionDb> viewContextSubscriptionDbs) {
        List<ViewContextSubscription> viewContextSubscriptions = new ArrayList<>();
        if(viewContextSubscriptionDbs != null) {
            for (ViewContextSubscriptionDb viewContextSubscriptionDb : viewContextSubscriptionDbs) {
                viewContextSubscriptions.add(mapViewContextSubscriptionDb(viewContextSubscriptionDb));
            }
        }
        return viewContextSubscriptions;
    }

    public ViewContextSubscriptionDb mapViewContextSubscription(ViewContextSubscription viewContextSubscription) {
        return mergeViewContextSubscription(viewContextSubscription, null);
    }

    /**
     * Unlike ViewContextMapper.mergeViewContext, a null resource yields null rather than the
     * passed entity. The id is copied only when a new entity is created.
     */
    public ViewContextSubscriptionDb mergeViewContextSubscription(ViewContextSubscription viewContextSubscription,
                                                                  ViewContextSubscriptionDb viewContextSubscriptionDb) {
        if (null == viewContextSubscription) {
            return null;
        }
        if (null == viewContextSubscriptionDb) {
            viewContextSubscriptionDb = new ViewContextSubscriptionDb();
            viewContextSubscriptionDb.setId(viewContextSubscription.getId());
        }

        viewContextSubscriptionDb.setCode(viewContextSubscription.getCode());
        viewContextSubscriptionDb.setApplicationSubscriptionCode(viewContextSubscription.getApplicationSubscriptionCode());
        viewContextSubscriptionDb.setOrganizationCode(viewContextSubscription.getOrganizationCode());
        viewContextSubscriptionDb.setDescription(viewContextSubscription.getDescription());
        viewContextSubscriptionDb.setStartDate(viewContextSubscription.getStartDate());
        viewContextSubscriptionDb.setEndDate(viewContextSubscription.getEndDate());

        // The link is resolved from the code on every call. If no view context matches, the id
        // becomes null, which on a merge clears any link the entity already had.
        ViewContextDb viewContextDb = viewContextRepository.findByCode(viewContextSubscription.getViewContextCode());
        Long viewContextId = viewContextDb != null ? viewContextDb.getId() : null;
        viewContextSubscriptionDb.setViewContextId(viewContextId);

        return viewContextSubscriptionDb;

    }

}
