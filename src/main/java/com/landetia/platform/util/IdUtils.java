package com.landetia.platform.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Generators of identifiers.
 */
public final class IdUtils {

    /** 100-nanosecond intervals between 1582-10-15 (the UUID epoch) and 1970-01-01. */
    private static final long UUID_EPOCH_OFFSET = 0x01B21DD213814000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Random node id with the multicast bit set, as RFC 4122 asks when no MAC address is used. */
    private static final long NODE = (RANDOM.nextLong() & 0xFFFFFFFFFFFFL) | 0x010000000000L;

    /**
     * Drawn once when the class loads. The bound 0x4000 keeps it to 14 bits.
     */
    private static final long CLOCK_SEQUENCE = RANDOM.nextInt(0x4000);

    private static long lastTimestamp;

    private IdUtils() {
    }

    /**
     * @return a new version 1 (time based) UUID string; ids made one after another are distinct.
     */
    public static String timeBasedUuid() {
        final long timestamp = nextTimestamp();
        final long timeLow = timestamp & 0xFFFFFFFFL;
        final long timeMid = (timestamp >>> 32) & 0xFFFFL;
        final long timeHigh = (timestamp >>> 48) & 0x0FFFL;
        // 0x1000 puts version 1 into the top four bits of time_hi, and timeHigh keeps only 12 bits
        // so they do not collide.
        final long mostSigBits = (timeLow << 32) | (timeMid << 16) | 0x1000L | timeHigh;
        // The top two bits, 10, mark the RFC 4122 variant. The 14-bit clock sequence sits below
        // them and the 48-bit node at the bottom.
        final long leastSigBits = 0x8000000000000000L | (CLOCK_SEQUENCE << 48) | NODE;
        return new UUID(mostSigBits, leastSigBits).toString();
    }

    /**
     * @return a new random (version 4) UUID string.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * @param content text to hash.
     * @return the SHA-256 hash of the UTF-8 text as 64 lower case hex characters.
     * @throws NoSuchAlgorithmException when the platform has no SHA-256.
     */
    public static String generateSHA256Hex(final String content) throws NoSuchAlgorithmException {
        return toHex(MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @param content text to hash.
     * @return an id of 32 lower case hex characters derived from the UTF-8 text (its MD5 hash); equal text gives
     * the same id.
     */
    public static String hash32Id(final String content) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException("MD5 is not available", ex);
        }
    }

    /**
     * Synchronized because lastTimestamp is read and written as one step.
     */
    private static synchronized long nextTimestamp() {
        // Example: 1 ms after the epoch gives 10000 + UUID_EPOCH_OFFSET, since one millisecond is
        // 10000 intervals of 100 ns.
        long timestamp = System.currentTimeMillis() * 10000L + UUID_EPOCH_OFFSET;
        // Within one millisecond, or when the clock steps back, each call takes the previous value
        // plus one. This keeps ids from this class distinct.
        if (timestamp <= lastTimestamp) {
            timestamp = lastTimestamp + 1;
        }
        lastTimestamp = timestamp;
        return timestamp;
    }

    private static String toHex(final byte[] bytes) {
        final StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (final byte b : bytes) {
            // Two hex digits per byte, high nibble first. Masking with 0xF undoes sign extension,
            // so (byte) -1 gives ff.
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
