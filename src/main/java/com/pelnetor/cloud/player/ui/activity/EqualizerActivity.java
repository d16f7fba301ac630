/*
 * Lets the user adjust the audio effects held by the EqualizerHelper singleton with a preset
 * spinner, five vertical band sliders and two rotary controllers for bass boost and virtualizer.
 * Each change by the user goes to both primaryEffects and secondaryEffects and is saved through
 * PrefUtils under keys such as selected_preset, bands_strength and bassboost_strength. Slider
 * progress counts 100-millibel steps up from minLevel. A switch in the options menu turns the
 * effects on or off and shows or hides a mask over the controls.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.appthemeengine.Config;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.EqualizerHelper;
import com.pelnetor.cloud.player.ui.activity.base.BaseToolbarActivity;
import com.pelnetor.cloud.player.ui.customview.AnalogController;
import com.pelnetor.cloud.player.util.PrefUtils;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class EqualizerActivity extends BaseToolbarActivity implements SeekBar.OnSeekBarChangeListener, AnalogController.OnProgressChangedListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.presets_spinner)
    MaterialSpinner presetsSpinner;

    @BindView(R.id.controllerBass)
    AnalogController analogBassBoost;

    @BindView(R.id.controller3D)
    AnalogController analogVirtulizer;

    @BindView(R.id.disable_mask)
    View disabledMask;

    @BindViews({R.id.tv_band1, R.id.tv_band2, R.id.tv_band3, R.id.tv_band4, R.id.tv_band5})
    List<TextView> tvBands;

    @BindViews({R.id.sk_band1, R.id.sk_band2, R.id.sk_band3, R.id.sk_band4, R.id.sk_band5})
    List<VerticalSeekBar> seekbars;


    /**
     * Field initializers run when the activity object is built, before onCreate, so
     * EqualizerHelper must already answer getBandLevelRange then; both ends stay fixed for this
     * screen.
     */
    final short minLevel = EqualizerHelper.getInstance().getBandLevelRange()[0];
    final short maxLevel = EqualizerHelper.getInstance().getBandLevelRange()[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        ButterKnife.bind(this);

        presetsSpinner.setTextColor(Config.textColorPrimary(this));
        presetsSpinner.setBackgroundColor(Color.DKGRAY);

        EqualizerHelper equalizerCtrl = EqualizerHelper.getInstance();
        List<String> presetNames = new ArrayList<>();
        // Position 0 is Custom, so equalizer preset p sits at spinner position p + 1, and the
        // listener subtracts 1 to get it back.
        presetNames.add("Custom");
        for (short p = 0; ; p++) {
            // the preset count is read once from the equalizer and cached
            if (equalizerCtrl.primaryEffects.presetCount < 0) {
                equalizerCtrl.primaryEffects.presetCount = equalizerCtrl.primaryEffects.equalizer.getNumberOfPresets();
            }
            if (p >= equalizerCtrl.primaryEffects.presetCount) {
                break;
            }
            presetNames.add(equalizerCtrl.primaryEffects.equalizer.getPresetName(p));
        }
        presetsSpinner.setItems(presetNames);
        EqualizerHelper.getInstance();
        // With nothing saved, index 1 picks the equalizer's first preset.
        presetsSpinner.setSelectedIndex(PrefUtils.getInt("selected_preset", 1));
        presetsSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                EqualizerHelper controller = EqualizerHelper.getInstance();
                PrefUtils.putInt("selected_preset", position);
                // A preset position loads preset position - 1 into both effect sets; Custom brings
                // back the saved band levels instead.
                if (position > 0) {
                    controller.primaryEffects.equalizer.usePreset((short) (position - 1));
                    controller.secondaryEffects.equalizer.usePreset((short) (position - 1));
                } else if (position == 0) {
                    controller.restoreBandLevels();
                }
                float[] bandLevels = EqualizerHelper.getInstance().getBandLevels();
                for (int p = 0; p < bandLevels.length; p++) {
                    // Level to progress: with minLevel -1500 and a level of 300, progress is 3 -
                    // (-15) = 18; the float quotient is truncated by the int cast.
                    seekbars.get(p).setProgress((int) ((bandLevels[p] / 100) - (minLevel / 100)));
                }
            }
        });
        updateBands();

        analogBassBoost.setLabel("Bass Boost");
        analogVirtulizer.setLabel("Virtualizer");

        analogBassBoost.controllerPaint.setColor(Config.accentColor(this));
        analogBassBoost.labelPaint.setColor(Config.accentColor(this));
        analogBassBoost.invalidate();

        analogVirtulizer.controllerPaint.setColor(Config.accentColor(this));
        analogVirtulizer.labelPaint.setColor(Config.accentColor(this));
        analogVirtulizer.invalidate();

        short bassStrength = EqualizerHelper.getInstance().primaryEffects.bassBoost.getRoundedStrength();
        AppLog.log("Bassboost strength: " + bassStrength);
        // A strength of 1000 gives progress 19, and 500 gives 9500 / 1000 = 9 by integer division.
        analogBassBoost.setProgress(bassStrength * 19 / 1000);
        analogVirtulizer.setProgress(EqualizerHelper.getInstance().primaryEffects.virtualizer.getRoundedStrength() * 19 / 1000);

        analogBassBoost.setOnProgressChangedListener(this);
        analogVirtulizer.setOnProgressChangedListener(this);

        com.afollestad.appthemeengine.util.ToolbarContentTintHelper.setToolbarColor(this, toolbar, null, Config.primaryColor(this));
        setSupportActionBar(toolbar);
        // The navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Effects count as enabled when nothing is saved; the mask is shown only when they are
        // off.
        if (PrefUtils.getBoolean("equalizer_enabled", true)) {
            disabledMask.setVisibility(View.GONE);
        } else {
            disabledMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onMetaChanged() {

    }

    @Override
    protected final void onPlayStateChanged() {

    }

    /**
     * Having a click listener makes the mask clickable, so it takes taps meant for the views it
     * covers.
     */
    @OnClick(R.id.disable_mask)
    public void onClickDisabledMask() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_switch_equalizer, menu);
        MenuItem menuItem = menu.findItem(R.id.action_switch_control);
        // The switch lives in the menu item's action view, so it is found there and not in the
        // layout.
        SwitchCompat switchCompat = (SwitchCompat) menuItem.getActionView().findViewById(R.id.switch_id);
        switchCompat.setChecked(PrefUtils.getBoolean("equalizer_enabled", true));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EqualizerHelper controller = EqualizerHelper.getInstance();
                PrefUtils.putBoolean("equalizer_enabled", isChecked);
                // Both effect sets follow the switch, and the choice is saved so onCreate can
                // restore the mask state.
                controller.primaryEffects.setEnabled(isChecked);
                controller.secondaryEffects.setEnabled(isChecked);

                if (isChecked) {
                    disabledMask.setVisibility(View.GONE);
                } else {
                    disabledMask.setVisibility(View.VISIBLE);
                }
            }
        });
        return true;
    }

    private void updateBands() {
        float[] bandLevels = EqualizerHelper
                .getInstance()
                .getBandLevels();
        // Band count comes from primaryEffects, which reports at most five, one per label and
        // slider.
        for (short p = 0; p < EqualizerHelper.getInstance().primaryEffects.getBandCount(); p++) {
            // getCenterFreq reports milliHertz, so 60000 is shown as "60 Hz".
            tvBands.get(p).setText(EqualizerHelper.getInstance().primaryEffects.equalizer.getCenterFreq(p) / 1000 + " Hz");
            seekbars.get(p).getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Config.accentColor(this), PorterDuff.Mode.SRC_IN ));
            seekbars.get(p).getThumb().setColorFilter(new PorterDuffColorFilter(Config.accentColor(this), PorterDuff.Mode.SRC_IN ));
            // Range -1500..1500 gives a max of 15 - (-15) = 30 steps.
            seekbars.get(p).setMax((maxLevel / 100) - (minLevel / 100));
            // The band index is stored as a boxed short and read back by onProgressChanged to know
            // which band moved.
            seekbars.get(p).setTag(p);
            seekbars.get(p).setProgress((int) ((bandLevels[p] / 100) - (minLevel / 100)));
            seekbars.get(p).setOnSeekBarChangeListener(this);
        }


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress to level: minLevel -1500 and progress 18 give -1500 + 1800 = 300.
            int level = minLevel + (progress * 100);
            EqualizerHelper eqCtrl = EqualizerHelper.getInstance();
            short tag = (short) seekBar.getTag();
            eqCtrl.primaryEffects.setBandLevel(tag, (short) level);
            eqCtrl.secondaryEffects.setBandLevel(tag, (short) level);
            float[] bands = eqCtrl.getBandLevels();
            // Band levels are saved as comma-separated floats with a trailing comma, such as
            // "300.0,0.0,".
            StringBuilder bandStrength = new StringBuilder();
            for (int p = 0; p < bands.length; p++) {
                bandStrength.append(bands[p]).append(",");
            }
            // Any slider change by the user makes the saved choice Custom.
            PrefUtils.putInt("selected_preset", 0);
            PrefUtils.putString("bands_strength", bandStrength.toString());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The spinner switches to Custom as soon as a drag starts.
        presetsSpinner.setSelectedIndex(0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onControllerProgressChanged(AnalogController analogController, int value) {
        // Controller value back to strength: 19 gives 988, and 9 gives 468, not the 500 that
        // produced it.
        short level = (short) (value * 52);
        if (analogController == analogBassBoost) {
            EqualizerHelper controller = EqualizerHelper.getInstance();
            AppLog.log("Saved Bassboost strength: " + level);
            PrefUtils.putInt("bassboost_strength", level);
            controller.primaryEffects.setBassBoostStrength(level);
            controller.secondaryEffects.setBassBoostStrength(level);
        } else if (analogController == analogVirtulizer) {
            EqualizerHelper controller = EqualizerHelper.getInstance();
            PrefUtils.putInt("virtualizer_strength", level);
            controller.primaryEffects.setVirtualizerStrength(level);
            controller.secondaryEffects.setVirtualizerStrength(level);
        }
    }
}
