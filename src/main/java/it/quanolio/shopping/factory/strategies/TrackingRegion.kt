/*
 * Holds a region UUID and optional major; createWithUUID leaves major null, while createDefault
 * pairs a fixed UUID with the given major.
 */
package it.quanolio.shopping.factory.strategies

class TrackingRegion private constructor(
    val uuid: String,
    val major: Int?
    ) {
    companion object {
        fun createWithUUID(uuid: String) = TrackingRegion(uuid, null)
        fun createDefault(major: Int): TrackingRegion =
            TrackingRegion("F7826DA6-4FA2-4E98-8024-BC5B71E0893E", major)
    }
}
