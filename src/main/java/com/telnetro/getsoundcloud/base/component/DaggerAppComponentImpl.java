/*
 * Wires the app's object graph by hand with Dagger's runtime helpers. The builder demands an
 * AppModule, and the constructor turns it into providers, each wrapped in DoubleCheck so it
 * creates its object on the first get and returns the cached one afterwards. Activity, fragment
 * and presenter components are inner classes that reuse these providers through
 * DaggerAppComponentImpl.this, so every screen shares the same preferences, database, Gson and API
 * manager. A fragment component adds providers tied to its own ConfigValue, and each member
 * injector receives the providers it draws from when inject is called.
 */
package com.telnetro.getsoundcloud.base.component;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.telnetro.getsoundcloud.activites.DownloadActivity;
import com.telnetro.getsoundcloud.activites.DownloadActivity_MembersInjector;
import com.telnetro.getsoundcloud.activites.MainActivity;
import com.telnetro.getsoundcloud.activites.MainActivityMembersInjector;
import com.telnetro.getsoundcloud.activites.MyPlayerActivity;
import com.telnetro.getsoundcloud.activites.MyPlayerActivityMembersInjector;
import com.telnetro.getsoundcloud.database.AppDatabase;
import com.telnetro.getsoundcloud.fragments.DetailsFragment;
import com.telnetro.getsoundcloud.fragments.DetailsFragment_MembersInjector;
import com.telnetro.getsoundcloud.fragments.DownloadFragment;
import com.telnetro.getsoundcloud.fragments.SearchFragment;
import com.telnetro.getsoundcloud.fragments.SearchFragment_MembersInjector;
import com.telnetro.getsoundcloud.fragments.TrackListFragment;
import com.telnetro.getsoundcloud.fragments.TrackListFragment_MembersInjector;
import com.telnetro.getsoundcloud.injection.AppDatabaseFactory;
import com.telnetro.getsoundcloud.injection.AppModule;
import com.telnetro.getsoundcloud.injection.ConfigValue;
import com.telnetro.getsoundcloud.injection.ConfigValueFactory;
import com.telnetro.getsoundcloud.injection.ContextHolder;
import com.telnetro.getsoundcloud.injection.GsonFactory;
import com.telnetro.getsoundcloud.injection.HandlerFactory;
import com.telnetro.getsoundcloud.injection.LocalePreferencesFactory;
import com.telnetro.getsoundcloud.injection.NotificationManagerFactory;
import com.telnetro.getsoundcloud.injection.RetrofitFactory;
import com.telnetro.getsoundcloud.injection.SharedPreferencesFactory;
import com.telnetro.getsoundcloud.injection.TrackManagerFactory;
import com.telnetro.getsoundcloud.injection.UnusedHolder;
import com.telnetro.getsoundcloud.playback.PlaybackLoader;
import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;
import com.telnetro.getsoundcloud.presenters.TrackPresenter;
import com.telnetro.getsoundcloud.presenters.TrackPresenterMembersInjector;
import com.telnetro.getsoundcloud.presenters2.DownloadPresenter;
import com.telnetro.getsoundcloud.presenters2.DownloadPresenterFactory;
import com.telnetro.getsoundcloud.presenters2.HistoryPresenter;
import com.telnetro.getsoundcloud.presenters2.HistoryPresenterFactory;
import com.telnetro.getsoundcloud.retrofits.ApiManager;
import com.telnetro.getsoundcloud.services.DownloadService;
import com.telnetro.getsoundcloud.services.DownloadService_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponentImpl implements AppComponent {
  /**
   * Created first, because the locale preferences and API manager providers both take it.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<SharedLocalePreferences> localePreferencesProvider;

  private Provider<Handler> handlerProvider;

  private Provider<AppDatabase> databaseProvider;

  private Provider<PlaybackLoader> playbackLoaderProvider;

  private Provider<NotificationManager> notificationManagerProvider;

  private MembersInjector<DownloadService> downloadServiceMembersInjector;

  private Provider<Gson> gsonProvider;

  private Provider<ApiManager> apiManagerProvider;

  /**
   * Reached only from Builder.build, which has already rejected a missing module; the assert
   * itself runs only when assertions are enabled.
   */
  private DaggerAppComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is built after the providers it takes, so for instance the
   * playback loader needs the handler and database providers to exist already. The factories
   * receive providers rather than objects, and DoubleCheck defers creation to the first get.
   */
  private void initialize(final Builder builder) {

    this.sharedPreferencesProvider =
        DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule));

    this.localePreferencesProvider =
        DoubleCheck.provider(
            LocalePreferencesFactory.create(builder.appModule, sharedPreferencesProvider));

    this.handlerProvider = DoubleCheck.provider(HandlerFactory.create(builder.appModule));

    this.databaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(builder.appModule));

    this.playbackLoaderProvider =
        DoubleCheck.provider(
            TrackManagerFactory.create(builder.appModule, handlerProvider, databaseProvider));

    this.notificationManagerProvider =
        DoubleCheck.provider(NotificationManagerFactory.create(builder.appModule));

    // An injector rather than a cached provider, applied each time inject(DownloadService) runs
    // and drawing on the shared database and notification manager.
    this.downloadServiceMembersInjector =
        DownloadService_MembersInjector.create(databaseProvider, notificationManagerProvider);

    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(builder.appModule));

    this.apiManagerProvider =
        DoubleCheck.provider(
            RetrofitFactory.create(builder.appModule, sharedPreferencesProvider, gsonProvider));
  }

  @Override
  public SharedLocalePreferences getLocalePreferences() {
    // The first call creates and caches the object; later calls, from any component, get the same
    // one.
    return localePreferencesProvider.get();
  }

  @Override
  public PlaybackLoader getPlaybackLoader() {
    return playbackLoaderProvider.get();
  }

  @Override
  public void inject(DownloadService downloadService) {
    downloadServiceMembersInjector.injectMembers(downloadService);
  }

  @Override
  public ActivityComponent createActivityComponent(ContextHolder contextHolder) {
    return new ActivityComponentImpl(contextHolder);
  }

  @Override
  public PresenterComponent createModelComponent(UnusedHolder unusedHolder) {
    return new ModelComponentImpl(unusedHolder);
  }

  /**
   * Child component for one activity; its injectors read the outer cached providers, so injected
   * locale preferences are the single app-wide instance.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private MembersInjector<DownloadActivity> downloadActivityMembersInjector;

    private MembersInjector<MyPlayerActivity> myPlayerActivityMembersInjector;

    private final ContextHolder contextHolder;

    private ActivityComponentImpl(ContextHolder contextHolder) {
      // checkNotNull throws NullPointerException for a null holder, so this component is never
      // built without one.
      this.contextHolder = Preconditions.checkNotNull(contextHolder);
      initialize();
    }

    private void initialize() {

      // Main and player activities receive only the locale preferences provider; the download
      // activity also gets the notification manager.
      this.mainActivityMembersInjector =
          MainActivityMembersInjector.create(DaggerAppComponentImpl.this.localePreferencesProvider);

      this.downloadActivityMembersInjector =
          DownloadActivity_MembersInjector.create(
              DaggerAppComponentImpl.this.localePreferencesProvider,
              DaggerAppComponentImpl.this.notificationManagerProvider);

      this.myPlayerActivityMembersInjector =
          MyPlayerActivityMembersInjector.create(
              DaggerAppComponentImpl.this.localePreferencesProvider);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      mainActivityMembersInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(DownloadActivity downloadActivity) {
      downloadActivityMembersInjector.injectMembers(downloadActivity);
    }

    @Override
    public void inject(MyPlayerActivity myPlayerActivity) {
      myPlayerActivityMembersInjector.injectMembers(myPlayerActivity);
    }

    @Override
    public FragmentComponent createFragmentComponent(ConfigValue configValue) {
      return new FragmentComponentImpl(configValue);
    }

    /**
     * Child of one activity component; reaches app-wide providers through
     * DaggerAppComponentImpl.this and adds presenters bound to this fragment's ConfigValue.
     */
    private final class FragmentComponentImpl implements FragmentComponent {
      private MembersInjector<SearchFragment> searchFragmentMembersInjector;

      private Provider<String> valueProvider;

      private Provider<HistoryPresenter> historyPresenterProvider;

      private MembersInjector<TrackListFragment> trackListFragmentMembersInjector;

      private Provider<DownloadPresenter> downloadPresenterProvider;

      private MembersInjector<DetailsFragment> detailsFragmentMembersInjector;

      private final ConfigValue configValue;

      private FragmentComponentImpl(ConfigValue configValue) {
        this.configValue = Preconditions.checkNotNull(configValue);
        initialize();
      }

      private void initialize() {

        this.searchFragmentMembersInjector =
            SearchFragment_MembersInjector.create(
                DaggerAppComponentImpl.this.apiManagerProvider);

        // Cached per fragment component, so every presenter created here sees the same string
        // drawn from this component's ConfigValue.
        this.valueProvider = DoubleCheck.provider(ConfigValueFactory.create(configValue));

        // Not wrapped in DoubleCheck, so this component keeps no cached HistoryPresenter; the noOp
        // members injector adds no field injection to it.
        this.historyPresenterProvider =
            HistoryPresenterFactory.create(
                MembersInjectors.<HistoryPresenter>noOp(),
                DaggerAppComponentImpl.this.databaseProvider,
                valueProvider);

        this.trackListFragmentMembersInjector =
            TrackListFragment_MembersInjector.create(historyPresenterProvider);

        // Same pattern as the history presenter: uncached here, and built from the shared Gson and
        // API manager plus this fragment's value.
        this.downloadPresenterProvider =
            DownloadPresenterFactory.create(
                MembersInjectors.<DownloadPresenter>noOp(),
                DaggerAppComponentImpl.this.gsonProvider,
                valueProvider,
                DaggerAppComponentImpl.this.apiManagerProvider);

        this.detailsFragmentMembersInjector =
            DetailsFragment_MembersInjector.create(downloadPresenterProvider);
      }

      @Override
      public void inject(SearchFragment searchFragment) {
        searchFragmentMembersInjector.injectMembers(searchFragment);
      }

      @Override
      public void inject(TrackListFragment trackListFragment) {
        trackListFragmentMembersInjector.injectMembers(trackListFragment);
      }

      @Override
      public void inject(DetailsFragment detailsFragment) {
        detailsFragmentMembersInjector.injectMembers(detailsFragment);
      }

      @Override
      public void inject(DownloadFragment downloadFragment) {
        // A noOp injector: nothing is set on the fragment, though the call still meets the
        // FragmentComponent contract.
        MembersInjectors.<DownloadFragment>noOp().injectMembers(downloadFragment);
      }
    }
  }

  /**
   * Presenter-level child component; its TrackPresenter injector draws on the shared API manager
   * and locale preferences.
   */
  private final class ModelComponentImpl implements PresenterComponent {
    private MembersInjector<TrackPresenter> trackPresenterMembersInjector;

    private final UnusedHolder unusedHolder;

    private ModelComponentImpl(UnusedHolder unusedHolder) {
      this.unusedHolder = Preconditions.checkNotNull(unusedHolder);
      initialize();
    }

    private void initialize() {

      this.trackPresenterMembersInjector =
          TrackPresenterMembersInjector.create(
              DaggerAppComponentImpl.this.apiManagerProvider,
              DaggerAppComponentImpl.this.localePreferencesProvider);
    }

    @Override
    public void inject(TrackPresenter trackPresenter) {
      trackPresenterMembersInjector.injectMembers(trackPresenter);
    }
  }

  /**
   * Collects the one required module; the constructor is private, so instances come only from
   * DaggerAppComponentImpl.builder().
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // Without appModule, build throws IllegalStateException naming AppModule; calling build
      // twice yields two separate graphs with separate caches.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponentImpl(this);
    }

    public Builder appModule(AppModule appModule) {
      // Rejects null at once with NullPointerException; a second call replaces the module.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
