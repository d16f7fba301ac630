/*
 * Makes a blurred copy of a bitmap with the RenderScript blur intrinsic, and builds the header
 * background drawable from a blurred resource image. blur scales the source down, blurs it into a
 * second bitmap of the same size, then destroys each RenderScript object it created before
 * returning.
 */
package com.pelnetor.cloud.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.musicapps.musicplayer.hd.R;

public final class BlurHelper {
    public static Bitmap blur(Context context, Bitmap source) {
        float scaleFactor = 0.4f;
        float radius = 25f;

        // Scaling by 0.4 turns, for example, a 1000 by 500 source into 400 by 200. This cuts the
        // number of pixels to blur, and the blur looks wider once the result is stretched back up.
        int width = Math.round((float) source.getWidth() * scaleFactor);
        int height = Math.round((float) source.getHeight() * scaleFactor);

        Bitmap input = Bitmap.createScaledBitmap(source, width, height, false);
        // output starts as a copy of input, so it has the size and config that the output
        // allocation needs.
        Bitmap output = Bitmap.createBitmap(input);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allocInput = Allocation.createFromBitmap(rs, input);
        Allocation allocOutput = Allocation.createFromBitmap(rs, output);
        blur.setRadius(radius);
        blur.setInput(allocInput);
        blur.forEach(allocOutput);
        // The blurred pixels are held in allocOutput until copyTo runs, so the copy must happen
        // before the allocations are destroyed.
        allocOutput.copyTo(output);
        allocInput.destroy();
        allocOutput.destroy();
        blur.destroy();
        rs.destroy();
        return output;
    }

    public static BitmapDrawable createHeaderDrawable(Context context) {
        Bitmap wallpaper = BitmapFactory.decodeResource(context.getResources(), R.drawable.header_background);
        Bitmap processedWallPaper = blur(context, wallpaper);
        return new BitmapDrawable(context.getResources(), processedWallPaper);
    }

}
