/*
 * Declares the one injection call BookFragmentBase makes on its component.
 */
package app.ui;

public interface BookEntryPoint {
    void injectBookFragment();
}
