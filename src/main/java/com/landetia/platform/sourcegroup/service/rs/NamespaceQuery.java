/*
 * Describes which namespaces an event-queue subscriber wants, and is built either from an explicit
 * set or as a query for every namespace. It is immutable and is deserialized from JSON through the
 * generated builder. A sentinel singleton set marks the not-set state, and allNamespaces
 * recognises that sentinel by object identity.
 */
package com.landetia.platform.sourcegroup.service.rs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.exception.ServiceException;
import com.landetia.platform.exception.ServiceExceptionCode;
import com.landetia.platform.m2m.service.api.QueryDecoder;
import com.landetia.platform.sourcegroup.service.api.RootGroupJsonFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import javax.annotation.Nonnull;

import org.immutables.value.Value;

/**
 * Namespace query for the event queue.
 */
@JsonDeserialize(builder = NamespaceQueryBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
public interface NamespaceQuery {

  /**
   * When the builder is given no namespaces, the default is the shared sentinel set, which
   * allNamespaces reads as meaning all namespaces.
   */
  @Nonnull
  @Value.Default
  default Set<String> getNamespaces() {
    return NamespaceQueryConstants.NOT_SET_TAG_VALUE;
  }

  /**
   * Computed from getNamespaces when the instance is built. Set equality alone would also match a
   * caller's singleton holding an equal string, so the identity check against the sentinel
   * instance keeps such a query namespace-specific.
   */
  @Value.Derived
  default boolean allNamespaces() {
    return NamespaceQueryConstants.NOT_SET_TAG_VALUE.equals(getNamespaces())
        && NamespaceQueryConstants.NOT_SET_TAG_STRING == getNamespaces().iterator().next();
  }

  final class NamespaceQueryConstants {
    /**
     * Built with new String so this instance is distinct from any interned literal, which the
     * identity comparison in allNamespaces relies on.
     */
    static final String NOT_SET_TAG_STRING = new String("");
    static final Set<String> NOT_SET_TAG_VALUE = Collections.singleton(NOT_SET_TAG_STRING);

    private NamespaceQueryConstants() {

    }
  }

  static NamespaceQuery of(@Nonnull Set<String> namespaces) {
    return new NamespaceQueryBuilder().addAllNamespaces(namespaces).build();
  }

  /**
   * Sets nothing on the builder, so getNamespaces falls back to the sentinel and allNamespaces is
   * true.
   */
  static NamespaceQuery ofAllNamespaces() {
    return new NamespaceQueryBuilder().build();
  }

  /**
   * One mapper is created per decoder() call and shared by every decode done through the returned
   * lambda.
   */
  static QueryDecoder<NamespaceQuery> decoder() {
    final ObjectMapper mapper = new RootGroupJsonFactory().getJsonMapper();
    return bytes -> {
      try {
        // An empty payload is rejected as a missing entity and is not wrapped, because it is not
        // an IOException.
        if(bytes.length != 0) {
          return mapper.readValue(bytes, NamespaceQuery.class);
        } else {
          throw new ServiceException(ServiceExceptionCode.NULL_ENTITY,
              "No proper body or entity was supplied in the request");
        }
      } catch (IOException ex) {
        // JSON that cannot be read is rethrown as an IllegalArgumentException wrapping the parse
        // error.
        throw new IllegalArgumentException(ex);
      }
    };
  }
}
