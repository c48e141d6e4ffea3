// Replacement for the Icepick runtime: the type of the (always empty) custom bundler maps in the
// checked-in X$$Icepick classes. Every saved field here has a typed method in Injector.Helper.
package icepick;

public interface Bundler<T> {
}
