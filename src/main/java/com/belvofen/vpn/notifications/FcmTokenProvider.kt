/*
 * Fetches and deletes the Firebase Cloud Messaging token, turning any thrown failure into a null
 * or false result plus a warning log line. Both methods check for an initialised FirebaseApp
 * before calling FirebaseMessaging.getInstance().
 */
package com.belvofen.vpn.notifications

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.push.PushTokens
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await

@Singleton
class FcmTokenProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) : PushTokens {

    suspend fun currentToken(): String? =
        try {
            // No FirebaseApp means no token, and a token that is blank after trimming is also
            // reported as null.
            if (FirebaseApp.getApps(context).isEmpty()) null
            else FirebaseMessaging.getInstance().token.await()?.trim()?.takeIf { it.isNotEmpty() }
        } catch (t: Throwable) {
            DiagLogger.w(TAG, "FCM token unavailable: ${t.message}")
            null
        }

    override suspend fun delete(): Boolean =
        try {
            // With no FirebaseApp there is nothing to delete, so the call still reports true.
            if (FirebaseApp.getApps(context).isNotEmpty()) {
                FirebaseMessaging.getInstance().deleteToken().await()
            }
            true
        } catch (t: Throwable) {
            DiagLogger.w(TAG, "FCM token delete failed: ${t.message}")
            false
        }

    companion object { private const val TAG = "FcmToken" }
}
