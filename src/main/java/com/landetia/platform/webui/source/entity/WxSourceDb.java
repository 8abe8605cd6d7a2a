/*
 * Maps a weather station row in public.station_data, with its location, numbers, update time,
 * per-locale display names and the capabilities it offers. Display names sit in a one-to-many list
 * owned by WxSourceDisplayNameDb's stationData link; they load eagerly and cascade fully, so
 * adding an entry to the list or removing one from it is enough to insert or delete its row on
 * save. Capabilities link many-to-many through components_of_station. Locale lookups go through
 * findOrCreateSourceDisplayName, which adds an entry named after the station when a locale is
 * missing.
 */
package com.landetia.platform.webui.source.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "station_data", schema = "public")
@SequenceGenerator(name="hibernate_seq", schema="public", sequenceName="hibernate_sequence", allocationSize=1)
public class WxSourceDb implements Serializable {
  private static final long serialVersionUID = 5757344375005096961L;
  private Long id;
  private String stationName;
  private String stationType;
  private String stationClass;
  private double altitude;
  private double sensorHeight;
  private double lat;
  private double lon;
  private int stationNumber;
  private int wmoNumber;
  private Date updated;
  /**
   * Starts empty rather than null so findOrCreateSourceDisplayName can iterate and append before
   * any data is loaded.
   */
  private List<WxSourceDisplayNameDb> sourceDisplayNames = new ArrayList<WxSourceDisplayNameDb>();
  private Set<WxCapabilityDb> parameters;
  
  
  public WxSourceDb() {
	// A LinkedHashSet keeps capabilities in the order they were added.
	this.setParameters(new LinkedHashSet<WxCapabilityDb>());
  }
  
  @Id @GeneratedValue(strategy = GenerationType.SEQUENCE, generator="hibernate_seq")
  public Long getId() {
  	return id;
  }
  public void setId(Long id) {
  	// Ids of zero or below are ignored and leave the current id in place.
  	if (id > 0L) {
  		this.id = id;
  	}
  }
  
  @Basic @Column(name = "station_name",unique=true)
  public String getStationName() {
    return stationName;
  }
  
  public void setStationName(String stationName) {
    this.stationName = stationName;
  }
  
  @Basic @Column(name = "altitude")
  public double getAltitude() {
    return altitude;
  }
  
  public void setAltitude(double altitude) {
    this.altitude = altitude;
  }
  
  @Basic @Column(name = "sensor_height")
  public double getSensorHeight() {
    return sensorHeight;
  }
  
  public void setSensorHeight(double sensorHeight) {
    this.sensorHeight = sensorHeight;
  }
  
  @Basic @Column(name = "lat")
  public double getLat() {
    return lat;
  }
  
  public void setLat(double lat) {
    this.lat = lat;
  }
  
  @Basic @Column(name = "lon")
  public double getLon() {
    return lon;
  }
  
  public void setLon(double lon) {
    this.lon = lon;
  }
  
  @Basic @Column(name = "station_number")
  public int getStationNumber() {
    return stationNumber;
  }
  
  public void setStationNumber(int stationNumber) {
    this.stationNumber = stationNumber;
  }
  
  @Basic @Column(name = "wmo_number")
  public int getWmoNumber() {
    return wmoNumber;
  }
  
  public void setWmoNumber(int wmoNumber) {
    this.wmoNumber = wmoNumber;
  }
  
  @Temporal(value = TemporalType.TIMESTAMP)
  @Column(name = "updated")
  public Date getUpdated() {
  	if(this.updated!=null){
  		// Returns a copy, so callers cannot change the stored timestamp through the returned Date.
  		return new Date(this.updated.getTime());
  	}
  	else{
  		return null;
  	}
  }
  
  public void setUpdated(Date updated) {
  	// A null argument is ignored, so this setter cannot clear a timestamp once it is set; a
  	// non-null value is copied.
  	if(updated!=null){
      this.updated = new Date(updated.getTime());
  	}
  }
  
  /**
   * mappedBy makes the child's stationData the owning side, so each child must point back to this
   * station, as findOrCreateSourceDisplayName ensures.
   */
  @OneToMany(mappedBy = "stationData", cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
  @OrderBy("id")
  public List<WxSourceDisplayNameDb> getSourceDisplayNames() {
    return sourceDisplayNames;
  }
  
  public void setSourceDisplayNames(
  List<WxSourceDisplayNameDb> sourceDisplayNames) {
    this.sourceDisplayNames = sourceDisplayNames;
  }
  
  @Transient
  public String getDisplayName(String locale) {
    // This is not a pure read: when no entry exists for the locale, one is created and appended,
    // and it is cascaded on the next save.
    WxSourceDisplayNameDb displayName = this.findOrCreateSourceDisplayName(locale);
    return displayName.getDisplayName();
  }
  
  public void addParameter(WxCapabilityDb aParameter) {
		// WxCapabilityDb keeps Object's equals, so membership here is decided by instance
		// identity.
		if(!this.getParameters().contains(aParameter)) {
			this.getParameters().add(aParameter);
		}
	}

	/**
	 * Cascades every operation except removal, so deleting a station leaves capabilities that other
	 * stations may share.
	 */
	@ManyToMany(cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
	@JoinTable(
		name = "components_of_station", 
		schema = "public",
		joinColumns=
				@JoinColumn(name="station_id", referencedColumnName="id"),
		inverseJoinColumns=
				@JoinColumn(name="component_id", referencedColumnName="id")
		)
	public Set<WxCapabilityDb> getParameters() {
		return parameters;
	}
	
	public void setParameters(Set<WxCapabilityDb> parameters) {
		this.parameters = parameters;
	}
  
  
  @Transient
  public WxSourceDisplayNameDb findOrCreateSourceDisplayName(String locale) {
    // Null entries are skipped, and the first entry whose locale equals the argument wins. For
    // example, with entries for "en" and "fi", a request for "sv" matches nothing and falls
    // through to create a new entry.
    for (WxSourceDisplayNameDb displayName : sourceDisplayNames) {
      if (displayName != null) {
				if (displayName.getLocale().equals(locale)) {
					return displayName;
				}
			}
    }
    WxSourceDisplayNameDb newDisplayName = new WxSourceDisplayNameDb();
    
    newDisplayName.setStationData(this);
    newDisplayName.setLocale(locale);
    // A new entry starts with the station name as its display name, which is null if the name is
    // unset.
    newDisplayName.setDisplayName(stationName);
    sourceDisplayNames.add(newDisplayName);
    return newDisplayName;
  }
  
  public void removeSourceDisplayName(WxSourceDisplayNameDb displayName) {
    // With orphanRemoval, taking the entry out of the list deletes its row when the station is
    // next flushed.
    sourceDisplayNames.remove(displayName);
  }
  
  public void populateRelationships() {
    // The getter is called only for the access; the return values here and in each child are
    // discarded.
    getStationName();
    Iterator<WxSourceDisplayNameDb> tempNames = getSourceDisplayNames().iterator();
    while (tempNames.hasNext()) {
      WxSourceDisplayNameDb tempName = tempNames.next();
      if (tempName != null) {
				tempName.populateRelationships();
			}
    }
  }
  
  @Basic @Column(name = "station_type")
  public String getStationType() {
    return stationType;
  }
  
  public void setStationType(String stationType) {
    this.stationType = stationType;
  }
  
  @Basic @Column(name = "station_class")
  public String getStationClass() {
    return stationClass;
  }
  
  public void setStationClass(String stationClass) {
    this.stationClass = stationClass;
  }
  

}
