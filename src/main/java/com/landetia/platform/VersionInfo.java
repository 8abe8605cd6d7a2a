package com.landetia.platform;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.util.StringUtils;

import java.util.Comparator;
import java.util.Objects;
import java.util.StringTokenizer;

/**
 * Provides access to version information regarding some entity with version number(s).
 * <p>
 * Gives information about custom version numbers: major, minor, build. Supports versions
 * represented in numbers separated by dots and cases where <i>build</i> number is missing:
 * <ul>
 *   <li>3.9</li>
 *   <li>42.234.34</li>
 *   <li>5.12-QUALIFIER</li>
 *   <li>.4.5 (invalid since major is missing)</li>
 * </ul>
 */
public class VersionInfo {
    private static final String SEPARATORS = ".-";
    private static final Object QUALIFIER_SEPARATOR = "-";
    private static final Object VERSION_NUMBER_SEPARATOR = ".";

    private final int major;
    private final int minor;
    private final Integer build;
    private final String qualifier;

    /** Used for comparing versions, first #major, #minor, #build. The qualifier is not compared. */
    public static final Comparator<VersionInfo> VERSION_INFO_COMPARATOR =
            Comparator.comparing(VersionInfo::getMajor)
            .thenComparing(VersionInfo::getMinor)
            // Put version without build number before one with it
            .thenComparing(v -> v.hasBuild() ? 1 : 0)
            .thenComparing(v -> v.hasBuild() ? v.getBuild() : 0);

    /** Shared logger for the class */
    private static final Logger logger = LoggerFactory.getLogger(VersionInfo.class);

    /**
     * Create version info with only major and minor numbers. Versions are ordered by
     * major number first, then by minor number.
     * <p>
     * E.g. 3.5 > 3.4, 3.5 = 3.5, 4.0 > 3.5
     *
     * @param major  Major number of the version.
     * @param minor  Minor number of the version.
     */
    public VersionInfo(final int major, final int minor) {
        this(major, minor, null, null);
    }

    /**
     * Create version info with major, minor and build numbers. Versions are ordered by
     * major number first, then by minor number and then by build number.
     * <p>
     * E.g. 3.5.1 > 3.4.6, 4.0.0 > 3.5.1
     *
     * @param major      Major number of the version.
     * @param minor      Minor number of the version.
     * @param build      Build number of the version.
     */
    public VersionInfo(final int major, final int minor, final int build) {
        this(major, minor, build, (String) null);
    }


    /**
     * Create version info specifying version numbers and qualifier.
     * <p>
     * A blank (e.g. empty, containing only whitespace) qualifier is rejected.
     *
     * @param major      Major version number.
     * @param minor      Minor version number.
     * @param build      Build version number.
     * @param qualifier  Possible qualifier in version number.
     */
    public VersionInfo(final int major, final int minor, final int build, final String qualifier) {
        this(major, minor, Integer.valueOf(build), qualifier);
    }

    /**
     * Create version info from string representation. All individual version elements
     * have to be valid non-negative integers and qualifier (if given) has to contain text.
     *
     * @param versionStr  String representing version info.
     * @return            Version info instance matching the representation in given string.
     * @throws IllegalArgumentException  if the string does not match the format convention.
     */
    public static VersionInfo valueOf(final String versionStr) {
        // Separators are returned as tokens, so every number and every separator is its own token.
        // For "5.12-RC" the tokens are "5", ".", "12", "-", "RC".
        final StringTokenizer tokenizer = new StringTokenizer(versionStr, SEPARATORS, true);

        // Integer.valueOf accepts a sign, so "+3.9" parses as 3.9, while "-3.9" tokenizes "-"
        // first and fails as a non-number.
        int major = nextTokenAsInt(tokenizer, true, "Failed to parse mandatory major version number");
        if (!tokenizer.hasMoreTokens()) {
            throw new IllegalArgumentException("Missing mandatory minor version number");
        }
        // Any separator is accepted between major and minor, so "3-9" parses the same as "3.9".
        tokenizer.nextToken(); // Throw away the numeric separator
        int minor = nextTokenAsInt(tokenizer, true, "Failed to parse mandatory minor version number");

        Integer build = null;
        String qualifier = null;
        if (tokenizer.hasMoreTokens()) {

            final String separator = tokenizer.nextToken();
            // The separator constants are typed Object but hold Strings, so String.equals still
            // compares their text.
            if (separator.equals(VERSION_NUMBER_SEPARATOR)) {
                // Build is optional in this call, but only a trailing "." ever reaches it. "3.9."
                // therefore ends with a null build and parses as 3.9.
                build = nextTokenAsInt(tokenizer, false, "Failed to parse optional build version number");
                if (tokenizer.hasMoreTokens()) {
                    // This uses nextElement rather than nextToken, but the token is the same;
                    // anything other than "-" after the build is rejected.
                    if (!tokenizer.nextElement().equals(QUALIFIER_SEPARATOR)) {
                        throw new IllegalArgumentException("Invalid qualifier following version numbers. Format should be x.y(.x-qualifier)");
                    }
                    // Only one token is taken as the qualifier, so "1.2.3-a.b" keeps "a" and
                    // silently drops ".b".
                    qualifier = tokenizer.nextToken();
                }
            } else if (separator.equals(QUALIFIER_SEPARATOR)) {
                // After "3.9-" with no token left, nextToken throws NoSuchElementException, not
                // IllegalArgumentException.
                qualifier = tokenizer.nextToken();
            } else {
                throw new IllegalArgumentException("Minor version is not followed by build number or qualifier");
            }
        }

        return new VersionInfo(major, minor, build, qualifier);
    }

