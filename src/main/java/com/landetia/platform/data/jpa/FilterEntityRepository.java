/*
 * Finds a stored entity whose content matches a given one, using the hash to narrow the candidates
 * before comparing content.
 */
package com.landetia.platform.data.jpa;

import com.landetia.platform.data.jpa.model.AbstractFilterEntity;

import java.util.List;
import java.util.Optional;

public interface FilterEntityRepository<T extends AbstractFilterEntity> {

    List<T> findByHash(String hash);

    default Optional<T> findByContent(T entity) {
        String content = entity.getContent();
        Optional<T> matchingEntity = Optional.empty();
        List<T> entities = findByHash(entity.getHash());
        for (T thisEntity : entities) {
            // Content is compared ignoring case and the first match in findByHash order wins; a
            // null content on the argument never matches, giving an empty result.
            if (thisEntity.getContent().equalsIgnoreCase(content)) {
                matchingEntity = Optional.of(thisEntity);
                break;
            }
        }
        return matchingEntity;
    }
}
