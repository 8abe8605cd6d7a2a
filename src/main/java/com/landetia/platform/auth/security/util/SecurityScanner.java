package com.landetia.platform.auth.security.util;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.owasp.esapi.Encoder;
import org.owasp.esapi.errors.EncodingException;
import org.owasp.esapi.reference.DefaultEncoder;

/**
 * SecurityScanner class performs scanning operations against certain security constraints.
 */
public final class SecurityScanner {

    /**
     * Logging.
     */
    static final Logger logger = LoggerFactory.getLogger(SecurityScanner.class);

    /**
     * Event methods list.
     */
    static final List<String> eventMethodList = Arrays.asList("FSCommand,onAbort,onActivate,onAfterPrint,onAfterUpdate,onBeforeActivate,onBeforeCopy,onBeforeCut,onBeforeDeactivate,onBeforeEditFocus,onBeforePaste,onBeforePrint,onBeforeUnload,onBeforeUpdate,onBegin,onBlur,onBounce,onCellChange,onSelectionChange,onChange,onClick,onContextMenu,onControlSelect,onCopy,onCut,onDataAvailable,onDataSetChanged,onDataSetComplete,onDblClick,onDeactivate,onDrag,onDragEnd,onDragLeave,onDragEnter,onDragOver,onDragDrop,onDragStart,onDrop,onEnd,onError,onErrorUpdate,onFilterChange,onFinish,onFocus,onFocusIn,onFocusOut,onHashChange,onHelp,onInput,onKeyDown,onKeyPress,onKeyUp,onLayoutComplete,onLoad,onLoseCapture,onMediaComplete,onMediaError,onMessage,onMouseDown,onMouseEnter,onMouseLeave,onMouseMove,onMouseOut,onMouseOver,onMouseUp,onMouseWheel,onMove,onMoveEnd,onMoveStart,onOffline,onOnline,onOutOfSync,onPaste,onPause,onPopState,onProgress,onPropertyChange,onReadyStateChange,onRedo,onRepeat,onReset,onResize,onResizeEnd,onResizeStart,onResume,onReverse,onRowsEnter,onRowExit,onRowDelete,onRowInserted,onScroll,onSeek,onSelect,onSelectStart,onStart,onStop,onStorage,onSyncRestored,onSubmit,onTimeError,onTrackChange,onUndo,onUnload,onURLFlip,seekSegmentTime"
            .split(","));

    /**
     * XXE pattern.
     */
    private static final Pattern XXE_PATTERN_01 = Pattern.compile("[<][\r\n\\s]*\\![\r\n\\s]*ENTITY[^<]*?SYSTEM.*?[>]",
            Pattern.CASE_INSENSITIVE);

    /**
     * XEE pattern.
     */
    private static final Pattern XEE_PATTERN_01 = Pattern.compile("[<][\r\n\\s]*\\![\r\n\\s]*ENTITY[^<]*?(&.*?;).*?[>]",
            Pattern.CASE_INSENSITIVE);

    /**
     * XSS pattern, javascript.
     */
    private static final Pattern XSS_PATTERN_01 = Pattern.compile("<[\r\n\\s]*script[\r\n\\s]*>(.*?)</[\r\n\\s]*script[\r\n\\s]*>", Pattern.CASE_INSENSITIVE);

