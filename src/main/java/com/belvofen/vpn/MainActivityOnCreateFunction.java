/*
 * Function1 that binds an activity and its view model. Given an EffectScope, it returns the result
 * of MainActivity$onCreate$2.disposableLifecycleEffect for that pair.
 */
package com.belvofen.vpn;

import kotlin.jvm.functions.Function1;

import runtime.EffectScope;

public final class MainActivityOnCreateFunction implements Function1 {
    public final MainActivity activity;
    public final MainViewModel viewModel;

    public MainActivityOnCreateFunction(MainViewModel mainViewModel, MainActivity mainActivity) {
        this.activity = mainActivity;
        this.viewModel = mainViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an EffectScope; anything else throws ClassCastException before the
        // effect runs.
        return MainActivity$onCreate$2.disposableLifecycleEffect(this.activity, this.viewModel, (EffectScope) obj);
    }
}
