/*
 * Finds, stores and deletes the map view contexts and their parts through one JPA entity manager.
 * Lookups go by id, name or title and return attached objects, so changes the caller makes to them
 * inside its transaction are written on flush. The reference queries find which contexts, layers,
 * map settings or bounding boxes still point at a layer, extent or reference system. saveOrUpdate
 * and delete work on any entity type and serve as the write path for the rest.
 */
package com.landetia.vsoweb.dao;

import com.landetia.platform.webui.mapviewcontext.api.resource.GeoFormatType;
import com.landetia.platform.webui.mapviewcontext.api.resource.GeoService;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.LayerType;
import com.landetia.platform.webui.mapviewcontext.api.resource.LayerUsage;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapExtent;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapMenuItem;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewBoundingBox;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewGeneral;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.platform.webui.mapviewcontext.api.resource.Style;
import com.landetia.vsoweb.WxPersistenceSpringConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Store of the map view contexts and of what they are made of. Runs in the transaction of its caller
 * ({@link com.landetia.vsoweb.WxTx}); the objects it returns are attached to it.
 */
public class MapViewContextDao {

    /**
     * Entity manager of the wx-pu unit, shared per transaction; persist, merge and remove need a
     * running transaction of the caller.
     */
    @PersistenceContext(unitName = WxPersistenceSpringConfig.PERSISTENCE_UNIT_NAME)
    private EntityManager entityManager;

    /**
     * A null id gives null here, because EntityManager.find throws IllegalArgumentException on a
     * null key.
     */
    public MapViewContext findById(Long id) {
        return (id == null) ? null : entityManager.find(MapViewContext.class, id);
    }

    /**
     * Gives the first match, or null when no context has the name.
     */
    public MapViewContext findByName(String name) {
        return first(entityManager.createQuery("select c from MapViewContext c where c.name = :name",
                MapViewContext.class).setParameter("name", name).getResultList());
    }

    public List<MapViewContext> findAllMapViewContexts() {
        return findAll(MapViewContext.class);
    }

    /**
     * Distinct, because one context can use the same layer through several usages and would
     * otherwise be listed once per usage.
     */
    public List<MapViewContext> findAllMapViewContextsForLayerId(Long layerId) {
        return entityManager.createQuery("select distinct u.context from LayerUsage u where u.layer.id = :id",
                MapViewContext.class).setParameter("id", layerId).getResultList();
    }

    /**
     * Joins each context's extent list, so only contexts whose list holds the given extent come
     * back.
     */
    public List<MapViewContext> findAllMapViewContextsForMapExtentId(Long mapExtentId) {
        return entityManager.createQuery("select c from MapViewContext c join c.mapExtents e where e.id = :id",
                MapViewContext.class).setParameter("id", mapExtentId).getResultList();
    }

    /**
     * This query and the two after it cover the three places a reference system can be used: map
     * settings, layers and bounding boxes.
     */
    public List<MapViewGeneral> findAllMapViewGeneralsForSRSDefinitionId(Long srsDefinitionId) {
        return entityManager.createQuery(
                "select g from MapViewGeneral g join g.supportedProjections s where s.id = :id",
                MapViewGeneral.class).setParameter("id", srsDefinitionId).getResultList();
    }

    public List<Layer> findAllLayersForSRSDefinitionId(Long srsDefinitionId) {
        return entityManager.createQuery("select l from Layer l join l.supportedProjections s where s.id = :id",
                Layer.class).setParameter("id", srsDefinitionId).getResultList();
    }

    public List<MapViewBoundingBox> findAllMapViewBoundingBoxesForSRSDefinitionId(Long srsDefinitionId) {
        return entityManager.createQuery("select b from MapViewBoundingBox b where b.srs.id = :id",
                MapViewBoundingBox.class).setParameter("id", srsDefinitionId).getResultList();
    }

    public Layer findLayerById(Long id) {
        return (id == null) ? null : entityManager.find(Layer.class, id);
    }

    /**
     * Ordered by id, so when several layers share a name the one with the lowest id is returned;
     * null when none matches.
     */
    public Layer findLayerByName(String name) {
        return first(entityManager.createQuery("select l from Layer l where l.name = :name order by l.id",
                Layer.class).setParameter("name", name).getResultList());
    }

