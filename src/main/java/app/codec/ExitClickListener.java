/*
 * Closes the settings screen and broadcasts an exit request when the exit entry is tapped.
 */
package app.codec;

import android.preference.Preference;

import com.dradatro.android.pushup.events.ui.ExitApplicationEvent;

import org.greenrobot.eventbus.EventBus;

final class ExitClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    ExitClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // The hosting activity is finished first. Then an ExitApplicationEvent goes to the default
        // EventBus, where any registered subscriber can react to it.
        fragment.getActivity().finish();
        EventBus.getDefault().post(new ExitApplicationEvent());
        return false;
    }
}
