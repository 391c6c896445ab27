/*
 * Bundles, in one annotation, the dependencies Hilt needs to assemble the component tree rooted at
 * VaiaApp. The class has no members; only the @ComponentTreeDeps values matter. rootDeps points at
 * the aggregated root for VaiaApp. defineComponentDeps names the component and builder definitions
 * that make up the tree, and aggregatedDeps lists the aggregated module and entry-point records to
 * merge in. The components declared in VaiaApp_HiltComponents line up with the definitions listed
 * here.
 */
package com.belvofen.vpn;

import dagger.hilt.internal.aggregatedroot.codegen._com_belvofen_vpn_VaiaApp;
import dagger.hilt.internal.componenttreedeps.ComponentTreeDeps;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ActivityComponent;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ActivityRetainedComponent;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_FragmentComponent;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ServiceComponent;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ViewComponent;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ViewModelComponent;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ViewWithFragmentComponent;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ActivityComponentBuilder;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ActivityRetainedComponentBuilder;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_FragmentComponentBuilder;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ServiceComponentBuilder;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ViewComponentBuilder;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ViewModelComponentBuilder;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ViewWithFragmentComponentBuilder;
import dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_components_SingletonComponent;
import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * defineComponentDeps has fifteen entries: seven Android components (activity, activity-retained,
 * fragment, service, view, view-model and view-with-fragment), a builder for each, and
 * SingletonComponent without a builder. This matches VaiaApp_HiltComponents, where SingletonC is
 * the one component with no nested Builder, so the two lists should be kept in step when either
 * changes.
 */
@ComponentTreeDeps(
    rootDeps = _com_belvofen_vpn_VaiaApp.class,
    defineComponentDeps = {
        _dagger_hilt_android_components_ActivityComponent.class,
        _dagger_hilt_android_components_ActivityRetainedComponent.class,
        _dagger_hilt_android_components_FragmentComponent.class,
        _dagger_hilt_android_components_ServiceComponent.class,
        _dagger_hilt_android_components_ViewComponent.class,
        _dagger_hilt_android_components_ViewModelComponent.class,
        _dagger_hilt_android_components_ViewWithFragmentComponent.class,
        _dagger_hilt_android_internal_builders_ActivityComponentBuilder.class,
        _dagger_hilt_android_internal_builders_ActivityRetainedComponentBuilder.class,
        _dagger_hilt_android_internal_builders_FragmentComponentBuilder.class,
        _dagger_hilt_android_internal_builders_ServiceComponentBuilder.class,
        _dagger_hilt_android_internal_builders_ViewComponentBuilder.class,
        _dagger_hilt_android_internal_builders_ViewModelComponentBuilder.class,
        _dagger_hilt_android_internal_builders_ViewWithFragmentComponentBuilder.class,
        _dagger_hilt_components_SingletonComponent.class
    },
    aggregatedDeps = {
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class,
        AggregatedDeps.class
    }
)
public final class VaiaApp_ComponentTreeDeps {
}