    /**
     * Same rule as the name lookup: lowest id wins, null when no layer has the title.
     */
    public Layer findLayerByTitle(String title) {
        return first(entityManager.createQuery("select l from Layer l where l.title = :title order by l.id",
                Layer.class).setParameter("title", title).getResultList());
    }

    public List<Layer> findAllLayers() {
        return findAll(Layer.class);
    }

    public GeoFormatType findGeoFormatTypeById(Long id) {
        return entityManager.find(GeoFormatType.class, id);
    }

    public List<GeoFormatType> findAllGeoFormatTypes() {
        return findAll(GeoFormatType.class);
    }

    public GeoService findGeoServiceById(Long id) {
        return entityManager.find(GeoService.class, id);
    }

    public List<GeoService> findAllGeoServices() {
        return findAll(GeoService.class);
    }

    public LayerType findLayerTypeById(Long id) {
        return entityManager.find(LayerType.class, id);
    }

    public List<LayerType> findAllLayerTypes() {
        return findAll(LayerType.class);
    }

    public SRSDefinition findSRSDefinitionById(Long id) {
        return entityManager.find(SRSDefinition.class, id);
    }

    public List<SRSDefinition> findAllSRSDefinitions() {
        return findAll(SRSDefinition.class);
    }

    public MapExtent findMapExtentById(Long id) {
        return entityManager.find(MapExtent.class, id);
    }

    public List<MapExtent> findAllMapExtents() {
        return findAll(MapExtent.class);
    }

    public MapMenuItem findMapMenuItemById(Long id) {
        return entityManager.find(MapMenuItem.class, id);
    }

    public List<MapMenuItem> findAllMapMenuItems() {
        return findAll(MapMenuItem.class);
    }

    /**
     * Stores a new object (one without id) with the new objects it holds, or the changes of a stored one.
     *
     * @return the stored object
     */
    public <T> T saveOrUpdate(T entity) {
        // The identifier decides the path: null means never stored, so persist makes the given
        // object itself managed and returns it.
        if (entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity) == null) {
            entityManager.persist(entity);
            return entity;
        }
        // merge copies the state onto a managed instance and returns that instance, not the
        // argument, so callers must keep using the returned object.
        return entityManager.merge(entity);
    }

    public void delete(Object entity) {
        // remove accepts only managed instances; a detached object is merged first and its managed
        // copy is removed.
        entityManager.remove(entityManager.contains(entity) ? entity : entityManager.merge(entity));
    }

    /**
     * Deletes the usages, taking them out of their map view contexts.
     */
    public void deleteLayerUsages(List<LayerUsage> layerUsages) {
        // Loops over a copy, because the list passed in may be the context's own usage list, which
        // the loop shrinks.
        for (LayerUsage layerUsage : new ArrayList<LayerUsage>(layerUsages)) {
            // Takes the usage out of its context in memory, so the context does not keep listing a
            // deleted usage.
            if (layerUsage.getContext() != null) {
                layerUsage.getContext().getLayerUsages().remove(layerUsage);
            }
            // A usage without id was never stored, so leaving the list is all it needs.
            if (layerUsage.getId() != null) {
                delete(layerUsage);
            }
        }
    }

    /**
     * Deletes the given styles of the layer.
     */
    public void deleteStyles(Layer layer, Collection<Style> styles) {
        // Copied first: if the caller passes the layer's own style list, removeAll would empty it
        // and the loop would delete nothing.
        List<Style> deleted = new ArrayList<Style>(styles);
        layer.getLayerStyles().removeAll(deleted);
        for (Style style : deleted) {
            if (style.getId() != null) {
                delete(style);
            }
        }
    }

    /**
     * Builds the query from the simple class name, which must match the entity name; rows come
     * ordered by id, an empty list when there are none.
     */
    private <T> List<T> findAll(Class<T> type) {
        return entityManager.createQuery("select o from " + type.getSimpleName() + " o order by o.id", type)
                .getResultList();
    }

    /**
     * Null for an empty result, otherwise the first row.
     */
    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
