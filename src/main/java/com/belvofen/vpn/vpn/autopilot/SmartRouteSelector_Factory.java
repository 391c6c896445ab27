/*
 * Dagger factory for SmartRouteSelector, which takes no dependencies. create always returns the
 * one shared factory from InstanceHolder, while get and newInstance build a new selector on every
 * call.
 */
package com.belvofen.vpn.vpn.autopilot;

import dagger.internal.Factory;

public final class SmartRouteSelector_Factory implements Factory<SmartRouteSelector> {

    public static final class InstanceHolder {
        private static final SmartRouteSelector_Factory INSTANCE = new SmartRouteSelector_Factory();

        private InstanceHolder() {
        }

        public static SmartRouteSelector_Factory instance() {
            return INSTANCE;
        }
    }

    @Override
    public SmartRouteSelector get() {
        // Builds a new selector on each call, since this factory has nothing to cache.
        return newInstance();
    }

    public static SmartRouteSelector_Factory create() {
        return InstanceHolder.instance();
    }

    public static SmartRouteSelector newInstance() {
        return new SmartRouteSelector();
    }
}
