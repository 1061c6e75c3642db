package it.quanolio.shopping

/** Run-time switches: a test that wants the application's early return sets system property quanolio.unit_test. */
object GlobalConfig {
    @JvmStatic
    fun isInUnitTest(): Boolean = System.getProperty("quanolio.unit_test") == "true"
}
