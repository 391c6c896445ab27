package com.belvofen.vpn.ui.inbox

import P.l_2

import X.b_2

import y.c_2

/**
 * A single shared value, so every use gets the same lambda instead of a new one.
 */
internal object ComposableSingletonsInboxScreenKt {
    /** Элемент списка с отступом 24. */
    internal val spacerItem: (c_2, l_2, Int) -> Unit = b_2(
        -1396007129,
        { _: c_2, composer: l_2, _: Int ->
            x.b_2.b(composer, androidx.compose.foundation.layout.b_2.d(b0.l_2.a, 24))
        },
        false
    )
}
