/*
 * Waits for tap gestures on this pointer input and calls the callback only on a long press.
 */
package com.belvofen.vpn.ui.home

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.invokeOnLogoLongPress(
    onLogoLongPress: () -> Unit
): Unit
  = detectTapGestures (
    onLongPress = { onLogoLongPress() }
)
