/*
 * Holds a trigger's link, id, name, description and output events as a value object that Jackson
 * reads and writes under the root name triggerData, with bean-validation limits on its fields. One
 * constructor builds a full record: it demands an id and copies every non-null output event.
 * Another builds a bare reference holding only the href. There are no setters, so fields change
 * only through the constructors or Jackson's field binding.
 */
package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.Size;

@JsonRootName("triggerData")
public class TriggerDataImpl implements TriggerData {

  @JsonProperty("href")
  private String href;
  
  @NotEmpty
  @Size(max = 64)
  @JsonProperty("id")
  private String id;
  
  @NotEmpty(allowNull = true)
  @Size(max = 255)
  @JsonProperty("name")
  private String name;
  
  @NotEmpty(allowNull = true)
  @Size(max = 1024)
  @JsonProperty("description")
  private String description;
  
  @Valid
  @Size(min=0)
  @JsonProperty("outputEvents")
  private List<TriggerOutputEvent> events;
  
  /**
   * Starts every instance with an empty, non-null events list. The other constructors call this
   * first, so a null or empty outputEvents argument still leaves an empty list.
   */
  public TriggerDataImpl() {
    events = new ArrayList<>();
  }
  
  public TriggerDataImpl(String id, String name, String description, List<TriggerOutputEvent> outputEvents) {
    this();
    
    if (id == null) {
      throw new IllegalArgumentException("id must be non-null");
    }
    
    this.id = id;
    this.name = name;
    this.description = description;
    
    // Each event is copied into a new TriggerOutputEventImpl and null entries are skipped, so [e1,
    // null, e2] yields two events and the caller's list is not kept.
    if ((outputEvents != null) && !outputEvents.isEmpty()) {
      this.events = new ArrayList<>();
      
      for (TriggerOutputEvent event : outputEvents) {
        if (event == null) {
          continue;
        }
        
        this.events.add(new TriggerOutputEventImpl(event.getCode(), event.getType()));
      }
    }
  }
  
  public TriggerDataImpl(URI href) {
    this();
    // href must be non-null, since toString is called on it; id stays null.
    this.href = href.toString();
  }

  @Override
  public String getHref() {
    return href;
  }
  
  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public List<TriggerOutputEvent> getOutputEvents() {
    // Returns a copy, so callers cannot alter the stored events.
    return new ArrayList<>(events);
  }

  @Override
  public int hashCode() {
    int hash = 7;
    hash = 73 * hash + Objects.hashCode(this.href);
    hash = 73 * hash + Objects.hashCode(this.id);
    hash = 73 * hash + Objects.hashCode(this.name);
    hash = 73 * hash + Objects.hashCode(this.description);
    hash = 73 * hash + Objects.hashCode(this.events);
    return hash;
  }
  
  @Override
  public boolean equals(Object obj) {
    // Requires an exact class match, so a subclass instance never equals a TriggerDataImpl.
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }
    
    final TriggerDataImpl other = (TriggerDataImpl) obj;
    
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.href, other.href) 
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.description, other.description)
        && Objects.equals(this.events, other.events);
  }
  
  @Override
  public String toString() {
    return this.getClass().getSimpleName() + '{' 
        + "href = " + href 
        + ", id=" + id
        + ", name = " + name 
        + ", description = " + description
        + ", events = " + events
        + '}';
  }
}
