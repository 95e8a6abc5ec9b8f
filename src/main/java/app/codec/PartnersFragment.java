package app.codec;

import com.dradatro.android.squats.lite.R;

/**
 * The partner apps the app connects to; an entry opens the partner's app page.
 */
public final class PartnersFragment extends BaseSettingsFragment {

    @Override
    protected void addPreferences() {
        addPreferencesFromResource(R.xml.preferences_partners);
    }

    /**
     * Left empty: the screen shows just what preferences_partners declares.
     */
    @Override
    protected void setupPreferences() {
    }
}
