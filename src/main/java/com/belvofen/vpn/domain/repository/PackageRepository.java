/*
 * A single suspending call that fetches the list of installed apps.
 */
package com.belvofen.vpn.domain.repository;

import continuations.Continuation;

public interface PackageRepository {
   Object getInstalledApps(Continuation continuation);
}
