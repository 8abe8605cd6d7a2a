/*
 * Stores a named style that owns an ordered list of OnlineResourceType style sheets, linked
 * through a style_id column on the link table. applyChangesFrom takes only the name, and
 * addStyleSource appends sheets. asClientObject copies the style and each of its sheets out with
 * their ids.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A named look a layer can be drawn in, with the style sheets that define it.
 */
@Entity
@Table(name = "style", schema = MapViewContext.SCHEMA)
public class Style implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    /**
     * Because of orphan removal, sheets taken out of this list are deleted. The join column puts
     * the owning key on the link rows instead of using a join table.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "style_id")
    private List<OnlineResourceType> styleSource = new ArrayList<OnlineResourceType>();

    public void applyChangesFrom(Style other) {
        name = other.name;
    }

    /**
     * Appends without checking for duplicates, and the list keeps this order.
     */
    public void addStyleSource(OnlineResourceType source) {
        styleSource.add(source);
    }

    public Style asClientObject() {
        Style style = new Style();
        style.id = id;
        style.name = name;
        // Each sheet is copied in list order, so the client sees the same order.
        for (OnlineResourceType source : styleSource) {
            style.styleSource.add(source.asClientObject());
        }
        return style;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<OnlineResourceType> getStyleSource() {
        return styleSource;
    }
}
