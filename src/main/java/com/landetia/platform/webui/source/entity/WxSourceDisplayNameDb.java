/*
 * Maps one localized display name of a station to public.station_display_name, linked back to its
 * WxSourceDb through the station_data foreign key column. The station's list is mapped by this
 * entity's stationData, so this side owns the link, and it must be set for the row to be attached.
 */
package com.landetia.platform.webui.source.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "station_display_name", schema = "public")
@SequenceGenerator(name="hibernate_seq", schema="public", sequenceName="hibernate_sequence", allocationSize=1)
public class WxSourceDisplayNameDb implements Serializable {
  private static final long serialVersionUID = -1551586271414124780L;
  private Long id;
  private WxSourceDb stationData;
  private String locale;
  private String displayName;
  
  @Id @GeneratedValue(strategy = GenerationType.SEQUENCE, generator="hibernate_seq")
  public Long getId() {
  	return id;
  }
  public void setId(Long id) {
  	// Zero and negative ids are ignored, leaving the current id.
  	if (id > 0L) {
  		this.id = id;
  	}
  }
  
  /**
   * Locales longer than 50 characters do not fit the generated column.
   */
  @Basic @Column(name = "locale", length = 50)
  public String getLocale() {
    return locale;
  }
  
  public void setLocale(String locale) {
    this.locale = locale;
  }
  
  @Basic @Column(name = "display_name")
  public String getDisplayName() {
    return displayName;
  }
  
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }
  
  @ManyToOne(targetEntity = WxSourceDb.class)
  @JoinColumn(name = "station_data")
  public WxSourceDb getStationData() {
    return stationData;
  }
  
  public void setStationData(WxSourceDb stationData) {
    this.stationData = stationData;
  }
  
  public void populateRelationships() {
    // Only reads the display name; the result is discarded.
    getDisplayName();
  }
}
