/*
 * Checks that the shared scanner URL-decodes its input, replaces script-like content with
 * REDACTED, keeps harmless markup and drops entity declarations.
 */
package com.landetia.platform.auth.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SecurityScannerTest {

    private final SecurityScanner scanner = SecurityScanner.get();

    @Test
    void scanDecodesAndRedactsScriptContent() {
        assertEquals("REDACTED", scanner.scan("%3Cscript%3Ealert(1)%3C%2Fscript%3E", false));
        // Caught even with mixed case and spaces around the equals sign.
        assertEquals("REDACTED", scanner.scan("<img onError = alert(1)>", false));
        // Only the percent escapes change: each %20 becomes a space, and the bold markup is left
        // in place.
        assertEquals("Station 12 & <b>bold</b>", scanner.scan("Station%2012%20&%20<b>bold</b>", false));
    }

    @Test
    void scanStripsExternalEntityDeclarations() {
        assertEquals("<a>x</a>", scanner.scan("<!ENTITY xxe SYSTEM \"file:///etc/passwd\"><a>x</a>", false));
    }
}
