/*
 * Lets the user edit the tags of one local music track chosen by its MediaStore id. onCreate
 * themes the screen, loads the track row through TrackLoader and fills the nine fields, closing
 * the activity if no row is found. The save button copies the fields back into the same
 * MLocalTrack, shows a loading dialog and writes the tags on a new thread through
 * PathUtils.writeTags. That thread reports through a SaveCallback: success refreshes the media
 * store and finishes the activity, while each kind of failure picks its own message.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.loaders.TrackLoader;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.ui.customview.LoadingDialog;
import com.pelnetor.cloud.player.util.ActivityHelper;
import com.pelnetor.cloud.player.util.ColorUtils;
import com.pelnetor.cloud.player.util.DialogUtils;
import com.pelnetor.cloud.player.util.PathUtils;
import com.pelnetor.cloud.player.util.TextFormatUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.FileNotFoundException;

import org.jaudiotagger.tag.FieldKey;

public class TagEditorActivity extends com.afollestad.appthemeengine.ATEActivity {

    /**
     * Result channel for the tag write; both methods run on the background save thread, which is
     * why the view work inside them is posted with runOnUiThread.
     */
    interface SaveCallback {
        void onSaved();

        void onError(Exception e);
    }

    /**
     * Row loaded in onCreate; it stays null when the id matches no track, and the save handler
     * writes the edited values into this same object.
     */
    private MLocalTrack track;
    private int primaryColor;
    /**
     * Id read from the BUNDLE_TRACK_ID extra, or -1 when the extra is absent.
     */
    private long trackId;

    @BindView(R.id.edit_tag_title) MaterialEditText etTitle;
    @BindView(R.id.edit_tag_album) MaterialEditText etAlbum;
    @BindView(R.id.edit_tag_artist) MaterialEditText etArtist;
    @BindView(R.id.edit_tag_genre) MaterialEditText etGenre;
    @BindView(R.id.edit_tag_year) MaterialEditText etYear;
    @BindView(R.id.edit_tag_track) MaterialEditText etTrack;
    @BindView(R.id.edit_tag_cd) MaterialEditText etCd;
    @BindView(R.id.edit_tag_composer) MaterialEditText etComposer;
    @BindView(R.id.edit_tag_comment) MaterialEditText etComment;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.btn_save) FloatingActionButton btnSave;


    /**
     * @param trackId Id of the track
     */
    public static void start(Context context, long trackId) {
        // Passes the id under the same BUNDLE_TRACK_ID key that onCreate reads back with
        // getLongExtra.
        Intent intent = new Intent(context, TagEditorActivity.class);
        intent.putExtra("BUNDLE_TRACK_ID", trackId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // A default dark theme, with primary and accent colors taken from it, is set and committed
        // only when the theme engine has no saved configuration; an existing configuration is left
        // alone.
        if (!com.afollestad.appthemeengine.ATE.config(this).isConfigured()) {
            com.afollestad.appthemeengine.ATE.config(this).activityTheme(R.style.AppThemeDark)
                    .primaryColorFromTheme()
                    .accentColorFromTheme()
                    .coloredNavigationBar(true)
                    .coloredStatusBar(true)
                    .commit();
        }

        setContentView(R.layout.activity_tag_editor_new);
        AppCompatDelegate.isCompatVectorFromResourcesEnabled();
        // Binding finds the views inside the content view, so it has to follow setContentView and
        // come before any use of the bound fields below.
        ButterKnife.bind(this);

        primaryColor = Config.primaryColor(this);
        btnSave.setBackgroundColor(Config.accentColor(this));
        btnSave.setBackgroundTintList(ColorStateList.valueOf(Config.accentColor(this)));
        btnSave.setRippleColor(Config.accentColor(this));
        // On a light accent color the button gets the black check icon tinted dark gray in place
        // of its default image.
        if (ColorUtils.isLightColor(Config.accentColor(this))) {
            Drawable check = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_black_24dp, null);
            android.support.v4.graphics.drawable.DrawableCompat.setTint(check, Color.DKGRAY);
            btnSave.setImageDrawable(check);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.edit_tags));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        com.afollestad.appthemeengine.util.ToolbarContentTintHelper.setToolbarColor(this, toolbar, null, Config.primaryColor(this));
        toolbar.setBackgroundColor(primaryColor);

        // All nine fields use the primary text color as their base color and the accent color as
        // their primary and highlight colors.
        etTitle.setBaseColor(Config.textColorPrimary(this));
        etArtist.setBaseColor(Config.textColorPrimary(this));
        etAlbum.setBaseColor(Config.textColorPrimary(this));
        etComment.setBaseColor(Config.textColorPrimary(this));
        etComposer.setBaseColor(Config.textColorPrimary(this));
        etGenre.setBaseColor(Config.textColorPrimary(this));
        etYear.setBaseColor(Config.textColorPrimary(this));
        etTrack.setBaseColor(Config.textColorPrimary(this));
        etCd.setBaseColor(Config.textColorPrimary(this));

        etTitle.setPrimaryColor(Config.accentColor(this));
        etArtist.setPrimaryColor(Config.accentColor(this));
        etAlbum.setPrimaryColor(Config.accentColor(this));
        etComment.setPrimaryColor(Config.accentColor(this));
        etComposer.setPrimaryColor(Config.accentColor(this));
        etGenre.setPrimaryColor(Config.accentColor(this));
        etYear.setPrimaryColor(Config.accentColor(this));
        etTrack.setPrimaryColor(Config.accentColor(this));
        etCd.setPrimaryColor(Config.accentColor(this));

        etTitle.setHighlightColor(Config.accentColor(this));
        etArtist.setHighlightColor(Config.accentColor(this));
        etAlbum.setHighlightColor(Config.accentColor(this));
        etComment.setHighlightColor(Config.accentColor(this));
        etComposer.setHighlightColor(Config.accentColor(this));
        etGenre.setHighlightColor(Config.accentColor(this));
        etYear.setHighlightColor(Config.accentColor(this));
        etTrack.setHighlightColor(Config.accentColor(this));
        etCd.setHighlightColor(Config.accentColor(this));

        trackId = getIntent().getLongExtra("BUNDLE_TRACK_ID", -1);
        // Selects only music rows with a non-empty title and the given id, so the match is a
        // single track at most and the sort order does not affect which row is read.
        Cursor trackCursor = TrackLoader.queryTracks(this,
                MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND " + MediaStore.Audio.Media.TITLE +
                        " !=''" + " AND " + MediaStore.Audio.Media._ID + "=" + trackId, null,
                AppSettings.getInstance().getTrackSortOrder());

        // The cursor is closed on both branches; a null cursor or an empty result leaves track
        // null.
        if (trackCursor != null && trackCursor.moveToFirst()) {
            track = TrackLoader.trackFromCursor(this, trackCursor);
            trackCursor.close();
        } else if (trackCursor != null) trackCursor.close();

        // Returning here also skips filling the fields and applying the theme, since the activity
        // is already finishing.
        if (track == null) {
            Toast.makeText(this, "We didn't find any info of the selected track. Please try again!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        etTitle.setText(ActivityHelper.nullToEmpty(track.title));
        etAlbum.setText(ActivityHelper.nullToEmpty(track.album));
        etArtist.setText(ActivityHelper.nullToEmpty(track.artist));
        etComposer.setText(ActivityHelper.nullToEmpty(track.composer));

        // A year of 0 means no year, so the field is left empty instead of showing 0.
        if (track.year != 0) {
            etYear.setText(String.valueOf(track.year));
        }

        // track numbers are stored as disc * 1000 + track
        if (track.trackNumber % 1000 != 0) {
            // Example: a stored 2005 shows track 5 here and disc 2 below, while 2000 leaves the
            // track field empty and shows disc 2.
            etTrack.setText(String.valueOf(track.trackNumber % 1000));
        }

        if (track.trackNumber / 1000 != 0) {
            etCd.setText(String.valueOf(track.trackNumber / 1000));
        }

        etGenre.setText(track.genre);
        // The comment is read straight from the audio file at localUrl rather than from the cursor
        // row.
        etComment.setText(ActivityHelper.nullToEmpty(PathUtils.readTag(track.localUrl, FieldKey.COMMENT)));
        ActivityHelper.hideKeyboard(this);
        com.afollestad.appthemeengine.ATE.apply(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's back arrow arrives as android.R.id.home and behaves like the system
            // back button.
            case android.R.id.home: {
                onBackPressed();
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    @OnClick(R.id.btn_save) public void onClickSaveButton() {

        ActivityHelper.hideKeyboard(TagEditorActivity.this);
        String title = etTitle.getText().toString();
        // A title that is empty or only whitespace stops the save before anything in the track is
        // changed.
        if (title.trim().isEmpty()) {
            DialogUtils.showErrorDialog(this, R.string.dialog_invalid_title_title, R.string.dialog_invalid_title_message);
            return;
        }
        // From here on the in-memory track holds the new values even if the file write later
        // fails.
        track.title = title;
        track.album = TextFormatUtils.getAlbumText(getApplicationContext(), etAlbum);
        track.artist = TextFormatUtils.getArtistText(getApplicationContext(), etArtist);
        track.genre = etGenre.getText().toString();
        track.composer = etComposer.getText().toString();
        track.comment = etComment.getText().toString();

        try {
            // Integer.parseInt throws on an empty field, so a blank year is stored as 0, the value
            // onCreate treats as no year.
            track.year = Integer.parseInt(etYear.getText().toString());
        } catch (NumberFormatException e) {
            track.year = 0;
        }

        try {
            track.trackNumber = Integer.parseInt(etTrack.getText().toString());
        } catch (NumberFormatException e) {
            track.trackNumber = 0;
        }

        try {
            // Re-encodes disc and track into one number: track 5 with disc 2 gives 5 + 2 * 1000 =
            // 2005, a blank disc leaves 5, and a blank track with disc 2 gives 2000.
            track.trackNumber += Integer.parseInt(etCd.getText().toString()) * 1000;
        } catch (NumberFormatException e) {
            // no disc number given: keep the plain track number
        }

        // Any loading dialog left from an earlier save is dismissed before a new one replaces it
        // in the shared DialogUtils field.
        DialogUtils.dismissLoadingDialog();
        DialogUtils.loadingDialog = new LoadingDialog(this);
        // A missing string resource falls back to an empty dialog title instead of failing the
        // save.
        try {
            String title2 = getString(R.string.loading);
            if (!TextUtils.isEmpty(title2)) {
                DialogUtils.loadingDialog.setTitle(title2);
            }
        } catch (Resources.NotFoundException e) {
            DialogUtils.loadingDialog.setTitle("");
        }
        DialogUtils.loadingDialog.show();

        final SaveCallback callback = new SaveCallback() {

            @Override
            public void onSaved() {

                DialogUtils.dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                finish();
            }

            @Override
            public void onError(Exception e) {
                DialogUtils.dismissLoadingDialog();
                // Branches are tested in order, so for example a CannotWriteException on an API
                // level below KitKat skips this branch and, at Jelly Bean or above, ends in the
                // inline error on the title field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && e instanceof org.jaudiotagger.audio.exceptions.CannotWriteException) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showErrorDialog(TagEditorActivity.this, R.string.failed_to_edit_tags, R.string.modify_files_on_sdcard_explain);
                        }
                    });
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && e instanceof FileNotFoundException) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showSettingsDialog(TagEditorActivity.this,
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            try {
                                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setData(Uri.parse("package:com.musicapps.musicplayer.hd"));
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS"));
                                            }
                                        }
                                    });
                        }
                    });
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showErrorDialog(TagEditorActivity.this, R.string.failed_to_edit_tags, R.string.version_does_not_support_explain);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityHelper.showError(etTitle, getString(R.string.edit_tags_error_message));
                        }
                    });
                }
            }
        };

        // The worker thread receives the track object that now holds the edited values.
        final MLocalTrack fTrack = track;
        new Thread() {

            @Override
            public void run() {
                // writeTags signals failure by returning the exception; null means the tags were
                // written.
                Exception e = PathUtils.writeTags(TagEditorActivity.this, fTrack);
                if (e == null) {
                    try {
                        sleep(350);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    // After a short pause, a change on the media content URI is announced to its
                    // observers and TrackLoader.allTracks is run again before the activity
                    // finishes.
                    getContentResolver().notifyChange(Uri.parse("content://media"), null);
                    TrackLoader.allTracks(getApplicationContext());
                    callback.onSaved();
                } else {
                    callback.onError(e);
                }
            }
        }.start();
    }

}
