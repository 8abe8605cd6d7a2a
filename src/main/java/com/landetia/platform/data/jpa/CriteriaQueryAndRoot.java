/*
 * Holds a criteria query together with the root it selects from, so callers can build predicates
 * and sort orders on the root and then run the query; both references are fixed at construction.
 */
package com.landetia.platform.data.jpa;

import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

public final class CriteriaQueryAndRoot<ENTITY> {

    private final CriteriaQuery<ENTITY> criteriaQuery;
    private final Root<ENTITY> root;

    public CriteriaQueryAndRoot(CriteriaQuery<ENTITY> criteriaQuery, Root<ENTITY> root) {
        this.criteriaQuery = criteriaQuery;
        this.root = root;
    }

    public CriteriaQuery<ENTITY> getCriteriaQuery() {
        return criteriaQuery;
    }

    public Root<ENTITY> getRoot() {
        return root;
    }
}
