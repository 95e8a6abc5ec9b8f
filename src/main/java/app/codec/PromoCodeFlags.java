package app.codec;

import com.dradatro.android.common.util.settings.Setting;

/**
 * The promo code switches; the instance is made on first use.
 */
public abstract class PromoCodeFlags {

    public static PromoCodeFlags instance;

    /**
     * True when a promo code may only be redeemed by a logged-in user.
     */
    public final Setting<Boolean> promoCodeEnabled;

    /**
     * Subclasses supply the setting, and with it the storage key and default.
     */
    protected PromoCodeFlags(Setting<Boolean> promoCodeEnabled) {
        this.promoCodeEnabled = promoCodeEnabled;
    }
}
