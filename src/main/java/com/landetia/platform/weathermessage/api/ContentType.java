/*
 * Holds MIME-style content type strings for weather message formats and checks a caller-supplied
 * content type against three format rules, recording every rule it breaks rather than stopping at
 * the first.
 */
package com.landetia.platform.weathermessage.api;

import com.landetia.platform.validation.ValidationResponse;
import com.landetia.platform.validation.ValidationResponse.ValidationErrorCode;

public final class ContentType {
    public static final String LANDETIA_SMSAWS = "application/vnd.landetia.smsaws";
    public static final String LANDETIA_M14 = "application/vnd.landetia.m14";
    public static final String WMO_SYNOP = "application/vnd.wmo.synop";
    public static final String WMO_METAR = "application/vnd.wmo.metar";
    public static final String WMO_SPECI = "application/vnd.wmo.speci";
    public static final String WMO_TEMP = "application/vnd.wmo.temp";
    public static final String WMO_BUFR = "application/vnd.wmo.bufr";

    private ContentType() {}

    /**
     * A null argument throws NullPointerException at the first check; an empty string breaks both
     * the empty and slash rules, so it records two errors.
     */
    public static ValidationResponse validateContentType(String contentType) {
        ValidationResponse response = new ValidationResponse(true);

        if (contentType.isEmpty()) {
            response.addError("contentType",
                    ValidationErrorCode.INVALID_CONTENT, "Content type must not be empty.");
        }

        if (!contentType.contains("/") ) {
            response.addError("contentType", ValidationErrorCode.INVALID_CONTENT,
                    "Content type must be MIME style and contain a '/'");
        }

        // Any semicolon is rejected, so parameters of any kind fail, e.g. "text/plain; format=x".
        if (contentType.contains(";") || contentType.contains("charset")) {
            response.addError("contentType",
                    ValidationErrorCode.INVALID_CONTENT, "Content type must not specify a charset");
        }

        return response;
    }

}
