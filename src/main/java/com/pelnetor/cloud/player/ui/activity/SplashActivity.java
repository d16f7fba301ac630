/*
 * Launch screen that prepares first-run state, then opens the start screen chosen in settings and
 * finishes. Before it does, it waits for storage permission and a license result. onCreate seeds
 * the theme if none is stored, pre-populates playlists, schedules a periodic sync job once and
 * starts the license checker with this activity as its callback. onResume either starts a 500 ms
 * timer to the start screen or runs the storage permission flow. A refused permission shows a
 * snackbar that leads to the system settings page. The license callbacks record a pass and open
 * the start screen, allow an offline start after an earlier pass, or show a dialog that ends in
 * finish.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.job.util.JobUtil;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.android.vending.licensing.c_2;
import com.pelnetor.cloud.player.common.App;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.util.BuildUtils;
import com.pelnetor.cloud.player.util.DialogUtils;
import com.pelnetor.cloud.player.util.PrefUtils;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends com.afollestad.appthemeengine.ATEActivity implements c_2 {

    private static final byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Anchor view for the permission snackbar.
     */
    @BindView(R.id.container)
    RelativeLayout container;
    private JobManager jobManager;
    /**
     * Id of the scheduled sync job. It is also stored under last_job_id, so the job is scheduled
     * only once across launches.
     */
    private int lastJobId;
    private com.google.android.vending.licensing.b_2 licenseChecker;
    /**
     * Null until the snackbar is first shown. onResume uses this to tell a first visit apart from
     * a return after the snackbar was dismissed.
     */
    private Snackbar permissionSnackbar = null;
    /** The pending start of the library; a later one, or the end of the screen, cancels it. */
    private CountDownTimer startTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a first run with no stored theme, seeds one from AppThemeDark with colored status and
        // navigation bars before the base onCreate runs.
        if (!com.afollestad.appthemeengine.ATE.config(this).isConfigured())
            com.afollestad.appthemeengine.ATE.config(this)
                    .activityTheme(com.musicapps.musicplayer.hd.R.style.AppThemeDark)
                    .primaryColorFromTheme()
                    .accentColorFromTheme()
                    .coloredNavigationBar(true)
                    .coloredStatusBar(true)
                    .commit();
        super.onCreate(savedInstanceState);
        setContentView(com.musicapps.musicplayer.hd.R.layout.activity_splash);
        ButterKnife.bind(this);
        jobManager = JobManager.instance();
        MusicMetadataPlaylist.prePopulate(this);
        // Reset to 0 on every launch.
        PrefUtils.putInt("count-switch-activities", 0);
        com.afollestad.appthemeengine.ATE.apply(this);
        // Register sync job impl
        if (PrefUtils.getInt("last_job_id", -1) == -1) {
            JobRequest.Builder builder = new JobRequest.Builder("SyncJob");
            long intervalMs = TimeUnit.HOURS.toMillis(12L);
            // The job runs every 12 hours, with the smallest flex window the job library allows.
            long flexMs = JobRequest.MIN_FLEX;
            builder.setPeriodic(intervalMs, flexMs);
            builder.setRequiresCharging(false);
            builder.setRequiresDeviceIdle(false);
            builder.setRequiredNetworkType(JobRequest.NetworkType.ANY);
            if (!JobUtil.hasBootPermission(getApplicationContext())) {
                // A persisted job needs the boot permission. Without it the launch fails here with
                // an exception instead of scheduling.
                throw new IllegalStateException("Does not have RECEIVE_BOOT_COMPLETED permission, which is mandatory for this feature");
            }
            builder.setPersisted(true);
            lastJobId = builder.build().schedule();
            PrefUtils.putInt("last_job_id", lastJobId);
        }
        licenseChecker = new com.google.android.vending.licensing.b_2();
        // Passes this activity, whose c_2 methods below handle each outcome of the check.
        licenseChecker.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When BuildUtils reports that no runtime permissions are needed, the timer starts with no
        // permission check.
        if (!BuildUtils.needsRuntimePermissions()) {
            startMainAfterDelay();
        } else if (permissionSnackbar == null || (permissionSnackbar != null && permissionSnackbar.isShown())) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // After an earlier refusal, the snackbar and a toast explain the need instead of
                // asking again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionSnackbar();
                    Toast.makeText(this, getString(com.musicapps.musicplayer.hd.R.string.permission_read_external_storage_explain), Toast.LENGTH_SHORT).show();
                } else {
                    // Request code 1 is the one onRequestPermissionsResult matches.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            } else {
                startMainAfterDelay();
            }
        } else {
            showPermissionSnackbar();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the timer from opening the start screen after the splash is gone.
        if (startTimer != null) {
            startTimer.cancel();
        }
        if (licenseChecker != null) {
            licenseChecker.a();
        }
    }

    private void startMainAfterDelay() {
        // Cancelling the previous timer means repeated resumes lead to one launch, 500 ms after
        // the last resume.
        if (startTimer != null) {
            startTimer.cancel();
        }
        // A single 500 ms interval with one tick; only onFinish does anything.
        startTimer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                openMusicLibrary();
            }
        }.start();
    }

    private void showPermissionSnackbar() {
        // Indefinite, so it stays until it is dismissed or replaced. Its action opens this app's
        // details page in system settings.
        permissionSnackbar = Snackbar.make(container,
                com.musicapps.musicplayer.hd.R.string.permission_read_external_storage_explain,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(com.musicapps.musicplayer.hd.R.string.settings),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.parse("package:com.musicapps.musicplayer.hd"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anf) {
                                    // Fallback when no activity handles the details page: the
                                    // general list of installed apps.
                                    startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                                }
                            }
                        });
        permissionSnackbar.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 1) {
            timber.log.Timber.d("Received response for READ_EXTERNAL_STORAGE permission request.");

            boolean permissionGranted = false;
            // An empty result counts as denied, and any single refusal in the array also denies.
            if (grantResults.length > 0) permissionGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }
            // Granting only logs. The start screen opens from the next onResume, which then finds
            // the permission granted.
            if (permissionGranted) {
                timber.log.Timber.i("READ_EXTERNAL_STORAGE permission has now been granted. ");
            } else {
                showPermissionSnackbar();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openMusicLibrary() {
        // Opens whichever screen startPage() picks, not only the library. finish then removes the
        // splash so back does not return to it.
        Intent songLibraryIntent = new Intent(this, startPage());
        startActivity(songLibraryIntent);
        finish();
    }

    /**
     * The screen the start-page setting names, in SettingsFragment's order; "last opened" (5) takes
     * the one the screens store under last_page. Until the setting is chosen, My library opens.
     */
    private Class<?> startPage() {
        int page = PrefUtils.getInt("start_page_option", 2);
        // Example: with start_page_option 5 and last_page 2, page becomes 2 and the default branch
        // opens MusicLibraryActivity.
        if (page == 5) {
            page = PrefUtils.getInt("last_page", 2);
        }
        switch (page) {
            case 0:
                return com.pelnetor.cloud.player.ui.activity.intro.ChooseFavoriteGenreActivity.listenNowOrIntro();
            case 1:
                return com.pelnetor.cloud.player.ui.activity.topcharts.TopChartsActivity.class;
            case 3:
                return FolderBrowserActivity.class;
            case 4:
                return com.pelnetor.cloud.player.ui.activity.playlists.PlaylistsActivity.class;
            default:
                return MusicLibraryActivity.class;
        }
    }

    @Override
    public final void a() {
        // Acts only while the splash is still live. It records the pass and the current time in
        // secure preferences, committed at once, then opens the start screen. The stored time
        // feeds the offline window checked in b().
        if (!isFinishing()) {
            com.securepreferences.SecurePreferences.Editor editor = App.getInstance().getSecurePrefs().edit();
            editor.putBoolean("license_checked", true);
            editor.putLong("license_check_cache_time", System.currentTimeMillis());
            editor.commit();
            openMusicLibrary();
        }
    }

    @Override
    public final void b() {
        if (!isFinishing()) {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;
            boolean isConnected = networkInfo != null && networkInfo.isConnected();

            // Offline with an earlier successful check: open the library without the dialog
            if (!isConnected && App.getInstance().getSecurePrefs().getBoolean("license_checked", false)) {
                // The default matters only if the time was never stored, since a() writes both
                // keys together.
                long lastLicenseCheckCacheTime = App.getInstance().getSecurePrefs().getLong("license_check_cache_time", 2592000L);
                long elapsedSinceLicenseCheck = System.currentTimeMillis() - lastLicenseCheckCacheTime;
                // Example: a pass stored 1000 ms ago gives 1000, which lies inside 0 to 2592000,
                // so the start screen opens. A clock moved back gives a negative value and falls
                // through to the dialog.
                if (elapsedSinceLicenseCheck >= 0 && elapsedSinceLicenseCheck <= 2592000L) {
                    openMusicLibrary();
                    return;
                }
            }

            // Reached when there is no valid offline pass. The positive button opens the app's
            // store listing and finishes; the negative one just finishes.
            DialogUtils.showDialog(this, getString(com.musicapps.musicplayer.hd.R.string.not_licensed_dialog_title),
                    getString(com.musicapps.musicplayer.hd.R.string.not_licensed_dialog_body),
                    getString(com.musicapps.musicplayer.hd.R.string.buy_app),
                    getString(com.musicapps.musicplayer.hd.R.string.exit),
                    new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                    Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.musicapps.musicplayer.hd"));
                    startActivity(googlePlayIntent);
                    finish();
                }
            }, new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                    finish();
                }
            });
        }
    }

    @Override
    public final void a(int errorCode) {
        if (!isFinishing()) {
            String errorReason;
            // Maps the numeric code to a readable name; for example 4 gives
            // ERROR_CHECK_IN_PROGRESS. Unlisted codes give UNKNOWN_ERROR.
            switch (errorCode) {
                case 6:
                    errorReason = "ERROR_MISSING_PERMISSION";
                    break;
                case 4:
                    errorReason = "ERROR_CHECK_IN_PROGRESS";
                    break;
                case 1:
                    errorReason = "ERROR_INVALID_PACKAGE_NAME";
                    break;
                case 5:
                    errorReason = "ERROR_INVALID_PUBLIC_KEY";
                    break;
                case 2:
                    errorReason = "ERROR_NON_MATCHING_UID";
                    break;
                case 3:
                    errorReason = "ERROR_NOT_MARKET_MANAGED";
                    break;
                default:
                    errorReason = "UNKNOWN_ERROR";
                    break;
            }
            String titleText = getString(com.musicapps.musicplayer.hd.R.string.check_license_error_dialog_title);
            String message = getString(com.musicapps.musicplayer.hd.R.string.check_license_error_dialog_body);
            // The name fills the format placeholder in the dialog body.
            message = String.format(message, errorReason);
            // Only an exit button is offered, so every error reported here ends the launch.
            DialogUtils.showDialog(this, titleText, message, null, getString(com.musicapps.musicplayer.hd.R.string.exit), null,
                    new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                    finish();
                }
            });
        }
    }
}
