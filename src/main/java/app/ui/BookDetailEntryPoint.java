package app.ui;

/**
 * BookDetailFragmentBase casts its fragment component to this and calls it once.
 */
public interface BookDetailEntryPoint {
    void injectBookDetailFragment();
}
