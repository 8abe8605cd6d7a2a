package com.landetia.platform.data;

import java.util.List;
import java.util.Optional;

/**
 * Store of business objects of one type, keyed by id.
 *
 * @param <ID> the id type
 * @param <T>  the business object type
 */
public interface Repository<ID, T> {

    /**
     * @param id the id.
     * @return the object of the id, or empty when there is none.
     */
    Optional<T> find(ID id);

    /**
     * @param ids the ids.
     * @return the objects of the ids that are stored.
     */
    List<T> find(Iterable<ID> ids);

    /**
     * Tells whether an object is stored for the id.
     */
    boolean exists(ID id);

    /**
     * Number of stored objects.
     */
    long count();

    /**
     * Store a new object.
     *
     * @param value the object.
     * @return the stored object.
     */
    T persist(T value);

    /**
     * Replace a stored object.
     *
     * @param value the object.
     * @return the stored object.
     */
    T update(T value);

    /**
     * Removes the object stored for the id.
     */
    void delete(ID id);
}
