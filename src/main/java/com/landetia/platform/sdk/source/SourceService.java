package com.landetia.platform.sdk.source;

import com.landetia.platform.sdk.extension.CustomData;
import com.landetia.platform.sdk.source.metadata.SourceMetadata;
import com.landetia.platform.sdk.source.query.SourceQueryCriteria;

import java.util.Set;

import rx.Observable;
import rx.Single;

/**
 * Implementations may serve single-source and id-set lookups from a local cache, so results can
 * lag behind changes made elsewhere.
 */
public interface SourceService {

    /**
     * Register a new source.
     *
     * @param source
     *     Source to register. This source must contain a name and type. All data types and measurement
     *     types of the source must also be valid. See {@linkplain Source Source} and
     *     {@linkplain DataType DataType} for more details. Currently only
     *     {@linkplain GenericDataType GenericDataType} is supported.
     * @return Observable
     *     Registered source. This source contains new data types and measurement types with generated
     *     ids. E.g. for same data currently returned from a source group, the returned generated ids could
     *     be the node ids.
     * @throws RuntimeException
     *     if anything goes wrong with the HTTP request or the
     *     response parsing.
     */
    Single<Source> registerSource(Source source);


    /**
     * Replaces the source definition associated with the provided ID. Note that
     * the existing source definition will be overridden by the source sent
     * within the request.
     *
     * @param id
     *     Source ID for which the source definition is needed to be replaced.
     *     Must not be {@code null} or empty.
     * @param source
     *     Source to register. This source must contain a name and type. All data types and measurement
     *     types of the source must also be valid. See {@linkplain Source Source} and
     *     {@linkplain DataType DataType} for more details. Currently only
     *     {@linkplain GenericDataType GenericDataType} is supported.
     * @return Observable registered source. This source contains new data types and measurement types with generated
     *     ids. E.g. for same data currently returned from a source group, the returned generated ids could
     *     be the node ids.
     * @throws RuntimeException
     *     if anything goes wrong with the HTTP request or the
     *     response parsing.
     */
    Single<Source> registerSource(String id, Source source);

    /**
     * Fetches the Source with the given id.
     *
     * @param id
     *     Source id to lookup. Must not be {@code null} or empty.
     * @return Observable Source with the given id. The id must belong to this account. Does not contain
     *     customData nor metaData.
     * @throws RuntimeException
     *     if anything goes wrong with the HTTP request or the
     *     response parsing.
     * @throws IllegalArgumentException
     *     if {@code id} is {@code null} or empty.
     */
    Single<Source> getSource(String id);


    /**
     * Fetches Source metadata for the source with the given id.
     *
     * @param id
     *     for which {@linkplain SourceMetadata SourceMetadata} is to be fetched.
     * @return
     *      Observable SourceMetadata with the given id.
     */
    Observable<SourceMetadata> getMetaData(String id);

    /**
     * Fetches customData data for the source with the given id.
     *
     * @param id
     *     for which {@linkplain CustomData CustomData} is to be fetched.
     * @return
     *      Observable CustomData with the given id.
     */
    Observable<CustomData> getCustomData(String id);


    /**
     * Fetches all Sources belonging to the current account.
     *
     * @return Observable Observable which emits Sources one at a time. The Sources do not
     *     contain metaData nor customData.
     * @throws RuntimeException
     *     if anything goes wrong with the HTTP request or the
     *     response parsing.
     */
    Observable<Source> getSources();


    /**
     * Fetches all Sources with the given name belonging to the current account.
     *
     * @param name
     *     name of the source to lookup.
     * @return Observable Observable which emits Sources one at a time.
     * @throws RuntimeException
     *     if anything goes wrong with the HTTP request or the
     *     response parsing.
     */
    Observable<Source> getSources(String name);

    /**
     * Fetches all Sources belonging to the current account.
     *
     * @param criteria
     *     The selection criteria to further filter the resources
     * @return Observable
     *     A collection of matching resources.
     */
    Observable<Source> getSources(SourceQueryCriteria criteria);

    /**
     * Fetches all Sources matching the list of sourceIds belonging to the current account.
     *
     * @param sourceIds
     *     Set of ids
     * @return Observable
     *     A collection of matching resources.
     */
    Observable<Source> getSources(Set<String> sourceIds);
}
