package app.codec;

import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * A settings screen: loads its preferences, then wires them.
 */
public abstract class BaseSettingsFragment extends com.github.machinarius.preferencefragment.PreferenceFragment {

    /** The manager of this screen's preferences. */
    protected PreferenceManager preferenceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the two hooks so both can use it. Preferences are added before setup, which
        // wires what was added.
        preferenceManager = getPreferenceManager();
        addPreferences();
        setupPreferences();
    }

    protected abstract void addPreferences();

    protected abstract void setupPreferences();
}
