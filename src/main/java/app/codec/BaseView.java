package app.codec;

/**
 * A screen that a presenter drives.
 */
public interface BaseView {
}
