package app.codec;

import android.preference.Preference;

final class LoginClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    LoginClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    /**
     * When logged in, this logs out if Google services are available and opens login. In every
     * case it clears the prompt flag and refreshes the entry.
     */
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        if (GoogleSignInState.getInstance().isLoggedIn()) {
            if (GoogleSignInState.isGoogleAvailable(fragment.getActivity())) {
                LifecycleTracker.getInstance(fragment.getActivity()).logout();
            }
            new LoginNavigator().navigateToLogin(fragment.getActivity());
        }
        LoginPreferences.setLoginPromptShown(fragment.getContext(), false);
        fragment.updateLoginPreference();
        return true;
    }
}
