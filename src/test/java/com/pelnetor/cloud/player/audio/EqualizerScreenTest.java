/*
 * Checks the equalizer screen end to end against audio effects that answer like a device's.
 * DeviceEqualizer gives five bands, a level range and two named presets, and applies a preset's
 * band levels when that preset is selected; DeviceStrengthEffect, under both bass boost and
 * virtualizer, reports a supported strength that starts at 0. The single test sets
 * EqualizerHelper.instance, opens EqualizerActivity, then drives its preset spinner, one slider,
 * the bass knob and the on/off switch. It checks the effects of both players, the saved preference
 * and the views, then builds fresh helpers and a second activity to show the settings were kept.
 */
package com.pelnetor.cloud.player.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.activity.EqualizerActivity;
import com.pelnetor.cloud.player.ui.customview.AnalogController;
import com.pelnetor.cloud.player.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Registers the three shadows for this class only, so every Equalizer, BassBoost and Virtualizer
 * the code creates here is answered by them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerScreenTest.DeviceEqualizer.class, EqualizerScreenTest.DeviceBassBoost.class,
        EqualizerScreenTest.DeviceVirtualizer.class})
public class EqualizerScreenTest {

    /** A device's equalizer: five bands of -15..15 dB and two presets whose levels it applies. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Center frequencies in milliherz, the unit Equalizer reports them in; 60000 is shown as
         * "60 Hz" and 14000000 as "14000 Hz".
         */
        static final int[] FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
        /**
         * Band levels in millibels, one row per preset (0 is Rock, 1 is Jazz) and one entry per
         * band.
         */
        static final short[][] PRESETS = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 500}};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // duplicate leaves the caller's buffer position alone; the first int is the parameter
            // id and any argument follows it, in native byte order.
            ByteBuffer p = parameter.duplicate().order(ByteOrder.nativeOrder());
            int id = p.getInt();
            switch (id) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    // The lowest and highest level in millibels, packed as two shorts.
                    return Optional.of(shorts((short) -1500, (short) 1500));
                case Equalizer.PARAM_CENTER_FREQ:
                    // The band index follows the id as a short and picks from FREQUENCIES; the
                    // answer is one int.
                    return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, FREQUENCIES[p.getShort()]));
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    return Optional.of(shorts((short) PRESETS.length));
                case Equalizer.PARAM_GET_PRESET_NAME:
                    // Preset names come back as NUL-terminated bytes; any index other than 0 is
                    // named Jazz.
                    return Optional.of(ByteBuffer.wrap((p.getInt() == 0 ? "Rock\0" : "Jazz\0").getBytes()));
                case Equalizer.PARAM_BAND_LEVEL:
                    // Every band reads 0 until a level is written.
                    return Optional.of(shorts((short) 0));
                default:
                    // Any other parameter gets ShadowEqualizer's own default.
                    return super.getDefaultParameter(parameter);
            }
        }

        @Implementation
        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            ByteBuffer p = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
            // Selecting a preset first writes each of its band levels through the parent, so later
            // band-level reads return them; the preset write itself is stored after.
            if (p.getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
                // The preset index arrives as a short; only 0 and 1 index PRESETS.
                short[] levels = PRESETS[ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort()];
                for (short band = 0; band < levels.length; band++) {
                    // An 8-byte parameter: the PARAM_BAND_LEVEL id, then the band, each an int.
                    byte[] bandParam = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
                            .putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array();
                    super.native_setParameter(8, bandParam, 2, shorts(levels[band]).array());
                }
            }
            return super.native_setParameter(psize, param, vsize, value);
        }

        /**
         * Packs the shorts in native order and rewinds so the buffer reads from its start;
         * shorts(-1500, 1500) is 4 bytes.
         */
        private static ByteBuffer shorts(short... values) {
            ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
            for (short value : values) {
                buffer.putShort(value);
            }
            buffer.rewind();
            return buffer;
        }
    }

    /** A device's bass boost or virtualizer: a strength is supported and starts at 0. */
    public static class DeviceStrengthEffect extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            int id = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt();
            // The supported-strength query gets int 1; every other id, the strength included, gets
            // the short 0.
            return Optional.of(id == BassBoost.PARAM_STRENGTH_SUPPORTED
                    ? ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, 1) : DeviceEqualizer.shorts((short) 0));
        }
    }

    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends DeviceStrengthEffect {
    }

    @Implements(Virtualizer.class)
    public static class DeviceVirtualizer extends DeviceStrengthEffect {
    }

    @Test
    public void bandsPresetsKnobsAndSwitchActAndAreKept() {
        // the service creates the effects of its two players; the screen's own connection to it
        // is not served here
        EqualizerHelper.instance = new EqualizerHelper(1, 2);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Makes bindService for MusicService return false, so the screen works only with the
        // helper set above.
        org.robolectric.Shadows.shadowOf(app).declareComponentUnbindable(
                new android.content.ComponentName(app, com.pelnetor.cloud.player.service.MusicService.class));
        EqualizerActivity activity = Robolectric.setupActivity(EqualizerActivity.class);
        assertEquals("60 Hz", text(activity, R.id.tv_band1));
        assertEquals("14000 Hz", text(activity, R.id.tv_band5));
        // Progress is (level + 1500) / 100: Rock's 300 on band 1 gives 18.
        assertEquals(18, seekBar(activity, R.id.sk_band1).getProgress()); // Rock, the first preset: 300

        // pick Jazz: its levels reach the effects and the sliders
        MaterialSpinner spinner = activity.findViewById(R.id.presets_spinner);
        assertEquals("Rock", spinner.getText().toString());
        ListView presets = (ListView) spinner.getPopupWindow().getContentView();
        presets.performItemClick(null, 1, 0); // the shown list leaves out the selected Rock
        assertEquals("Jazz", spinner.getText().toString());
        // Jazz is saved as 2 and, further down, Custom as 0; the 1 passed to getInt is only the
        // default.
        assertEquals(2, PrefUtils.getInt("selected_preset", 1));
        // The second player's band 2 holds Jazz's -200, written band by band by
        // native_setParameter.
        assertEquals(-200, EqualizerHelper.instance.secondaryEffects.equalizer.getBandLevel((short) 2));
        // Jazz's -200 gives (-200 + 1500) / 100 = 13.
        assertEquals(13, seekBar(activity, R.id.sk_band3).getProgress());

        // a slider moved sets its band on both players and turns the preset to Custom
        SeekBar band4 = seekBar(activity, R.id.sk_band4);
        // The down moves the thumb to 80% of the slider's width and the up ends the drag.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            band4.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                    band4.getWidth() * 0.8f, band4.getHeight() / 2f, 0));
        }
        assertEquals("Custom", spinner.getText().toString());
        // Inverts the progress formula: progress 21 would give -1500 + 2100 = 600.
        short level = (short) (-1500 + band4.getProgress() * 100);
        // Band 4 held Jazz's 400, so a different level proves the touch wrote a new one.
        assertTrue(level != 400);
        assertEquals(level, EqualizerHelper.instance.primaryEffects.equalizer.getBandLevel((short) 3));
        assertEquals(level, EqualizerHelper.instance.secondaryEffects.equalizer.getBandLevel((short) 3));
        assertEquals(0, PrefUtils.getInt("selected_preset", 1));

        // the bass knob turned to its end
        AnalogController bass = activity.findViewById(R.id.controllerBass);
        // The knob's center sits one label text size above the view's middle; the touch lands 20
        // px right of and below it.
        float centerY = bass.getHeight() / 2f - bass.labelPaint.getTextSize();
        bass.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                bass.getWidth() / 2f + 20, centerY + 20, 0));
        // The strength the knob's touch set is read back from the first player's bass boost.
        assertEquals(988, EqualizerHelper.instance.primaryEffects.bassBoost.getRoundedStrength());

        // the switch turns the effects off and shows the mask
        SwitchCompat onOff = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_switch_control).getActionView().findViewById(R.id.switch_id);
        // The effects start switched on, so one click turns them off.
        assertTrue(onOff.isChecked());
        onOff.performClick();
        assertFalse(EqualizerHelper.instance.primaryEffects.equalizer.getEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.disable_mask).getVisibility());

        // all kept: the next start of the effects and of the screen
        EqualizerHelper.instance = new EqualizerHelper(3, 4);
        assertFalse(EqualizerHelper.instance.primaryEffects.bassBoost.getEnabled());
        // Switched back on before the next helper, so its effects come up enabled with the kept
        // strength and levels.
        onOff.performClick();
        EqualizerHelper.instance = new EqualizerHelper(5, 6);
        assertEquals(988, EqualizerHelper.instance.primaryEffects.bassBoost.getRoundedStrength());
        assertEquals(level, EqualizerHelper.instance.primaryEffects.equalizer.getBandLevel((short) 3));
        // Band 0 still has Jazz's 500: moving band 4 changed that band alone.
        assertEquals(500, EqualizerHelper.instance.primaryEffects.equalizer.getBandLevel((short) 0));
        EqualizerActivity reopened = Robolectric.setupActivity(EqualizerActivity.class);
        assertEquals("Custom", ((MaterialSpinner) reopened.findViewById(R.id.presets_spinner)).getText().toString());
        // Compared with the first screen's slider, which still holds the progress the touch set.
        assertEquals(band4.getProgress(), seekBar(reopened, R.id.sk_band4).getProgress());
    }

    private static String text(EqualizerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SeekBar seekBar(EqualizerActivity activity, int id) {
        return activity.findViewById(id);
    }
}
