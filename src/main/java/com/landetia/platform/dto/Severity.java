/*
 * Integer severity levels that rise in steps of ten from EMERGENCY (5) to DEBUG (75), inside the
 * bounds MIN (0) and MAX (99). The private constructor blocks instantiation.
 */
package com.landetia.platform.dto;

public final class Severity {

    public static final int SEVERITY_MIN = 0;
    public static final int SEVERITY_EMERGENCY = 5;
    public static final int SEVERITY_ALARM = 15;
    public static final int SEVERITY_CRITICAL = 25;
    public static final int SEVERITY_ERROR = 35;
    public static final int SEVERITY_WARNING = 45;
    public static final int SEVERITY_NOTICE = 55;
    public static final int SEVERITY_INFO = 65;
    public static final int SEVERITY_DEBUG = 75;
    public static final int SEVERITY_MAX = 99;

    private Severity() {}
}
