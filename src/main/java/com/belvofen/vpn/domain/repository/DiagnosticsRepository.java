/*
 * Suspending operations to write, clear and export log entries, plus a Flow to observe them.
 */
package com.belvofen.vpn.domain.repository;

import flow.Flow;

import continuations.Continuation;

public interface DiagnosticsRepository {
   Flow observeLogs();

   Object log(String tag, String message, Continuation continuation);

   Object clear(Continuation continuation);

   Object exportText(Continuation continuation);
}
