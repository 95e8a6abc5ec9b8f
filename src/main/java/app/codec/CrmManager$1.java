package app.codec;

/**
 * Calls setValue with the captured value on each provider it is invoked for.
 */
public final class CrmManager$1 extends Lambda implements Function1 {
    final String val$value;

    @Override
    public final Object invoke(Object obj) {
        CrmProvider provider = (CrmProvider) obj;
        Intrinsics.checkParameterIsNotNull(provider, "provider");
        provider.setValue(this.val$value);
        return Unit.INSTANCE;
    }

    public CrmManager$1(
    		String value) {
        super(1);
        this.val$value = value;
    }
}
