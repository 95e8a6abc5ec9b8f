package app.codec;

/**
 * Completion callback that intentionally does nothing; one shared instance is reused.
 */
final class CrmManager$2$3 implements Action {
    public static final CrmManager$2$3 INSTANCE = new CrmManager$2$3();

    @Override
    public final void run() {

    }

    CrmManager$2$3() {
    }
}
