package it.quanolio.shopping.factory.strategies.tracking

/**
 * Trackers named after the analytics SDKs the app reports to; those SDKs are not part of this build,
 * so these only keep whether tracking is running and in the foreground.
 */
open class SdkTracking : TrackingStrategy {
    var initialized = false
        private set
    var tracking = false
        private set
    var resumed = false
        private set

    override fun initialize() { initialized = true }
    override fun startTracking() { tracking = initialized }
    override fun stopTracking() { tracking = false }
    override fun onPause() { resumed = false }
    override fun onResume() { resumed = true }
}

class FacebookTracking : SdkTracking()

class FirebaseTracking : SdkTracking()
