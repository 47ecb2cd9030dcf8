package coop.nisc.android.core.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

object UtilAuth {

    /** The auth source ("auth_source" preference) of a NISC support (admin) login. */
    const val ADMIN_AUTH_SOURCE = "NISC_SUPPORT"

    /** Refresh this long before the token expires. */
    private val REFRESH_MARGIN_MILLIS = TimeUnit.MINUTES.toMillis(1)

    /** Never refresh more often than this. */
    private const val MINIMUM_REFRESH_MILLIS = 6000L

    /**
     * The password of the key that encrypts what is stored for a user of a co-op: a digest of the
     * user name and the co-op domain, so the same user of another co-op cannot read it.
     */
    @JvmStatic
    fun generateKeyPassword(username: String?, domain: String?): String {
        val digest = MessageDigest.getInstance("SHA-256").digest("${username.orEmpty()}@${domain.orEmpty()}".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun isAdminMode(providerPreferences: SharedPreferences): Boolean =
        providerPreferences.getString("auth_source", null) == ADMIN_AUTH_SOURCE

    /** BiometricPrompt exists from Android 9. */
    @JvmStatic
    fun deviceSupportsBiometricPrompt(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /** A fingerprint reader with at least one finger enrolled. */
    @JvmStatic
    fun canUseFingerprintAuth(context: Context?): Boolean {
        if (context == null) return false
        val fingerprintManager = FingerprintManagerCompat.from(context)
        return fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints()
    }

    /** Milliseconds until the token that expires in [expiresInSeconds] should be refreshed. */
    @JvmStatic
    fun getRefreshRate(expiresInSeconds: Long): Long =
        (TimeUnit.SECONDS.toMillis(expiresInSeconds) - REFRESH_MARGIN_MILLIS).coerceAtLeast(MINIMUM_REFRESH_MILLIS)
}
