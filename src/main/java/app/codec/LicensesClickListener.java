/*
 * Shows the open-source licenses dialog. Three custom license types are registered with
 * LicenseResolver first, so the dialog can resolve them for the notices from LicenseNotices.Holder
 * when it is built. The registration repeats on every click.
 */
package app.codec;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.facebook.FacebookLicense;

import de.psdev.licensesdialog.LicenseResolver;
import de.psdev.licensesdialog.LicensesDialog;

final class LicensesClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    LicensesClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        FragmentActivity activity = fragment.getActivity();
        LicenseResolver.registerLicense(new FacebookLicense());
        LicenseResolver.registerLicense(new GoogleApisTermsLicense());
        LicenseResolver.registerLicense(new MyFitnessPalApiTermsLicense());
        // The builder uses the fragment's current activity as the dialog context.
        new LicensesDialog.Builder(activity)
                .setNotices(LicenseNotices.Holder.notices)
                .build()
                .show();
        return false;
    }
}
