/*
 * Converts between the ViewContextDb entity and the ViewContext API resource, folding the four
 * corner columns into a BoundingArea and back out again. Creating an entity goes through the same
 * merge path as updating one, so both cases share one set of field copies.
 */
package com.landetia.platform.auth.subscription.mapper;

import com.landetia.platform.auth.subscription.api.resource.BoundingArea;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.auth.subscription.entity.ViewContextDb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ViewContextMapper {

    public ViewContextMapper() {}

    /**
     * A null entity maps to null. Otherwise a BoundingArea is always attached, even when all four
     * coordinates are null.
     */
    public ViewContext mapViewContextDb(ViewContextDb viewContextDb) {
        if(viewContextDb == null) {
            return null;
        }

        ViewContext viewContext = new ViewContext();
        viewContext.setId(viewContextDb.getId());
        viewContext.setCode(viewContextDb.getCode());
        viewContext.setDescription(viewContextDb.getDescription());

        BoundingArea boundingArea = new BoundingArea();
        boundingArea.setLowerLeftX(viewContextDb.getLowerLeftX());
        boundingArea.setLowerLeftY(viewContextDb.getLowerLeftY());
        boundingArea.setUpperRightX(viewContextDb.getUpperRightX());
        boundingArea.setUpperRightY(viewContextDb.getUpperRightY());
        viewContext.setBoundingArea(boundingArea);

        viewContext.setSourceGroupId(viewContextDb.getSourceGroupId());

        if(viewContextDb.getMapViewContextIds() != null) {
            // The ids come out of a HashSet, so their order in the list is not fixed.
            viewContext.setMapViewContextIds(new ArrayList<>(viewContextDb.getMapViewContextIds()));
        }

        return viewContext;
    }

    public List<ViewContext> mapViewContextDbs(Iterable<ViewContextDb> viewContextDbs) {
        List<ViewContext> viewContexts = new ArrayList<>();
        // A null iterable yields an empty list, and null elements become null entries.
        if(viewContextDbs != null) {
            for (ViewContextDb viewContextDb : viewContextDbs) {
                viewContexts.add(mapViewContextDb(viewContextDb));
            }
        }
        return viewContexts;
    }

    public ViewContextDb mapViewContext(ViewContext viewContext) {
        return mergeViewContext(viewContext, null);
    }

    /**
     * A null resource returns the given entity untouched. The id is copied only onto a newly
     * created entity, so merging into an existing one keeps its database id.
     */
    public ViewContextDb mergeViewContext(ViewContext viewContext, ViewContextDb viewContextDb) {

        if(viewContext == null) {
            return viewContextDb;
        }
        if (viewContextDb == null) {
            viewContextDb = new ViewContextDb();
            viewContextDb.setId(viewContext.getId());
        }

        viewContextDb.setCode(viewContext.getCode());
        viewContextDb.setDescription(viewContext.getDescription());
        BoundingArea boundingArea = viewContext.getBoundingArea();
        // Without a bounding area the coordinates are left as they were: null on a new entity, and
        // the previous values on a merged one.
        if(boundingArea != null) {
            viewContextDb.setLowerLeftX(boundingArea.getLowerLeftX());
            viewContextDb.setLowerLeftY(boundingArea.getLowerLeftY());
            viewContextDb.setUpperRightX(boundingArea.getUpperRightX());
            viewContextDb.setUpperRightY(boundingArea.getUpperRightY());
        }
        // The resource's id list must be non-null here, because the HashSet copy constructor
        // rejects null. Duplicates collapse, so [3, 3, 5] is stored as {3, 5}.
        viewContextDb.setMapViewContextIds(new HashSet<>(viewContext.getMapViewContextIds()));
        viewContextDb.setSourceGroupId(viewContext.getSourceGroupId());

        return viewContextDb;
    }

}
