/*
 * Contract for permanently deleting the user's account as a suspending call.
 */
package com.belvofen.vpn.domain.repository;

import continuations.Continuation;

public interface AccountRepository {
   Object deleteAccountPermanently_IoAF18A(Continuation continuation);
}
