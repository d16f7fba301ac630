// Stand-in for the renderscript support library's Allocation, as util/BlurHelper calls it: a copy
// of a bitmap's ARGB pixels.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * The pixels a script reads or writes.
 */
public class Allocation {
    final int width;
    final int height;
    final int[] pixels;

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Copies the bitmap's pixels into a new allocation. */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
        return allocation;
    }

    /** Copies the pixels into the bitmap, which has this allocation's size. */
    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Frees the allocation; plain Java memory needs nothing here. */
    public void destroy() {
    }
}
