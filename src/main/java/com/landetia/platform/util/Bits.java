package com.landetia.platform.util;

/**
 * Single bit operations on a byte.
 */
public final class Bits {

    private Bits() {
    }

    /**
     * @param value the byte.
     * @param bit   the bit index, 0 being the lowest.
     * @return the byte with the bit set.
     */
    public static byte set(final byte value, final int bit) {
        // For both set and clear, bit should be 0 to 7. Bits 8 to 31 fall outside the byte and
        // change nothing after the cast.
        return (byte) (value | (1 << bit));
    }

    /**
     * @param value the byte.
     * @param bit   the bit index, 0 being the lowest.
     * @return the byte with the bit cleared.
     */
    public static byte clear(final byte value, final int bit) {
        // Example: clear((byte) 0x0F, 0) gives 0x0E.
        return (byte) (value & ~(1 << bit));
    }
}
