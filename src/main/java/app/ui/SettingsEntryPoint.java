/*
 * Declares the one injection call SettingsFragmentBase makes on its component.
 */
package app.ui;

public interface SettingsEntryPoint {
    void injectSettingsFragment();
}
