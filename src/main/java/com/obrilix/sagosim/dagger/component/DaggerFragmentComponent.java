/*
 * Implements FragmentComponent by building a chain of providers and member injectors once per
 * instance, then handing each fragment to the injector for its type. The Builder supplies the
 * AppComponent. initialize wraps that component's getContext() in a Provider, gives that Provider
 * to one presenter factory per screen, and gives each presenter provider to a BaseFragment
 * injector. Eight fragment types reuse their base injector through delegatingTo, while
 * SettingFragment gets its own injector layered on the base one. After construction the fields are
 * only read, by the inject methods.
 */
package com.obrilix.sagosim.dagger.component;

import android.content.Context;

import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.base.BaseFragment_MembersInjector;
import com.obrilix.sagosim.ui.fragment.HomeFragment;
import com.obrilix.sagosim.ui.fragment.MessageDetailFragment;
import com.obrilix.sagosim.ui.fragment.MessageListFragment;
import com.obrilix.sagosim.ui.fragment.ScanDeviceFragment;
import com.obrilix.sagosim.ui.fragment.SettingFragment;
import com.obrilix.sagosim.ui.fragment.SettingFragment_MembersInjector;
import com.obrilix.sagosim.ui.fragment.file.FileFragment;
import com.obrilix.sagosim.ui.fragment.file.MusicFragment;
import com.obrilix.sagosim.ui.fragment.file.PictureFragment;
import com.obrilix.sagosim.ui.fragment.file.VideoFragment;
import com.obrilix.sagosim.ui.presenter.FilePresenter;
import com.obrilix.sagosim.ui.presenter.FilePresenter_Factory;
import com.obrilix.sagosim.ui.presenter.HomePresenter;
import com.obrilix.sagosim.ui.presenter.HomePresenter_Factory;
import com.obrilix.sagosim.ui.presenter.MessageDetailPresenter;
import com.obrilix.sagosim.ui.presenter.MessageDetailPresenter_Factory;
import com.obrilix.sagosim.ui.presenter.MessagePresenter;
import com.obrilix.sagosim.ui.presenter.MessagePresenter_Factory;
import com.obrilix.sagosim.ui.presenter.MusicPresenter;
import com.obrilix.sagosim.ui.presenter.MusicPresenter_Factory;
import com.obrilix.sagosim.ui.presenter.PicturePresenter;
import com.obrilix.sagosim.ui.presenter.PicturePresenter_Factory;
import com.obrilix.sagosim.ui.presenter.ScanDevicePresenter;
import com.obrilix.sagosim.ui.presenter.ScanDevicePresenter_Factory;
import com.obrilix.sagosim.ui.presenter.SettingPresenter;
import com.obrilix.sagosim.ui.presenter.SettingPresenter_Factory;
import com.obrilix.sagosim.ui.presenter.VideoPresenter;
import com.obrilix.sagosim.ui.presenter.VideoPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerFragmentComponent implements FragmentComponent {
  /**
   * Every presenter provider in this class is set in initialize from a *_Factory given a no-op
   * injector and getContextProvider. The Context from the AppComponent is therefore the only
   * dependency passed to each of them.
   */
  private Provider<HomePresenter> homePresenterProvider;

  /**
   * Shared by all nine presenter factories. It holds no Context itself and asks the AppComponent
   * on each get().
   */
  private Provider<Context> getContextProvider;

  /**
   * Fills BaseFragment's members on a HomeFragment from homePresenterProvider; the HomeFragment
   * injector only forwards to it.
   */
  private MembersInjector<BaseFragment<HomePresenter>> baseHomeFragmentMembersInjector;

  private MembersInjector<HomeFragment> homeFragmentMembersInjector;

  private Provider<SettingPresenter> settingPresenterProvider;

  private MembersInjector<BaseFragment<SettingPresenter>> baseSettingFragmentMembersInjector;

  /**
   * Built from baseSettingFragmentMembersInjector and settingPresenterProvider rather than through
   * delegatingTo. It is the only fragment injector here shaped that way.
   */
  private MembersInjector<SettingFragment> settingFragmentMembersInjector;

  private Provider<ScanDevicePresenter> scanDevicePresenterProvider;

  private MembersInjector<BaseFragment<ScanDevicePresenter>>
      baseScanDeviceFragmentMembersInjector;

  private MembersInjector<ScanDeviceFragment> scanDeviceFragmentMembersInjector;

  private Provider<VideoPresenter> videoPresenterProvider;

  private MembersInjector<BaseFragment<VideoPresenter>> baseVideoFragmentMembersInjector;

  private MembersInjector<VideoFragment> videoFragmentMembersInjector;

  private Provider<MusicPresenter> musicPresenterProvider;

  private MembersInjector<BaseFragment<MusicPresenter>> baseMusicFragmentMembersInjector;

  private MembersInjector<MusicFragment> musicFragmentMembersInjector;

  private Provider<PicturePresenter> picturePresenterProvider;

  private MembersInjector<BaseFragment<PicturePresenter>> basePictureFragmentMembersInjector;

  private MembersInjector<PictureFragment> pictureFragmentMembersInjector;

  private Provider<FilePresenter> filePresenterProvider;

  private MembersInjector<BaseFragment<FilePresenter>> baseFileFragmentMembersInjector;

  private MembersInjector<FileFragment> fileFragmentMembersInjector;

  private Provider<MessagePresenter> messagePresenterProvider;

  private MembersInjector<BaseFragment<MessagePresenter>> baseMessageListFragmentMembersInjector;

  private MembersInjector<MessageListFragment> messageListFragmentMembersInjector;

  private Provider<MessageDetailPresenter> messageDetailPresenterProvider;

  private MembersInjector<BaseFragment<MessageDetailPresenter>>
      baseMessageDetailFragmentMembersInjector;

  private MembersInjector<MessageDetailFragment> messageDetailFragmentMembersInjector;

  /**
   * Private, so instances come only from Builder.build(), which has already rejected a missing
   * AppComponent. The assert adds a check that runs only when assertions are enabled.
   */
  private DaggerFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns an empty Builder. appComponent(...) must be called on it before build(), or build()
   * throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of the assignments matters, because each create or delegatingTo call reads a field
   * set just above it. getContextProvider must come first, and each presenter provider must come
   * before its base injector. Reordering them would hand null into a factory or injector.
   */
  private void initialize(final Builder builder) {

    // The anonymous Factory keeps the AppComponent and calls getContext() on every get(), so this
    // component never caches the Context.
    this.getContextProvider =
        new Factory<Context>() {
          // Copied from the builder when the Factory is created, so setting another AppComponent
          // on the Builder later does not change this instance.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            Context provided = appComponent.getContext();
            // A null Context is reported here at once, instead of reaching a presenter factory.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    //home
      this.homePresenterProvider =
        HomePresenter_Factory.create(
                MembersInjectors.<HomePresenter>noOp(), getContextProvider);

    // The no-op supertype injector means nothing is injected for BaseFragment's own supertypes.
    // Only BaseFragment's members, drawn from homePresenterProvider, are filled.
    this.baseHomeFragmentMembersInjector =
            BaseFragment_MembersInjector.create(
            MembersInjectors.<BaseFragment<HomePresenter>>noOp(),
                homePresenterProvider);

      // delegatingTo reuses the BaseFragment injector as-is, so a HomeFragment gets exactly the
      // members a BaseFragment<HomePresenter> gets.
      this.homeFragmentMembersInjector =
              MembersInjectors.<HomeFragment>delegatingTo(baseHomeFragmentMembersInjector);
      //setting
      this.settingPresenterProvider =
              SettingPresenter_Factory.create(
                      MembersInjectors.<SettingPresenter>noOp(), getContextProvider);

      // Same base injector shape as the home block, fed by settingPresenterProvider instead.
      this.baseSettingFragmentMembersInjector =
              BaseFragment_MembersInjector.create(
                      MembersInjectors.<BaseFragment<SettingPresenter>>noOp(),
                      settingPresenterProvider);

      // Composed from the base injector and settingPresenterProvider rather than through
      // delegatingTo. SettingFragment therefore gets injection of its own on top of the
      // BaseFragment members, with both parts using the same presenter provider.
      this.settingFragmentMembersInjector =
              SettingFragment_MembersInjector.create(
                      baseSettingFragmentMembersInjector, settingPresenterProvider);

      //ScanDevice
      this.scanDevicePresenterProvider =
              ScanDevicePresenter_Factory.create(
                      MembersInjectors.<ScanDevicePresenter>noOp(), getContextProvider);

      // The scan-device, video, music, picture, file and both message blocks repeat the home
      // pattern. Each has a presenter factory over getContextProvider, a base injector over that
      // presenter provider, and then a delegating fragment injector.
      this.baseScanDeviceFragmentMembersInjector =
              BaseFragment_MembersInjector.create(
                      MembersInjectors.<BaseFragment<ScanDevicePresenter>>noOp(),
                      scanDevicePresenterProvider);

      // Forwards to the base injector, exactly like the home fragment injector.
      this.scanDeviceFragmentMembersInjector =
              MembersInjectors.<ScanDeviceFragment>delegatingTo(
                      baseScanDeviceFragmentMembersInjector);

      //Video
      this.videoPresenterProvider =
              VideoPresenter_Factory.create(
                      MembersInjectors.<VideoPresenter>noOp(), getContextProvider);

      // Only the presenter type differs from the blocks above; the base injector still gets a
      // no-op supertype injector.
      this.baseVideoFragmentMembersInjector =
              BaseFragment_MembersInjector.create(
                      MembersInjectors.<BaseFragment<VideoPresenter>>noOp(),
                      videoPresenterProvider);

      this.videoFragmentMembersInjector =
              MembersInjectors.<VideoFragment>delegatingTo(
                      baseVideoFragmentMembersInjector);
      //music
      this.musicPresenterProvider =
              MusicPresenter_Factory.create(
                      MembersInjectors.<MusicPresenter>noOp(), getContextProvider);

      // Must follow musicPresenterProvider's assignment, since create reads that field now.
      this.baseMusicFragmentMembersInjector =
              BaseFragment_MembersInjector.create(
                      MembersInjectors.<BaseFragment<MusicPresenter>>noOp(),
                      musicPresenterProvider);

      this.musicFragmentMembersInjector =
              MembersInjectors.<MusicFragment>delegatingTo(
                      baseMusicFragmentMembersInjector);
      //picture
      this.picturePresenterProvider =
              PicturePresenter_Factory.create(
                      MembersInjectors.<PicturePresenter>noOp(), getContextProvider);

      // Same shape again, parameterised on PicturePresenter.
      this.basePictureFragmentMembersInjector =
              BaseFragment_MembersInjector.create(
                      MembersInjectors.<BaseFragment<PicturePresenter>>noOp(),
                      picturePresenterProvider);

      this.pictureFragmentMembersInjector =
              MembersInjectors.<PictureFragment>delegatingTo(
                      basePictureFragmentMembersInjector);
      //file
      this.filePresenterProvider =
              FilePresenter_Factory.create(
                      MembersInjectors.<FilePresenter>noOp(), getContextProvider);

      // Uses filePresenterProvider, which was assigned on the line just above.
      this.baseFileFragmentMembersInjector =
              BaseFragment_MembersInjector.create(
                      MembersInjectors.<BaseFragment<FilePresenter>>noOp(),
                      filePresenterProvider);

      this.fileFragmentMembersInjector =
              MembersInjectors.<FileFragment>delegatingTo(
                      baseFileFragmentMembersInjector);
        //message list
      this.messagePresenterProvider =
              MessagePresenter_Factory.create(
                      MembersInjectors.<MessagePresenter>noOp(), getContextProvider);

      // MessageListFragment's base injector is typed on MessagePresenter, the presenter built in
      // this block.
      this.baseMessageListFragmentMembersInjector =
              BaseFragment_MembersInjector.create(
                      MembersInjectors.<BaseFragment<MessagePresenter>>noOp(),
                      messagePresenterProvider);

      this.messageListFragmentMembersInjector =
              MembersInjectors.<MessageListFragment>delegatingTo(
                      baseMessageListFragmentMembersInjector);

      //message detail
        this.messageDetailPresenterProvider =
              MessageDetailPresenter_Factory.create(
                      MembersInjectors.<MessageDetailPresenter>noOp(), getContextProvider);

      // Last of the base injectors; after the next assignment, every field the inject methods read
      // has been set.
      this.baseMessageDetailFragmentMembersInjector =
              BaseFragment_MembersInjector.create(
                      MembersInjectors.<BaseFragment<MessageDetailPresenter>>noOp(),
                      messageDetailPresenterProvider);

      this.messageDetailFragmentMembersInjector =
              MembersInjectors.<MessageDetailFragment>delegatingTo(
                      baseMessageDetailFragmentMembersInjector);
  }





  /**
   * Fills the given HomeFragment in place with the injector built in initialize; nothing is
   * returned.
   */
  @Override
  public void inject(HomeFragment fragment) {
    homeFragmentMembersInjector.injectMembers(fragment);
  }
  @Override
  public void inject(SettingFragment fragment) {
      // Runs the composed SettingFragment injector rather than a plain delegate.
      settingFragmentMembersInjector.injectMembers(fragment);
  }
  @Override
    public void inject(ScanDeviceFragment fragment) {
      // Each remaining inject method does the same for its own fragment type, using the injector
      // prepared for it in initialize.
      scanDeviceFragmentMembersInjector.injectMembers(fragment);

  }

    @Override
    public void inject(VideoFragment fragment) {
      videoFragmentMembersInjector.injectMembers(fragment);

    }

    @Override
    public void inject(MusicFragment fragment) {
        // Overload selection is by static type, so a MusicFragment passed as a plainer type would
        // not reach this method.
        musicFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(PictureFragment fragment) {
        pictureFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(FileFragment fragment) {
        fileFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(MessageListFragment fragment) {
          // Uses the injector built around messagePresenterProvider.
          messageListFragmentMembersInjector.injectMembers(fragment);

    }

    @Override
    public void inject(MessageDetailFragment fragment) {
        // Relies on initialize having run, which the private constructor guarantees before any
        // instance escapes.
        messageDetailFragmentMembersInjector.injectMembers(fragment);
    }

    /**
     * Holds the one required dependency. Each build() call creates a separate component with its
     * own provider chain.
     */
    public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public FragmentComponent build() {
      // Fails fast with IllegalStateException when appComponent was never set, so initialize can
      // read builder.appComponent without a null check.
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // Null is rejected at the setter, so build() sees null only when the setter was never
      // called.
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      // Returns the builder so calls can be chained, e.g.
      // DaggerFragmentComponent.builder().appComponent(app).build().
      return this;
    }
  }
}
