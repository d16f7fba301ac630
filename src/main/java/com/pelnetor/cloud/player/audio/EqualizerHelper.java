/*
 * Applies equalizer, bass boost and virtualizer settings to two audio sessions at once.
 * Construction scans the device's effect descriptors and builds one EffectSet per session. It then
 * restores the enabled state, the strengths, and either a stored preset or stored band levels from
 * preferences, applying each setting the same way to both sets. Band count and level reads come
 * from the primary set only, and the same level array is written to both sets. getInstance hands
 * out the shared static instance and throws until that instance has been assigned.
 */
package com.pelnetor.cloud.player.audio;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import com.pelnetor.cloud.player.util.PrefUtils;

import java.util.StringTokenizer;
import java.util.UUID;

/**
 * Helper class for using audio effects
 */
public final class EqualizerHelper
{
    public EqualizerHelper.EffectSet primaryEffects;
    public EqualizerHelper.EffectSet secondaryEffects;

    private boolean hasFirstEffect; // preset reverb
    private boolean hasSecondEffect; // bass boost
    private boolean hasThirdEffect; // virtualizer

    static EqualizerHelper instance;

    public static EqualizerHelper getInstance()
    {
        // Throws IllegalStateException until the static field holds an instance.
        if(instance == null)
        {
            throw new IllegalStateException("EqualizerHelper have not been " +
                    "initialized! You have to call createInstance method before getInstance");
        }
        return instance;
    }

    /**
     * Package-private; all setup happens in initEffects, so both effect sets exist once this
     * returns, though effects inside them may be null.
     */
    EqualizerHelper(final int primaryPlayerSessionId, final int secondaryPlayerSessionId)
    {
        initEffects(primaryPlayerSessionId, secondaryPlayerSessionId);
    }

    private void initEffects(final int primaryPlayerSessionId, final int secondaryPlayerSessionId)
    {
        AudioEffect.Descriptor[] descriptors =  AudioEffect.queryEffects();
        if(descriptors != null && descriptors.length != 0)
        {
            for(AudioEffect.Descriptor descriptor : descriptors)
            {
                if(descriptor.type.equals(UUID.fromString("47382d60-ddd8-11db-bf3a-0002a5d5c51b")))
                {
                    hasFirstEffect = true;
                }
                else if(descriptor.type.equals(UUID.fromString("0634f220-ddd4-11db-a0fc-0002a5d5c51b")))
                {
                    hasSecondEffect = true;
                }
                else if (descriptor.type.equals(UUID.fromString("37cc2c00-dddd-11db-8577-0002a5d5c51b")))
                {
                    hasThirdEffect = true;
                }
            }
        }

        primaryEffects = new EffectSet(primaryPlayerSessionId);
        // Enabled state is applied before the strengths because both strength setters skip a
        // disabled effect. With equalizer_enabled false, the stored strengths are therefore not
        // applied.
        primaryEffects.setEnabled(PrefUtils.getBoolean("equalizer_enabled", true));
        primaryEffects.setBassBoostStrength((short) PrefUtils.getInt("bassboost_strength", 208));
        primaryEffects.setVirtualizerStrength((short) PrefUtils.getInt("virtualizer_strength", 208));

        secondaryEffects = new EffectSet(secondaryPlayerSessionId);
        secondaryEffects.setEnabled(PrefUtils.getBoolean("equalizer_enabled", true));
        secondaryEffects.setBassBoostStrength((short) PrefUtils.getInt("bassboost_strength", 208));
        secondaryEffects.setVirtualizerStrength((short) PrefUtils.getInt("virtualizer_strength", 208));


        // A stored selected_preset of 0 means custom band levels. Any other value n selects device
        // preset n - 1, so 3 uses preset 2. The key defaults to 1, which picks preset 0.
        if(PrefUtils.getInt("selected_preset", 1) == 0)
        {
            restoreBandLevels();
        }
        else
        {
            if (primaryEffects.equalizer != null)
            {
                primaryEffects.equalizer.usePreset((short) (PrefUtils.getInt("selected_preset", 1) - 1));
            }
            if (secondaryEffects.equalizer != null)
            {
                secondaryEffects.equalizer.usePreset((short) (PrefUtils.getInt("selected_preset", 1) - 1));
            }
        }
    }

    public final void restoreBandLevels()
    {
        final String level = PrefUtils.getString("bands_strength", "");
        short[] strength;

        // Tokens are comma-separated. An empty string yields no tokens, so every band is set to 0.
        StringTokenizer tokenizer = new StringTokenizer(level,",");

        // Sized by the primary set's capped band count and shared by both sets, so the secondary
        // equalizer receives exactly the same bands.
        strength = new short[primaryEffects.getBandCount()];
        for (int i = 0; i < primaryEffects.getBandCount(); i++)
        {
            if (tokenizer.hasMoreTokens())
            {
                // Each token is parsed as a float and truncated toward zero, so 150.7 becomes 150,
                // and a non-numeric token throws NumberFormatException. Tokens beyond the band
                // count are ignored. With five bands and "150,-300" the array is {150, -300, 0, 0,
                // 0}.
                strength[i] = (short) Float.parseFloat(tokenizer.nextToken());
            }
            else
            {
                strength[i] = 0;
            }
        }

        // These writes take effect only on equalizers that are currently enabled.
        primaryEffects.setBandLevels(strength);
        secondaryEffects.setBandLevels(strength);
    }

