/*
 * JPA mapping of one row in platform.weather_message. A row holds the originator, content type and
 * encoding, the observed and created times, a version, an optional sequence number, the content
 * text and custom data. The unique constraint permits one row per originator, content type,
 * observed time and version, so revisions of one observation are separate rows with distinct
 * versions. The indexes cover the columns that the specification predicates filter on, except
 * sequence_number.
 */
package com.landetia.platform.weathermessage.data.model;

import com.landetia.platform.weathermessage.api.Encoding;
import com.landetia.platform.weathermessage.api.MessageType;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(
    name = "weather_message",
    schema = "platform",
    uniqueConstraints = {
      @UniqueConstraint(
          name = "weather_message_uq1",
          columnNames = {"originator", "content_type", "observed", "version"}
      )
    },
    indexes = {
      @Index(name = "weather_message_idx1", columnList = "originator"),
      @Index(name = "weather_message_idx2", columnList = "content_type"),
      @Index(name = "weather_message_idx3", columnList = "observed"),
      @Index(name = "weather_message_idx4", columnList = "created")
    }
)
public class WeatherMessageEntity implements Serializable {

  static final long serialVersionUID = 1L;

  // These are database column names, not the Java attribute names that criteria queries use. For
  // example, the column content_type maps to the attribute contentType.
  public static final String FIELD_ORIGINATOR = "originator";
  public static final String FIELD_CONTENT_TYPE = "content_type";
  public static final String FIELD_ENCODING = "encoding";
  public static final String FIELD_SEQUENCE_NUMBER = "sequence_number";

  // String primary key with no generation strategy, so the caller must assign it before saving.
  @Id
  @Column(name = "id")
  private String id;

  @Column(name = "originator")
  private String originator;

  @Column(name = "content_type")
  private String contentType;

  // Stored as the enum constant's name, so renaming an Encoding constant stops existing rows from
  // loading.
  @Column(name = "encoding")
  @Enumerated(EnumType.STRING)
  private Encoding encoding;

  @Column(name = "observed")
  private  LocalDateTime observed;

  @Column(name = "created")
  private  LocalDateTime created;

  // A primitive int, so an entity built with the no-arg constructor has version 0 rather than
  // null.
  @Column(name = "version")
  private  int version;

  // A wrapper type so the column can be null. The full constructor never sets it, so it stays null
  // until setSequenceNumber is called.
  @Column(name = "sequence_number")
  private Long sequenceNumber;

  // This length, 262144 characters, applies to the column definition when the schema is generated
  // from the mapping.
  @Column(name = "content", length = 262144)
  private String content;

  // Not set by the full constructor, so it stays null unless setCustomData is called.
  @Column(name = "custom_data", length = 2048)
  private String customData;

  // JPA needs this no-arg constructor to create instances when loading rows.
  public WeatherMessageEntity() {
  }

  // Splits messageType into its content type and encoding columns, so messageType must not be
  // null.
  public WeatherMessageEntity(
      final String id,
      final String originator,
      final MessageType messageType,
      final LocalDateTime observed,
      final LocalDateTime created,
      final String content,
      final int version) {
    this.id = id;
    this.originator = originator;
    this.contentType = messageType.getContentType();
    this.encoding = messageType.getEncoding();
    this.observed = observed;
    this.created = created;
    this.content = content;
    this.version = version;
  }


  public String getId() {
    return id;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public String getOriginator() {
    return originator;
  }

  public void setOriginator(final String originator) {
    this.originator = originator;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(final String contentType) {
    this.contentType = contentType;
  }

  public Encoding getEncoding() {
    return encoding;
  }

  public void setEncoding(final Encoding encoding) {
    this.encoding = encoding;
  }

  public LocalDateTime getObserved() {
    return observed;
  }

  public void setObserved(final LocalDateTime observed) {
    this.observed = observed;
  }

  public LocalDateTime getCreated() {
    return created;
  }

  public void setCreated(final LocalDateTime created) {
    this.created = created;
  }

  public Long getSequenceNumber() {
    return sequenceNumber;
  }

  public void setSequenceNumber(final Long sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  public String getContent() {
    return content;
  }

  public void setContent(final String content) {
    this.content = content;
  }

  public String getCustomData() {
    return customData;
  }

  public void setCustomData(final String customData) {
    this.customData = customData;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(final int version) {
    this.version = version;
  }

  // Prints the full content and custom data, so output can be as long as the content column.
  @Override
  public String toString() {
    return "WeatherMessageEntity{" +
        "id=" + id +
        ", originator=" + originator +
        ", contentType=" + contentType +
        ", encoding=" + encoding +
        ", observed=" + observed +
        ", created=" + created +
        ", version=" + version +
        ", sequenceNumber=" + sequenceNumber +
        ", content=" + content +
        ", customData=" + customData +
        '}';
  }
}