    /** @return  The major version number */
    public int getMajor() {
        return major;
    }

    /** @return  The minor version number */
    public int getMinor() {
        return minor;
    }

    /**
     * @return      The build part of the version
     * @exception IllegalStateException  If build number was not specified
     */
    public int getBuild() {
        // Callers must check hasBuild first, because a version like 3.9 has no build number.
        if (build == null) {
            throw new IllegalStateException("This version does specify build number");
        }
        return build;
    }

    /** @return  The qualifier part of the version */
    public String getQualifier() {
        return qualifier;
    }

    /** @return  True if the version has build number specified otherwise false */
    public boolean hasBuild() {
        return build != null;
    }

    /** @return  True if the version has qualifier specified otherwise false */
    public boolean hasQualifier() {
        return qualifier != null;
    }

    /**
     * Check if this version is lesser (major < major other, minor < minor of other, build < build of other)
     * compared to another version.
     *
     * @param otherVersionInfo  The version to compare against
     *
     * @return  True if this version is lesser
     */
    public boolean isLower(final VersionInfo otherVersionInfo) {
        logger.debug("Comparing this version {} with other version {}", this, otherVersionInfo);

        // This ignores the qualifier, so 3.5-A is not lower than 3.5-B, and neither is lower than
        // the other.
        return VERSION_INFO_COMPARATOR.compare(this, otherVersionInfo) < 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Objects.hashCode(build);
        result = prime * result + major;
        result = prime * result + minor;
        result = prime * result + Objects.hashCode(qualifier);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof VersionInfo)) return false;
        VersionInfo other = (VersionInfo) obj;
        // Every field takes part, including a null build and the qualifier, consistent with
        // hashCode.
        return Objects.equals(qualifier, other.qualifier)
                && Objects.equals(build, other.build)
                && major == other.major
                && minor == other.minor;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder()
                .append(major)
                .append(VERSION_NUMBER_SEPARATOR)
                .append(minor);
        if (hasBuild()) {
            builder.append(VERSION_NUMBER_SEPARATOR)
                    .append(build);
        }
        if (hasQualifier()) {
            builder.append(QUALIFIER_SEPARATOR)
                    .append(qualifier);
        }
        return builder.toString();
    }

    /**
     * Returns null only when mandatory is false and no tokens remain. Non-numeric or
     * out-of-int-range text throws IllegalArgumentException with the given message.
     */
    private static Integer nextTokenAsInt(StringTokenizer tokenizer, boolean mandatory, String error) {
        Integer value = null;
        boolean hasMoreTokens = tokenizer.hasMoreTokens();
        if (!hasMoreTokens && mandatory) {
            throw new IllegalArgumentException(error);
        } else if (hasMoreTokens) {
            try {
                value = Integer.valueOf(tokenizer.nextToken());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(error, e);
            }
        }
        return value;
    }

    private VersionInfo(int major, int minor, Integer build, String qualifier) {
        // Blank means empty or whitespace only. A null qualifier means the version has none.
        if (qualifier != null && StringUtils.isBlank(qualifier)) {
            throw new IllegalArgumentException("Version qualifier cannot be an empty string");
        }
        if (major < 0 || minor < 0) {
            throw new IllegalArgumentException("Version numbers cannot be negative");
        }
        // A null build means the version has no build number; only a present build is
        // range-checked.
        if (build != null && build < 0) {
            throw new IllegalArgumentException("Version numbers cannot be negative");
        }
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.qualifier = qualifier;
    }

}
