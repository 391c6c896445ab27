/*
 * Wraps one of two AppUpdateRepository accessors as a no-argument function, chosen by kind.
 */
package com.belvofen.vpn.network.update;

public final class AppUpdateRepositoryAction implements functions.Clock {
    public final int kind;
    public final AppUpdateRepository repository;

    public AppUpdateRepositoryAction(AppUpdateRepository repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AppUpdateRepository.prefsOf(this.repository);
            // Every kind except 0, not just 1, returns the installed code.
            default:
                return AppUpdateRepository.installedCodeOf(this.repository);
        }
    }
}
