package com.landetia.platform.auth.usermgmt.repository;

import com.landetia.platform.auth.usermgmt.entity.ApplicationSubscriptionDb;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * Application subscription repository.
 *
 */
public interface ApplicationSubscriptionRepository extends CrudRepository<ApplicationSubscriptionDb, Long> {

  /**
   * Fetch application subscription by code.
   *
   * @param code
   *          code
   * @return found application subscription or null
   */
  ApplicationSubscriptionDb findByCode(String code);

  /**
   *
   * Find Organization Application subscriptions by organization id.
   *
   * @param organizationId
   * @return application subscriptions
   */
  List<ApplicationSubscriptionDb> findByOrganizationId(Long organizationId);

  /**
   *
   * Find Active Organization Application subscriptions by organization id.
   * 
   * It will also verify if subscriptions are within start and end date.
   *
   * @param organizationId
   * @param endDateAfter
   * @param startDateBefore
   * @return application subscriptions
   */
  @Query("SELECT sa FROM ApplicationSubscriptionDb sa "
      + " WHERE sa.organizationId = ?1 "
      + " AND sa.endDate > ?2 "
      + " AND sa.startDate < ?3")
  List<ApplicationSubscriptionDb> findByOrganizationIdAndActive(Long organizationId, Date endDateAfter,
      Date startDateBefore);
  
  /**
   *
   * Find Active Organization Application subscriptions by application and organization id
   * 
   * It will also verify if subscriptions are within start and end date.
   *
   * @param organizationId
   * @param applicationId
   * @param endDateAfter
   * @param startDateBefore
   * @return application subscriptions
   */
 
  @Query("SELECT sa FROM ApplicationSubscriptionDb sa "
      + " WHERE sa.organizationId = ?1 "
      + " AND sa.applicationId = ?2 "
      + " AND sa.endDate > ?3 "
      + " AND sa.startDate < ?4")
  List<ApplicationSubscriptionDb> findByOrganizationIdAndApplicationIdAndActive(Long organizationId, Long applicationId, Date endDateAfter,
      Date startDateBefore);


  /**
   * Find Application subscriptions by applicationId.
   * 
   * This will return ALL subscriptions for a application id. 
   *
   * @param applicationId
   * @return application subscriptions
   */
  List<ApplicationSubscriptionDb> findByApplicationId(Long applicationId);
  
  /**
   * Counts every subscription of the organization, whatever its start and end dates.
   */
  @Query("SELECT count(sa) FROM ApplicationSubscriptionDb sa "
      + " WHERE sa.organizationId = ?1 ")
  int countByOrganizationId(Long organizationId);
  
  /**
   * Counts every subscription of the organization for one application, whatever its start and end
   * dates.
   */
  @Query("SELECT count(sa) FROM ApplicationSubscriptionDb sa "
      + " WHERE sa.organizationId = ?1 "
      + " and sa.applicationId = ?2 ")
  int countByOrganizationIdAndApplicationId(Long organizationId, Long applicationId);
}
