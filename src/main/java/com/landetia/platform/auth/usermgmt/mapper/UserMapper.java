/*
 * Converts users between the persisted entity form and the API resource form, in both directions.
 * Reading copies the entity's simple properties onto a new resource, takes locale and time zone
 * from the caller, and builds memberships through OrganizationMembershipMapper, optionally
 * narrowed by username. The list mappers load every user's LOCALE and TIME_ZONE preferences in two
 * queries, then look each user up by id. Writing copies the resource onto a new or existing
 * entity, drops memberships whose organization code is in the removal set, and only then adds or
 * merges the resource's memberships by organization code.
 */
package com.landetia.platform.auth.usermgmt.mapper;

import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.auth.usermgmt.entity.OrganizationMembershipDb;
import com.landetia.platform.auth.usermgmt.entity.UserDb;
import com.landetia.platform.auth.usermgmt.entity.UserPreferenceDb;
import com.landetia.platform.auth.usermgmt.repository.UserPreferenceRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserMapper {

  /**
   * Builds, filters and merges membership objects for both directions; it needs the owning entity
   * to link new memberships to their user.
   */
  @Autowired
  OrganizationMembershipMapper organizationMembershipMapper;

  /**
   * Used only by the list mappers, to read one preference code for all users at once.
   */
  @Autowired
  UserPreferenceRepository userPreferenceRepository;

  /**
   * Mapping between UserDB and User. Note: the User.userOrg value contains only the data related to the User.username
   * 
   * @param userDb
   * @return a filtered User object
   * @deprecated use {@link #mapUserDbAndUserOrgs(UserDb, String, String)} instead
   */
  @Deprecated
  public User mapUserDbAndFilteredUserOrgs(UserDb userDb, String locale, String timeZone) {
    // A null entity gives a null resource instead of an exception.
    if (userDb == null) {
      return null;
    }
    User user = createUser(userDb, locale, timeZone);
    // orgs are filtered for the user's organizations
    List<OrganizationMembership> mappedOrganizationMemberships = organizationMembershipMapper
        .mapOrganizationMembershipDBs(userDb.getOrganizationMembershipDbs(), userDb.getUsername());
    // The username filter is the only difference from mapUserDbAndUserOrgs.
    user.setOrganizationMemberships(organizationMembershipMapper
        .filterOrganizationMemberships(mappedOrganizationMemberships, userDb.getUsername()));
    return user;
  }

  /**
   * Mapping between UserDB and User.
   * 
   * @param userDb
   * @return an unfiltered User object
   */
  public User mapUserDbAndUserOrgs(UserDb userDb, String locale, String timeZone) {
    if (userDb == null) {
      return null;
    }
    User user = createUser(userDb, locale, timeZone);
    user.setOrganizationMemberships(organizationMembershipMapper
        .mapOrganizationMembershipDBs(userDb.getOrganizationMembershipDbs(), userDb.getUsername()));
    return user;
  }

  private static User createUser(UserDb userDb, String locale, String timeZone) {
    User user = new User();
    // Copies properties with matching names and compatible types; the membership set is skipped
    // here and set by each caller.
    BeanUtils.copyProperties(userDb, user, new String[] { "organizationMembershipDbs" });
    // Set after the copy, so the values passed in win over any same-named property copied from the
    // entity.
    user.setLocale(locale);
    user.setTimeZone(timeZone);
    return user;
  }

  @Deprecated
  public List<User> mapUserDbsAndFilteredUserOrgs(Iterable<UserDb> userDbs) {
    List<User> users = new ArrayList<>();
    if (userDbs != null) {
      // Two queries in total, however many users there are, instead of two per user.
      Map<Long, String> locales = findAllUsersPreferences("LOCALE");
      Map<Long, String> timeZones = findAllUsersPreferences("TIME_ZONE");

      for (UserDb userDb : userDbs) {
        Long userId = userDb.getId();
        // A user without a stored preference gets null for that value.
        users.add(mapUserDbAndFilteredUserOrgs(userDb, locales.get(userId), timeZones.get(userId)));
      }
    }
    return users;
  }

  /**
   * Mapping between UserDB and User.
   */
  public List<User> mapUserDbsAndUserOrgs(Iterable<UserDb> userDbs) {
    List<User> users = new ArrayList<>();
    if (userDbs != null) {
      Map<Long, String> locales = findAllUsersPreferences("LOCALE");
      Map<Long, String> timeZones = findAllUsersPreferences("TIME_ZONE");

      for (UserDb userDb : userDbs) {
        Long userId = userDb.getId();
        users.add(mapUserDbAndUserOrgs(userDb, locales.get(userId), timeZones.get(userId)));
      }
    }
    return users;
  }

  /**
   * Builds a user id to value map; if one user has several rows for the code, the row read last
   * wins, so rows (7, "en"), (7, "fr") give 7 -> "fr".
   */
  private Map<Long, String> findAllUsersPreferences(String code) {
    Map<Long, String> map = new HashMap<Long, String>();
    List<UserPreferenceDb> userPreferenceDbs = userPreferenceRepository.findByCode(code);
    for (UserPreferenceDb userPreferenceDb : userPreferenceDbs) {
      map.put(userPreferenceDb.getUserId(), userPreferenceDb.getValue());
    }
    return map;
  }

  /**
   * Maps user to userdb.
   * 
   * @param user
   * @return userDb
   */
  public UserDb mapUserAndUserOrg(User user) {
    // With no entity and no removals, a new entity is built and given the resource's id.
    return mergeUserAndUserOrg(user, null, null);
  }

  /**
   * Merge user data into userdb entity.
   * 
   * @param user
   * @param userDb
   * @return updated userDb entity
   */
  public UserDb mergeUserAndUserOrg(User user, UserDb userDb, Set<String> orgCodesRemoved) {
    // A null resource returns the given entity unchanged, which is null when called from
    // mapUserAndUserOrg.
    if (user == null) {
      return userDb;
    }
    if (userDb == null) {
      // An empty set gives the removal and add steps below a collection to work on.
      userDb = new UserDb();
      userDb.setOrganizationMembershipDbs(new HashSet<>());
      // The id is set only on a new entity; it is excluded from the copy below, so an existing
      // entity's id is never overwritten.
      userDb.setId(user.getId());
    }
    BeanUtils.copyProperties(user, userDb, new String[] { "id", "organizationMemberships" });
    // Removal runs before mapping, so a code both removed and still listed is re-added as a new
    // membership: removed {"A"} with "A" listed drops the old A entity and creates a fresh one.
    removeOrgs(userDb.getOrganizationMembershipDbs(), orgCodesRemoved);
    mapOrganizationMemberships(userDb, user.getOrganizationMemberships());
    return userDb;
  }

  private void mapOrganizationMemberships(UserDb userDb, List<OrganizationMembership> organizationMemberships) {
    // A null or empty list changes nothing; memberships missing from the list are kept unless
    // their code was in the removal set.
    if (CollectionUtils.isNotEmpty(organizationMemberships)) {
      for (OrganizationMembership organizationMembership : organizationMemberships) {
        OrganizationMembershipDb organizationMembershipDb = findMatch(organizationMembership.getOrganizationCode(),
            userDb.getOrganizationMembershipDbs());
        if (organizationMembershipDb == null) {
          // No membership with this organization code exists yet, so a new one is built and added
          // to the entity's set.
          organizationMembershipDb = organizationMembershipMapper.mapOrganizationMembership(organizationMembership,
              userDb);
          userDb.getOrganizationMembershipDbs().add(organizationMembershipDb);
        } else {
          // An existing membership is updated in place, which keeps its identity in the set.
          organizationMembershipMapper.merge(organizationMembership, organizationMembershipDb, userDb);
        }
      }

    }
  }

  private void removeOrgs(Set<OrganizationMembershipDb> organizationMembershipDbs, Set<String> orgCodesRemoved) {

    // A null or empty removal set, or an entity with no memberships, leaves the set as it is.
    if (CollectionUtils.isNotEmpty(orgCodesRemoved) && CollectionUtils.isNotEmpty(organizationMembershipDbs)) {
      // The explicit iterator allows removal while looping, which a for-each loop would reject
      // with ConcurrentModificationException.
      Iterator<OrganizationMembershipDb> iter = organizationMembershipDbs.iterator();
      while (iter.hasNext()) {
        OrganizationMembershipDb organizationMembershipDb = iter.next();
        // Every membership must have its organization set for its code to be read.
        if (orgCodesRemoved.contains(organizationMembershipDb.getOrganizationDb().getCode())) {
          iter.remove();

        }
      }
    }

  }

  protected OrganizationMembershipDb findMatch(String organizationCode,
      Set<OrganizationMembershipDb> organizationMembershipDbs) {
    // The loop never breaks, so when several memberships share the code the last one iterated is
    // returned; null when none match.
    OrganizationMembershipDb result = null;
    if (CollectionUtils.isNotEmpty(organizationMembershipDbs)) {
      for (OrganizationMembershipDb organizationMembershipDb : organizationMembershipDbs) {
        // equals is called on the stored code, so a null organizationCode argument matches
        // nothing.
        if (organizationMembershipDb.getOrganizationDb().getCode().equals(organizationCode)) {
          result = organizationMembershipDb;
        }
      }
    }
    return result;
  }
}
