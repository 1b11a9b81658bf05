package app.ui;

/**
 * PodcastDetailFragmentBase casts its fragment component to this and calls it once.
 */
public interface PodcastDetailEntryPoint {
    void injectPodcastDetailFragment();
}
