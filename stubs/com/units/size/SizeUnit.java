// Stand-in for a size-unit helper (com.units.size.SizeUnit, ProGuard name com.e.a.b_2 in the Glide
// loaders, which are pointed here): a unit and its number of bytes.
package com.units.size;

/**
 * Units of data size.
 */
public enum SizeUnit {
    MEGABYTES(1024L * 1024L);

    private final long bytes;

    SizeUnit(long bytes) {
        this.bytes = bytes;
    }

    /** The number of bytes in one of this unit. */
    public long bytes() {
        return bytes;
    }
}
