/*
 * Declares no fields, constructors or methods, so instances carry no state.
 */
package app.codec;

public final class RemoteSettings {
}
