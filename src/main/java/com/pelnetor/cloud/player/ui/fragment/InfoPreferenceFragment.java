/*
 * Shows the app's information and support preferences and turns taps on them into actions.
 * addPreferences loads two preference XML resources, then setupPreferences looks up each item by
 * its string key, sets the version summary and registers this fragment as the click listener.
 * onPreferenceClick compares the tapped key with the same keys, ignoring case, and opens a rating
 * intent, an email composer, a web page or an about dialog.
 */
package com.pelnetor.cloud.player.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.afollestad.appthemeengine.prefs.supportv7.ATEPreference;
import com.afollestad.materialdialogs.MaterialDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.util.DialogCallback;
import com.pelnetor.cloud.player.util.ActivityHelper;
import com.pelnetor.cloud.player.util.BuildUtils;

public final class InfoPreferenceFragment extends com.afollestad.appthemeengine.prefs.supportv7.ATEPreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    // ATEPreferences
    ATEPreference reportBugsPref, communityPref, translatePref, aboutPref, versionPref, rateUsPref, helpPref, faqPref;

    @Override
    public final void addPreferences() {
        // Both resources must be loaded before setupPreferences, because it looks every item up by
        // key; if a key were in neither file, findPreference would return null and the next call
        // on it would fail.
        addPreferencesFromResource(R.xml.info_pref);
        addPreferencesFromResource(R.xml.support_development_pref);
        setupPreferences();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the list's default padding so the rows reach the edges of the screen.
        getListView().setPadding(0, 0, 0, 0);
    }


    public final void setupPreferences() {
        //information about app
        reportBugsPref = (ATEPreference) findPreference(getString(R.string.report_bugs_key));
        reportBugsPref.setOnPreferenceClickListener(this);

        communityPref = (ATEPreference) findPreference(getString(R.string.join_the_google_plus_community_key));
        communityPref.setOnPreferenceClickListener(this);

        translatePref = (ATEPreference) findPreference(getString(R.string.translate_key));
        translatePref.setOnPreferenceClickListener(this);

        versionPref = (ATEPreference) findPreference(getString(R.string.version_key));
        // The version item gets a summary but no click listener, so tapping it does nothing.
        versionPref.setSummary(ActivityHelper.formatVersionSummary(BuildUtils.getVersionName(getActivity())));

        aboutPref = (ATEPreference) findPreference(getString(R.string.about_key));
        aboutPref.setOnPreferenceClickListener(this);

        rateUsPref = (ATEPreference) findPreference(getString(R.string.rate_us_key));
        rateUsPref.setOnPreferenceClickListener(this);

        helpPref = (ATEPreference) findPreference(getString(R.string.help_and_feedback_key));
        helpPref.setOnPreferenceClickListener(this);

        faqPref = (ATEPreference) findPreference(getString(R.string.faq_key));
        faqPref.setOnPreferenceClickListener(this);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Keys are checked in a fixed order; a key that matches no branch falls through to return
        // false with no action.
        if (key.equalsIgnoreCase(getString(R.string.rate_us_key))) {
            getActivity().startActivity(ActivityHelper.createRateIntent(getActivity()));
        } else if (key.equalsIgnoreCase(getString(R.string.help_and_feedback_key))) {

            //send email
            try {
                Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
                // The mailto URI carries the address and subject from string resources, and
                // ACTION_SENDTO with it is meant for email apps.
                sendEmailIntent.setData(Uri.parse("mailto:" + getString(R.string.our_email_address) + "?subject=" + getString(R.string.help_and_feedback_title)));
                sendEmailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app can handle the intent, the ActivityNotFoundException is caught and the
                // tap does nothing; every branch that launches an intent follows this pattern.
                startActivity(sendEmailIntent);
            } catch (ActivityNotFoundException ex) {
            }
        } else if (key.equalsIgnoreCase(getString(R.string.faq_key))) {
            //open browser for get FAQs about this app
            try {
                // Each web branch uses the same steps: a VIEW intent for a fixed page, opened in a
                // new task, with a missing browser ignored.
                Intent viewFAQ = new Intent(Intent.ACTION_VIEW);
                viewFAQ.setData(Uri.parse("https://faq.example/posts/faq"));
                viewFAQ.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(viewFAQ);
            } catch (ActivityNotFoundException ex) {
            }
        } else if (key.equalsIgnoreCase(getString(R.string.about_key))) {
            //show dialog introduce about this app
            Context mContext = getActivity();

            // The title joins the app name and the version name; the neutral button passes its
            // click to a DialogCallback built with this context.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                    .title(mContext.getString(R.string.app_name)+" "+BuildUtils.getVersionName(mContext))
                    .customView(R.layout.layout_custom_dialog_html_support, true)
                    .positiveText(R.string.dialog_button_ok)
                    .neutralText(R.string.rate_dialog_ok)
                    .onNeutral(new DialogCallback(mContext))
                    .icon(android.support.v4.content.res.ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.ic_launcher, null));

            // The custom layout holds an empty TextView, which is found in the shown dialog and
            // filled with HTML from a string resource.
            MaterialDialog dialog = builder.show();
            TextView tvcontent = (TextView) dialog.findViewById(R.id.tv_message);
            tvcontent.setText(Html.fromHtml(mContext.getString(R.string.about_content_purchase)));
            tvcontent.setMovementMethod(new ScrollingMovementMethod());
            // This call replaces the ScrollingMovementMethod set just above; LinkMovementMethod
            // extends it, so the text still scrolls and links in the HTML can also be tapped.
            tvcontent.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (key.equalsIgnoreCase(getString(R.string.report_bugs_key))) {
            //open issue tracker for submit bug to development team
            try {
                Intent reportBugeIntent = new Intent(Intent.ACTION_VIEW);
                reportBugeIntent.setData(Uri.parse("https://issues.example/tracker/issues"));
                reportBugeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(reportBugeIntent);
            } catch (ActivityNotFoundException ex) {
            }
        } else if (key.equalsIgnoreCase(getString(R.string.join_the_google_plus_community_key))) {
            //community link
            try {
                Intent commnunityIntent = new Intent(Intent.ACTION_VIEW);
                commnunityIntent.setData(Uri.parse("https://community.example/communities/1"));
                commnunityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(commnunityIntent);
            } catch (ActivityNotFoundException ex) {
            }
        } else if (key.equalsIgnoreCase(getString(R.string.translate_key))) {
            //community translator page
            try {
                Intent translateIntent = new Intent(Intent.ACTION_VIEW);
                translateIntent.setData(Uri.parse("https://translate.example/collaboration/project?id=82972"));
                translateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(translateIntent);
            } catch (ActivityNotFoundException ex) {
            }
        }
        // Returning false reports the click as unhandled for every key, including the ones acted
        // on above.
        return false;
    }
}