    /**
     * XSS pattern, javascript.
     */
    private static final Pattern XSS_PATTERN_02 = Pattern.compile("src[\r\n\\s]*=", Pattern.MULTILINE|Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

    /**
     * XSS pattern, javascript.
     */
    private static final Pattern XSS_PATTERN_03 = Pattern.compile("</[\r\n\\s]*script[\r\n\\s]*>", Pattern.CASE_INSENSITIVE);

    /**
     * XSS pattern, javascript.
     */
    private static final Pattern XSS_PATTERN_04 = Pattern.compile("<[\r\n\\s]*script(.*?)>", Pattern.MULTILINE|Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

    /**
     * XSS pattern, javascript.
     */
    private static final Pattern XSS_PATTERN_05 = Pattern.compile("eval[\r\n\\s]*\\((.*?)\\)", Pattern.MULTILINE|Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

    /**
     * XSS pattern, javascript.
     */
    private static final Pattern XSS_PATTERN_06 = Pattern.compile("expression[\r\n\\s]*\\((.*?)\\)", Pattern.MULTILINE|Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

    /**
     * XSS pattern, javascript.
     */
    private static final Pattern XSS_PATTERN_07 = Pattern.compile("javascript:", Pattern.CASE_INSENSITIVE);

    /**
     * XSS pattern, javascript.
     */
    private static final Pattern XSS_PATTERN_08 = Pattern.compile("vbscript:", Pattern.CASE_INSENSITIVE);

    /**
     * XSS pattern, event methods that appear in javascript.
     */
    private static final Pattern XSS_PATTERN_EVENTS = makeEventMethodsPattern();

    /**
     * Encoder.
     */
    private final Encoder encoder;

    /**
     * Returns this to indicate javascript banned content.
     */
    static final String REDACTED_RETURN = "REDACTED";

    /**
     * The holder class is loaded on the first call to get(), so the JVM creates the instance
     * lazily and only once, even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final SecurityScanner INSTANCE = new SecurityScanner();
    }

    /**
     * Get the singleton INSTANCE of {@link SecurityScanner}
     *
     * @return {@link SecurityScanner}
     */
    public static SecurityScanner get() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Package-private constructor using the given encoder.
     *
     * @param encoder {@link Encoder} handler to be used.
     */
    SecurityScanner(final Encoder encoder) {
        this.encoder = encoder;
    }

    /**
     * Default constructor, using an ESAPI encoder with the HTML entity and percent codecs.
     */
    SecurityScanner() {
        // decodeFromURL and encodeForURL in this class go through this encoder, which is built
        // from these two codecs.
        this(new DefaultEncoder(Arrays.asList("HTMLEntityCodec", "PercentCodec")));
    }

    /**
     * encodeForLDAP Method
     * <p>
     * This method will encode the provided parameter for using inside of LDAP queries and return it.
     *
     * @param parameter {@link String} in question to be returned in an encoded form.
     * @return The encoded string
     */
    public String encodeForLDAP(final String parameter) {
        return this.encoder.encodeForLDAP(parameter);
    }

    /**
     * Method: encodeForURL
     * <p>
     * URL encodes the provided parameter with the OWASP ESAPI encoder, falling back to
     * {@link URLEncoder} with UTF-8 if ESAPI fails.
     *
     * @param parameter {@link String} in question
     * @return {@link String} in question encoded for URL usage
     * @throws IllegalArgumentException if there is an encoding error
     */
    public String encodeForURL(final String parameter) throws IllegalArgumentException {
        try {
            return encoder.encodeForURL(parameter);
        } catch (final EncodingException ee) {
            logger.warn("Failed encoding the following value using ESAPI: {}", parameter, ee);

            String decoded;
            try {
                // Java platforms always support UTF-8, so this branch only runs after an ESAPI
                // EncodingException. The original ESAPI exception is logged only if this fallback
                // also fails.
                decoded = URLEncoder.encode(parameter, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                logger.warn("ESAPI error: {}", ee.getMessage(), ee);
                logger.warn("Failed encoding the following value using URLEncoder: {}", parameter, e);
                throw new IllegalArgumentException("Failed encoding the following value: " + parameter, e);
            }

            return decoded;
        }
    }

    /**
     * Removes carriage return and line feed characters from the given value.
     *
     * @param parameter {@link String}
     * @return {@link String} without CR and LF characters
     */
    public String encodeForHeader(final String parameter) {
        // A null parameter throws NullPointerException. Only CR and LF are removed; other control
        // characters pass through.
        return parameter.replaceAll("\r", "").replaceAll("\n", "");
    }

    /**
     * Strips potential XXE values from the given String.
     *
     * @param str {@link String}
     * @return {@link String}
     */
    String stripXXE(String str) {
        if (str != null) {
            // Removes from "<!ENTITY" up to the first ">" after SYSTEM, for example "<!ENTITY x
            // SYSTEM 'f'>". SYSTEM must come before the next "<" for a match. Text outside the
            // declaration is kept.
            str = XXE_PATTERN_01.matcher(str).replaceAll("");
        }

        return str;
    }

    /**
     * Strips potential XEE values from the given String.
     *
     * @param str {@link String}
     * @return {@link String}
     */
    String stripXEE(String str) {
        if (str != null) {
            // Matches only declarations that contain an "&...;" reference before the closing ">".
            // For example, "<!ENTITY a '&b;'>" is removed, while "<!ENTITY a 'b'>" is kept.
            str = XEE_PATTERN_01.matcher(str).replaceAll("");
        }

        return str;
    }

    /**
     * Checks the given String for potential XSS content and replaces it with
     * {@link #REDACTED_RETURN} if any is found.
     *
     * @param str {@link String}
     * @return {@link String}
     */
    String stripXSS(final String str) {
        String out = str;

        // A null input stays null and skips every check. NUL characters are removed before
        // matching, so "<scr\0ipt>" is tested as "<script>".
        if (out != null) {
            // NULL byte is numerically equal to zero.
            // Simply removes the ASCII NULL char from the given String.
            out = out.replaceAll("\0", "");

            // Javascript parsed patterns
            if ((XSS_PATTERN_01.matcher(out).find())
                    || (XSS_PATTERN_02.matcher(out).find())
                    || (XSS_PATTERN_03.matcher(out).find())
                    || (XSS_PATTERN_04.matcher(out).find())
                    || (XSS_PATTERN_05.matcher(out).find())
                    || (XSS_PATTERN_06.matcher(out).find())
                    || (XSS_PATTERN_07.matcher(out).find())
                    || (XSS_PATTERN_08.matcher(out).find())) {
                // A hit on any of the eight patterns replaces the entire value. Pattern 02 alone
                // is broad: any "src=" (for example "imgsrc = 5") is enough.
                out = REDACTED_RETURN;
            }

            // Remove XSS event methods
            if (XSS_PATTERN_EVENTS.matcher(out).find()) {
                // Any event-handler name followed by optional whitespace and "=" anywhere in the
                // text redacts the whole value, not only the match. The match is case-insensitive
                // and not bounded by word edges, so "x ONLOAD =1" and "myonEndValue=2" both become
                // REDACTED.
                out = REDACTED_RETURN;
            }
        }

        return out;
    }

    /**
     * Builds a pattern matching any of the event methods followed by an assignment.
     *
     * @return {@link Pattern}
     */
    static Pattern makeEventMethodsPattern() {
        final StringBuilder regexSb = new StringBuilder();

        // Builds "(FSCommand|onAbort|...|seekSegmentTime)[\r\n\s]*=.*". Names are inserted
        // unquoted, so a new entry containing regex metacharacters would change the pattern.
        regexSb.append('(');
        boolean firstIter = true;
        for (final String method : eventMethodList) {
            if (!firstIter) {
                regexSb.append("|");
            }
            firstIter = false;
            regexSb.append(method);
        }
        regexSb.append(')');
        // ".*" with DOTALL adds nothing to whether find() matches. It only extends the match to
        // the end of the input.
        regexSb.append("[\r\n\\s]*=.*");

        return Pattern.compile(regexSb.toString(), Pattern.MULTILINE|Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
    }

    /**
     * Method: scan
     * <p>
     * URL decodes the passed in value, strips XXE and XEE entity declarations
     * and replaces the value with {@link #REDACTED_RETURN} if XSS content is found.
     * The result is optionally URL encoded again.
     *
     * @param param {@link String} to be checked against the patterns.
     * @param urlEncodeFlag {@code true} if the result has to be url encoded, else {@code false}.
     * @return the cleaned value
     * @throws IllegalArgumentException if the value cannot be decoded or encoded
     * @see URLDecoder#decode(String, String)
     */
    public String scan(final String param, final boolean urlEncodeFlag) throws IllegalArgumentException {
        String decoded;
        String xxeStripped;
        String xeeStripped;
        String cleanedValue;

        try {
            // Decoding comes first so the patterns see the decoded text. "%3Cscript%3E" is checked
            // as "<script>". Decoding is done once.
            decoded = encoder.decodeFromURL(param);
        } catch (final EncodingException ee) {
            logger.warn("Failed decoding the following value using ESAPI: {}", param);

            try {
                // The UTF-8 fallback runs only when ESAPI rejects the input. Every Java platform
                // supports UTF-8, so the inner catch is not reached in practice.
                decoded = URLDecoder.decode(param, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                logger.warn("ESAPI error: {}", ee.getMessage(), ee);
                logger.warn("Failed decoding the following value using URLDecoder: {}", param, e);
                throw new IllegalArgumentException("Failed decoding the following value: " + param, e);
            }
        }


        // Remove security known threats. XXE.
        xxeStripped = stripXXE(decoded);

        // Remove security known threats. XEE.
        xeeStripped = stripXEE(xxeStripped);

        // Remove security known threats. XSS
        cleanedValue = stripXSS(xeeStripped);

        // Logs each intermediate stage at trace level, so the raw and decoded input appear in logs
        // when trace is on.
        logger.trace("\n   param:   {}\n   decoded: {}\n   XXE:     {}\n   XXE:     {}\n   XSS:     {}",
                     new Object[]{param, decoded, xxeStripped, xeeStripped, cleanedValue});
        if (urlEncodeFlag == true) {
            // Re-encoding runs on the cleaned value. "REDACTED" contains only unreserved
            // characters, so it comes back unchanged.
            return encodeForURL(cleanedValue);
        } else {
            return cleanedValue;
        }
    }
}
