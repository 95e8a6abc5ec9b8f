package app.codec;

import com.dradatro.android.common.util.settings.Setting;

/**
 * The promo code switches, persisted; login is required unless the setting says otherwise.
 */
public final class PromoCodeFlagsImpl extends PromoCodeFlags {

    public PromoCodeFlagsImpl() {
        // With nothing stored, login is required for promo codes.
        super(new Setting<>(Boolean.class, "loginRequiredForPromoCode", true));
    }
}
