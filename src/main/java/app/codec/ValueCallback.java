package app.codec;

/**
 * Takes one value.
 */
public interface ValueCallback {
    /**
     * The value is untyped; the receiver casts it to what it expects.
     */
    void onValue(Object value);
}
