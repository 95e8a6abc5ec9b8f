/*
 * After the promo-code dialog closes, removes the promo-code entry from the settings screen when
 * PromoCodeManager reports it should be hidden.
 */
package app.codec;

import android.content.DialogInterface;

final class PromoCodeDismissListener implements DialogInterface.OnDismissListener {
    final PromoCodeClickListener parent;

    PromoCodeDismissListener(final PromoCodeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        if (parent.promoCodeManager.shouldHidePromoCode()) {
            // This matches setupPreferences, which removes the same entry at build time under the
            // same check.
            PreferenceUtils.asGroup(parent.fragment.preferenceManager).removePreference(parent.promoPreference);
        }
    }
}
