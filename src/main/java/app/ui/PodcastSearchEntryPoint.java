/*
 * Declares the one injection call PodcastSearchFragmentBase makes on its component.
 */
package app.ui;

public interface PodcastSearchEntryPoint {
    void injectPodcastSearchFragment();
}
