/*
 * Declares the one injection call PodcastFragmentBase makes on its component.
 */
package app.ui;

public interface PodcastEntryPoint {
    void injectPodcastFragment();
}