    public final short[] getBandLevelRange()
    {
        // Reads the range from the primary equalizer only.
        return primaryEffects.equalizer.getBandLevelRange();
    }


    public final float[] getBandLevels()
    {
        // Covers at most five bands, per getBandCount, and widens each short level to a float.
        final float[] levels = new float[primaryEffects.getBandCount()];

        for (short i = 0; i < primaryEffects.getBandCount(); i++)
        {
            levels[i] = primaryEffects.equalizer.getBandLevel(i);
        }
        return levels;
    }


    public static final class EffectSet
    {
        public BassBoost bassBoost;
        public Virtualizer virtualizer;
        public Equalizer equalizer;
        /**
         * -1 marks the count as not yet read; getBandCount fills it on the first call.
         */
        private short bandCount = -1;
        public short strength = -1;
        /**
         * The equalizer's preset count, cached by its reader; -1 until read.
         */
        public short presetCount = -1;

        /**
         * An effect the device lacks, or one refused for the session, stays null; the methods below
         * skip it.
         */
        EffectSet(final int audioSessionId)
        {
            try
            {
                // All three effects are built in one try block, in this order, with priority 1. If
                // the equalizer throws, neither of the others is created; a bass boost failure
                // leaves the virtualizer null.
                equalizer = new Equalizer(1, audioSessionId);
                bassBoost = new BassBoost(1, audioSessionId);
                virtualizer = new Virtualizer(1, audioSessionId);
            }
            catch(RuntimeException e)
            {
                e.printStackTrace();
            }
        }

        public final void setEnabled(final boolean enabled)
        {
            // Each effect is touched only if its enabled state actually changes. When disabling,
            // strength is set to 1 and then 0, leaving it at 0 before the effect turns off.
            if (bassBoost != null && enabled != this.bassBoost.getEnabled())
            {
                if (!enabled)
                {
                    bassBoost.setStrength((short) 1);
                    bassBoost.setStrength((short) 0);
                }

                this.bassBoost.setEnabled(enabled);
            }

            if (equalizer != null && enabled != this.equalizer.getEnabled())
            {
                if (!enabled)
                {
                    // Disabling zeroes only the first getBandCount bands, at most five.
                    for (short i = 0; i < getBandCount(); i++)
                    {
                        this.equalizer.setBandLevel(i, (short) 0);
                    }
                }

                this.equalizer.setEnabled(enabled);
            }

            if (virtualizer != null && enabled != this.virtualizer.getEnabled())
            {
                if (!enabled)
                {
                    virtualizer.setStrength((short) 1);
                    virtualizer.setStrength((short) 0);
                }

                virtualizer.setEnabled(enabled);
            }
        }

        public final void setBandLevels(final short[] levels)
        {
            // Does nothing while the equalizer is disabled, so levels passed then are not applied.
            // Element i goes to band i, and only bands whose current level differs are written. A
            // longer array would address bands past the equalizer's count.
            if (equalizer != null && equalizer.getEnabled())
            {
                for (short i = 0; i < levels.length; i++)
                {
                    if (equalizer.getBandLevel(i) != levels[i])
                    {
                        equalizer.setBandLevel(i, levels[i]);
                    }
                }
            }
        }

        public final void setBandLevel(final short band, final short level)
        {
            // Same enabled check as setBandLevels, but writes without comparing to the current
            // level.
            if (equalizer != null && equalizer.getEnabled())
            {
                equalizer.setBandLevel(band, level);
            }
        }

        /**
         * Counts above 5 are reported as 5, the number of band sliders; a smaller count is
         * returned unchanged.
         */
        public final short getBandCount()
        {
            // Cached after the first call. With no equalizer the cached count is 0 and stays 0 for
            // the life of the set.
            if (bandCount < 0)
            {
                bandCount = equalizer != null ? equalizer.getNumberOfBands() : 0;
            }

            if(bandCount > 5)
            {
                bandCount = 5;
            }
            return bandCount;
        }

        public final void setBassBoostStrength(short strength)
        {
            // Writes only when the bass boost exists, is enabled, and its rounded strength
            // differs; otherwise the call has no effect.
            if (bassBoost != null && bassBoost.getEnabled() && bassBoost.getRoundedStrength() != strength)
            {
                bassBoost.setStrength(strength);
            }
        }

        public final void setVirtualizerStrength(short strength)
        {
            // Same rule as the bass boost: the virtualizer must exist, be enabled, and differ in
            // rounded strength.
            if (virtualizer != null && virtualizer.getEnabled() && virtualizer.getRoundedStrength() != strength)
            {
                virtualizer.setStrength(strength);
            }
        }

        public final void release()
        {
            // Each effect that was created is released; null ones are skipped.
            if (equalizer != null)
            {
                equalizer.release();
            }
            if (bassBoost != null)
            {
                bassBoost.release();
            }
            if (virtualizer != null)
            {
                virtualizer.release();
            }
        }
    }
}
