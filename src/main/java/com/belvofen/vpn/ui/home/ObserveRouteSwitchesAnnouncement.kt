package com.belvofen.vpn.ui.home

import com.belvofen.vpn.ui.AppResources as R

/** Emits a one-off message naming the profile when the Autopilot switches route. */
internal class ObserveRouteSwitchesAnnouncement(private val model: HomeViewModel) {
    suspend operator fun invoke(info: Triple<Boolean, Long, String?>) {
        val (switched, epoch, profileName) = info
        // Only a *fresh* switch becomes an announcement; the epoch guard keeps a state
        // that still carries the same switch from being announced again.
        if (!switched || epoch <= 0L || epoch == model.lastAnnouncedRouteSwitchEpoch) {
            return
        }
        // The epoch is stored before the name check, so a switch with a blank or null profile name
        // is consumed silently and never announced later.
        model.lastAnnouncedRouteSwitchEpoch = epoch
        profileName?.takeIf(String::isNotBlank)?.let {
            model._events.emit(
                HomeEvent.ShowError(
                    model.context.getString(R.string.home_failover_switched, it),
                ),
            )
        }
    }
}
