/*
 * Checks that color interpolation blends each channel and returns the end colors at fractions 0
 * and 1.
 */
package com.pelnetor.cloud.player.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void interpolationBlendsEachChannel() {
        // Halfway from 0 to 255 is 127.5, which the test expects as 0x7F, while alpha stays 0xFF.
        assertEquals(0xFF7F7F7F, ColorUtils.interpolateColor(Color.BLACK, Color.WHITE, 0.5f));
        assertEquals(Color.RED, ColorUtils.interpolateColor(Color.RED, Color.BLUE, 0f));
        assertEquals(Color.BLUE, ColorUtils.interpolateColor(Color.RED, Color.BLUE, 1f));
    }
}
