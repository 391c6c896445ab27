/*
 * Declares the Hilt component tree for VaiaApp as nested abstract classes, one per scope. Each
 * class combines a standard Hilt component interface with the injector and entry-point interfaces
 * it must serve. Parents reach children through builder entry points: SingletonC builds
 * ActivityRetainedC and ServiceC, ActivityRetainedC builds ActivityC, ActivityC builds FragmentC
 * and ViewC, and FragmentC builds ViewWithFragmentC. Every component except SingletonC has a
 * nested Builder, and a matching BuilderModule binds that Builder to Hilt's builder type.
 */
package com.belvofen.vpn;

import com.belvofen.vpn.notifications.AppUpdatedReceiver_GeneratedInjector;
import com.belvofen.vpn.notifications.PremiumReminderReceiver_GeneratedInjector;
import com.belvofen.vpn.notifications.VaiaFirebaseMessagingService_GeneratedInjector;
import com.belvofen.vpn.quicksettings.VaiaQuickTileService_GeneratedInjector;
import com.belvofen.vpn.ui.navigation.VpnControllerEntryPoint;
import com.belvofen.vpn.vpn.service.BootReceiver_GeneratedInjector;
import com.belvofen.vpn.vpn.service.VaiaVpnService_GeneratedInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import javax.inject.Singleton;

public final class VaiaApp_HiltComponents {
  /**
   * The private constructor keeps the outer class from being instantiated elsewhere; it only
   * groups the components.
   */
  private VaiaApp_HiltComponents() {
  }

  @ViewScoped
  public abstract static class ViewWithFragmentC implements GeneratedComponent,
      ViewWithFragmentComponent {
    public interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-scoped component that exposes fragment view-model factories and the builder for views
   * tied to the fragment.
   */
  @FragmentScoped
  public abstract static class FragmentC implements GeneratedComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      FragmentComponent {
    public interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * View component without a fragment, built from ActivityC through its
   * ViewComponentBuilderEntryPoint.
   */
  @ViewScoped
  public abstract static class ViewC implements GeneratedComponent, ViewComponent {
    public interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * ViewModel-scoped component whose ViewModelFactoriesEntryPoint gives HiltViewModelFactory
   * access to view-model bindings.
   */
  @ViewModelScoped
  public abstract static class ViewModelC implements GeneratedComponent, ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    public interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Because it implements MainActivity_GeneratedInjector, MainActivity is injected from this
   * activity scope. The component also exposes view-model factory access and the builders for
   * fragment and view components.
   */
  @ActivityScoped
  public abstract static class ActivityC implements GeneratedComponent, MainActivity_GeneratedInjector,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      ActivityComponent {
    public interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Sits between the singleton and activity components: it builds ActivityC through
   * ActivityComponentBuilderEntryPoint and exposes its retained-lifecycle entry point.
   */
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements GeneratedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      ActivityRetainedComponent {
    public interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Carries the injectors for the messaging, quick-settings tile and VPN services, so each of
   * those services gets its fields from service-scoped bindings.
   */
  @ServiceScoped
  public abstract static class ServiceC implements GeneratedComponent, VaiaFirebaseMessagingService_GeneratedInjector,
      VaiaQuickTileService_GeneratedInjector,
      VaiaVpnService_GeneratedInjector,
      ServiceComponent {
    public interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component and the only one without a nested Builder. It injects VaiaApp and three
   * receivers, exposes VpnControllerEntryPoint, and holds the builder entry points for the
   * retained and service components.
   */
  @Singleton
  public abstract static class SingletonC implements GeneratedComponent, VaiaApp_GeneratedInjector,
      AppUpdatedReceiver_GeneratedInjector,
      PremiumReminderReceiver_GeneratedInjector,
      VpnControllerEntryPoint,
      BootReceiver_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent {
  }

  @DisableInstallInCheck
  public interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Same binding pattern for FragmentC's builder; the modules below repeat it for each component
   * that has a Builder.
   */
  @DisableInstallInCheck
  public interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @DisableInstallInCheck
  public interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @DisableInstallInCheck
  public interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @DisableInstallInCheck
  public interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  @DisableInstallInCheck
  public interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @DisableInstallInCheck
  public interface ServiceCBuilderModule {
    /**
     * Last binding, for the service component; SingletonC has no module here because it has no
     * Builder.
     */
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
