package app.ui;

/**
 * ArticleFragmentBase casts its fragment component to this and calls it once.
 */
public interface ArticleEntryPoint {
    void injectArticleFragment();
}
