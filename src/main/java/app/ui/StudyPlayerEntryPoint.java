package app.ui;

/**
 * StudyPlayerFragmentBase casts its fragment component to this and calls it once.
 */
public interface StudyPlayerEntryPoint {
    void injectStudyPlayerFragment();
}
