/*
 * Routes v2 source-group events to subscriptions by namespace. subscribed records each
 * subscription's query and indexes the subscription either in an all-namespaces set or under each
 * namespace it names. routeEvent unites the all-namespaces set with the subscribers of the event's
 * namespace. unsubscribed reverses the indexing, and all three maps are concurrent so these calls
 * can interleave.
 */
package com.landetia.platform.sourcegroup.service.rs;

import com.google.common.collect.Sets;
import com.landetia.platform.m2m.api.EventDestinationFilter;
import com.landetia.platform.m2m.api.EventDestinationFilters;
import com.landetia.platform.m2m.api.EventRouter;
import com.landetia.platform.sourcegroup.service.api.event.SourceGroupEvent;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

public class SourceGroupV2EventRouter implements EventRouter<NamespaceQuery, SourceGroupEvent> {
  private static final NamespaceQuery DEFAULT_QUERY = NamespaceQuery.ofAllNamespaces();
  /**
   * The query is kept per subscription so unsubscribed can find which index entries to remove.
   */
  private final ConcurrentHashMap<String, NamespaceQuery> queryBySubscriptionId = new ConcurrentHashMap<>();
  /**
   * Maps a namespace to the ids of subscriptions that named it explicitly.
   */
  private final Map<String, Set<String>> subscriptionByNamespace = new ConcurrentHashMap<>();
  /**
   * Holds subscriptions whose query is the all-namespaces default. They receive every event.
   */
  private final Set<String> allNamespaceSubscriptions = Sets.newConcurrentHashSet();

  @Override
  public void subscribed(@Nonnull String subscriptionId, @Nonnull NamespaceQuery query) {
    // putIfAbsent makes a second subscribe with the same id fail without altering the original
    // registration or the indexes.
    NamespaceQuery existingQuery = queryBySubscriptionId.putIfAbsent(subscriptionId, query);
    if (existingQuery != null) {
      throw new IllegalStateException("Subscription " + subscriptionId + " already exists");
    }

    if (query.allNamespaces()) {
      allNamespaceSubscriptions.add(subscriptionId);
    } else {
      for (String namespace: query.getNamespaces()) {
        // computeIfAbsent creates a concurrent set the first time a namespace is seen, then adds
        // this id to it.
        subscriptionByNamespace.computeIfAbsent(namespace, (ns) -> Sets.newConcurrentHashSet()).add(subscriptionId);
      }
    }
  }

  public void unsubscribed(@Nonnull String subscriptionId) {
    NamespaceQuery query = queryBySubscriptionId.remove(subscriptionId);
    if (query != null) {
      if (query.allNamespaces()) {
        allNamespaceSubscriptions.remove(subscriptionId);
      } else {
        for (String namespace: query.getNamespaces()) {
          // The empty default avoids a null lookup for a namespace that has no set. Sets emptied
          // here remain in the map.
          subscriptionByNamespace.getOrDefault(namespace, Collections.emptySet()).remove(subscriptionId);
        }
      }
    } else {
      // Unsubscribing an unknown or already removed id is an error, so each subscribe pairs with
      // exactly one unsubscribe.
      throw new IllegalStateException("Subscription " + subscriptionId + " does not exist");
    }
  }

  @Nonnull
  @Override
  public NamespaceQuery defaultEventsQuery() {
    return DEFAULT_QUERY;
  }

  @Override
  public EventDestinationFilter routeEvent(@Nonnull SourceGroupEvent event) {
    // With subscription A on all namespaces and B on {"n1"}, an event in "n1" goes to {A, B},
    // while one in "n2" goes to {A} only.
    Set<String> subscribed = subscriptionByNamespace.getOrDefault(event.getNamespace(), Collections.emptySet());
    return EventDestinationFilters.forSubscriptions(Sets.union(allNamespaceSubscriptions, subscribed));
  }
}
