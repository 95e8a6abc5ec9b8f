package app.codec;

import android.preference.Preference;

import com.dradatro.android.common.sharing.provider.SharingManager;

final class LoginClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    LoginClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    /**
     * When logged in, this logs out if Google services are available. In every case it opens
     * login, clears the prompt flag and refreshes the entry.
     */
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        if (UserSettings.get().isLoggedIn()) {
            if (UserSettings.isGoogleAvailable(fragment.getActivity())) {
                SharingManager.getInstance(fragment.getActivity()).logout();
            }
        }
        new LoginNavigator().navigateToLogin(fragment.getActivity());
        LoginPreferences.setLoginPromptShown(fragment.getActivity(), false);
        fragment.updateLoginPreference();
        return true;
    }
}
