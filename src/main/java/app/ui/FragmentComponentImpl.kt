package app.ui

import base.ActivityComponentImpl
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.internal.GeneratedComponent

/**
 * Hilt's fragment component, written by hand: gives the fragment Hilt's ViewModel factory and
 * answers the fragment bases' entry points. No fragment has members to inject, so the inject
 * calls have nothing to do.
 */
class FragmentComponentImpl(private val activity: ActivityComponentImpl) : GeneratedComponent,
    FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
    ArticleEntryPoint, BookEntryPoint, BookDetailEntryPoint, PlayerEntryPoint, PodcastEntryPoint,
    PodcastDetailEntryPoint, PodcastSearchEntryPoint, SettingsEntryPoint, StudyPlayerEntryPoint {

    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        activity.getHiltInternalFactoryFactory()

    override fun injectArticleFragment() {}
    override fun injectBookFragment() {}
    override fun injectBookDetailFragment() {}
    override fun injectPlayerFragment() {}
    override fun injectPodcastFragment() {}
    override fun injectPodcastDetailFragment() {}
    override fun injectPodcastSearchFragment() {}
    override fun injectSettingsFragment() {}
    override fun injectStudyPlayerFragment() {}
}
