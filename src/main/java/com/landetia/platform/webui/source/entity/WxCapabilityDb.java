/*
 * Maps one row of the public.component_model table to a JPA entity. Each row describes a named
 * observation parameter with its bundle key, image path, unit, interval, variable, statistic name
 * and height. Because @Id sits on a getter, the provider reads and writes every column through the
 * getter/setter pairs rather than the fields, so any column mapping belongs on the getter.
 * WxSourceDb links to these rows through the components_of_station join table.
 */
package com.landetia.platform.webui.source.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "component_model", schema = "public")
@SequenceGenerator(name="hibernate_seq", schema="public", sequenceName="hibernate_sequence", allocationSize=1)
public class WxCapabilityDb implements Serializable {
	private static final long serialVersionUID = 5888785444926590505L;

	/**
	 * The sequentially assigned ID value of this element.
	 */
	private Long id;
	/**
	 * Observation parameter name.
	 */
	private String name;
	/**
	 * Bundle key for the parameter.
	 */
	private String bundleKey;
	private String imagePath;
	private String obsUnit;
	private Integer obsInterval;
	private String obsVariable;
	private String statisticName;
	private Double obsHeight;
	
	@Id @GeneratedValue(strategy = GenerationType.SEQUENCE, generator="hibernate_seq")
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * When the schema is generated from this mapping, the name column gets a unique constraint, so
	 * two capabilities cannot share a name.
	 */
	@Basic @Column(name = "name", unique = true)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	@Basic @Column(name = "bundle_key")
	public String getBundleKey() {
		return bundleKey;
	}
	public void setBundleKey(String bundleKey) {
		this.bundleKey = bundleKey;
	}

	@Basic @Column(name = "image_path")
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Basic @Column(name = "obs_unit")
	public String getObsUnit() {
		return obsUnit;
	}
	public void setObsUnit(String obsUnit) {
		this.obsUnit = obsUnit;
	}

	public void setObsInterval(Integer obsInterval) {
		this.obsInterval = obsInterval;
	}

	@Basic @Column(name="obs_interval")
	public Integer getObsInterval() {
		return obsInterval;
	}
	
	@Basic @Column(name = "obs_variable")
	public String getObsVariable() {
		return obsVariable;
	}
	public void setObsVariable(String obsVariable) {
		this.obsVariable = obsVariable;
	}

	@Basic @Column(name="statistic_name")
	public String getStatisticName() {
		return statisticName;
	}
	public void setStatisticName(String statisticName) {
		this.statisticName = statisticName;
	}

	public void setObsHeight(Double obsHeight) {
		this.obsHeight = obsHeight;
	}

	@Basic @Column(name = "obs_height")
	public Double getObsHeight() {
		return obsHeight;
	}
}
