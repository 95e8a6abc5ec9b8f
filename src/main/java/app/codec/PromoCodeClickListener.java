/*
 * Handles a tap on the promo-code entry. A logged-out user with the promo-code flag on gets a
 * two-button prompt to log in first, wired to PromoCodeConfirmListener and
 * PromoCodeCancelListener. Every other case opens PromoCodeDialog, whose dismissal goes to
 * PromoCodeDismissListener. The manager and the preference are kept in fields so that dismiss
 * listener can remove the entry later. A tracking event is sent on both paths.
 */
package app.codec;

import android.app.Activity;
import android.app.Dialog;
import android.preference.Preference;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.squats.lite.R;

final class PromoCodeClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;
    /**
     * Shared with PromoCodeDismissListener, which asks it after the dialog closes whether the
     * entry should be hidden.
     */
    final PromoCodeManager promoCodeManager;
    /**
     * The entry itself, which PromoCodeDismissListener removes from the screen when the manager
     * says so.
     */
    final Preference promoPreference;

    PromoCodeClickListener(final SettingsFragment settingsFragment, final PromoCodeManager promoCodeManager, final Preference promoPreference) {
        this.fragment = settingsFragment;
        this.promoCodeManager = promoCodeManager;
        this.promoPreference = promoPreference;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        Dialog activeDialog;
        // The labelled block lets the prompt branch jump past the promo-code dialog straight to
        // tracking.
        promoDialog:
        {
            if (!UserSettings.get().isLoggedIn()) {
                // The flag holder is created lazily on first use and shared through the static
                // field.
                if (PromoCodeFlags.instance == null) {
                    PromoCodeFlags.instance = new PromoCodeFlagsImpl();
                }
                if (PromoCodeFlags.instance.promoCodeEnabled.get().booleanValue()) {
                    ConfirmDialog.PositiveListener positiveListener = new PromoCodeConfirmListener(this);
                    ConfirmDialog.NegativeListener negativeListener = new PromoCodeCancelListener(this);

                    activeDialog = ConfirmDialogs.createTwoButtonDialog(fragment.getActivity(), R.string.login, R.string.login_first,
                            R.string.login, positiveListener, R.string.cancel, negativeListener);
                    Activity activity = fragment.getActivity();
                    if (activeDialog != null && !activity.isFinishing()) {
                        activeDialog.show();
                    }

                    // Leaves the block, so a logged-out user never sees the promo-code dialog in
                    // the same click.
                    break promoDialog;
                }
            }
            // Reached when the user is logged in, or is logged out with the flag off.
            PromoCodeDialog promoCodeDialog = new PromoCodeDialog(fragment.getActivity());
            promoCodeDialog.setOnDismissListener(new PromoCodeDismissListener(this));
            promoCodeDialog.show();
        }
        TrackingReporter trackingReporter =
                ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter();

        trackingReporter.trackEvent(fragment.getActivity(), "promotion_code");

        // True marks the click as handled on both paths.
        return true;
    }
}
