package coop.nisc.android.core.pojo.meter

/**
 * How a net meter arrangement reports consumption and generation. It is nullable on Meter, and the
 * cursor readers never set it, so it is null there.
 */
enum class MeterSubType {

    /**
     * A "subtractive" arrangement is actually one meter that only reports the net.
     * The reported net = total load - generation (could be negative, meaning generating more locally than the customer is taking in).
     * Load and generation values are not provided so there isn't a way to view them independently or track usage and generation
     * separately.
     */
    SUBTRACTIVE,

    /**
     * An "additive" arrangement is only labeled as an artifact of having a sub-meter for consumption and who serial number you give
     * to utility to receive generation data. But logically the "back-feed" amount is subtracted from the utility meter reported
     * amount and the perception of net is calculated.
     */
    ADDITIVE
}
