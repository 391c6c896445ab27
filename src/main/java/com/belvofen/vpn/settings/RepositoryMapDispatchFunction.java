/*
 * Binds a SettingsRepositoryImpl and a key into a Function1 over a Map. Kind 0 forwards to addId,
 * and every other kind forwards to toggleId; both receive the repository, the key and the map.
 */
package com.belvofen.vpn.settings;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Диспетчер лямбд репозитория: вызов invoke(p0) передаётся статическому методу, выбранному по kind.
 */
public final class RepositoryMapDispatchFunction implements Function1 {
    public final int kind;
    public final SettingsRepositoryImpl repository;
    public final String key;

    public RepositoryMapDispatchFunction(SettingsRepositoryImpl repository, String key, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.key = key;
    }

    @Override
    public final Object invoke(Object p0) {
        int kind = this.kind;
        // The cast happens before the switch, so a non-Map argument throws ClassCastException
        // whatever the kind.
        Map map = (Map) p0;
        switch (kind) {
            case 0:
                return SettingsRepositoryImpl.addId(this.repository, this.key, map);
            default:
                return SettingsRepositoryImpl.toggleId(this.repository, this.key, map);
        }
    }
}
