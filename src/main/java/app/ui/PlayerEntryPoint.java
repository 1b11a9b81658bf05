/*
 * Declares the one injection call PlayerFragmentBase makes on its component.
 */
package app.ui;

public interface PlayerEntryPoint {
    void injectPlayerFragment();
}
