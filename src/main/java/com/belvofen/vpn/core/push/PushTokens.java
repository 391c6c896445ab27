/*
 * Declares one delete operation that takes a continuation argument and returns Object.
 */
package com.belvofen.vpn.core.push;

import s2.d_2;

public interface PushTokens {
    Object delete(d_2 continuation);
}
