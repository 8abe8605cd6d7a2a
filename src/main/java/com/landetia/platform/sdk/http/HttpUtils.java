package com.landetia.platform.sdk.http;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for handling HTTP link headers.
 */
public class HttpUtils {
  public static final String LINK = "link";
  public static final String RELATION = "relation";

  /**
   * The greedy groups take the last quoted rel value and the text up to the last '>' on the line.
   */
  private static final Pattern LINK_PATTERN =
      Pattern.compile("<(?<link>.*)>;.*rel=\"(?<relation>.*)\"");

  /**
   * IANA reserved keys.
   */
  public static final String PREVIOUS = "previous";

  /**
   * IANA reserved keys.
   */
  public static final String PREV = "prev";

  /**
   * IANA reserved keys.
   */
  public static final String NEXT = "next";
  
  /**
   * Prevents instantiation.
   */
  private HttpUtils() {}

  /**
   *
   * Find a link from input if it matches a requested tag.
   *
   * This method is useful in situations when you know the link object but you may not know
   * the actual url.
   *
   * @param links The list of Strings that you want queried
   * @param relationType you are looking for
   *
   * @return A link if found or Optional.empty()
   *
   * @throws NullPointerException if the list or one of its links is null
   * @throws IllegalArgumentException if a link string looks malformed
   */
  public static Optional<String> getLinkForTag(List<String> links, String relationType) {
    // Links are checked in order, so the first match wins; a malformed link stops the search even
    // when a later link would match.
    for (String link : links) {
      Matcher matcher = LINK_PATTERN.matcher(link);
      if (matcher.find()) {
        String foundTag = matcher.group(RELATION);
        // The relation name must match exactly, so "prev" and "previous" are two different keys.
        if (foundTag.equals(relationType)) {
          String foundLink = matcher.group(LINK);
          return Optional.of(foundLink);
        }
      } else {
        throw new IllegalArgumentException("Unable to parse as link: \'" + link + "\'");
      }
    }
    return Optional.empty();
  }

}
