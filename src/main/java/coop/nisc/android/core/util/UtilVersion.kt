/*
 * Answers whether a co-op's named component has reached a minimum version, comparing dotted
 * version strings part by part as numbers.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.utility.CoopConfiguration

object UtilVersion {

    /**
     * Whether the co-op's [component] (e.g. "CONSUMER", "CIS") runs [minimumVersion] or later,
     * comparing dotted numbers part by part ("8.0.10" is after "8.0.5"). Unknown versions are not.
     */
    @JvmStatic
    fun isAtLeast(minimumVersion: String, component: String, coopConfiguration: CoopConfiguration?): Boolean {
        // A missing configuration, version map or component gives false.
        val version = coopConfiguration?.componentVersions?.get(component) ?: return false
        return compare(version, minimumVersion) >= 0
    }

    private fun compare(first: String, second: String): Int {
        val firstParts = parts(first)
        val secondParts = parts(second)
        // Missing parts count as 0, so "8.0" equals "8.0.0" and "8.1" comes after "8.0.9".
        for (i in 0 until maxOf(firstParts.size, secondParts.size)) {
            val difference = firstParts.getOrElse(i) { 0 }.compareTo(secondParts.getOrElse(i) { 0 })
            if (difference != 0) return difference
        }
        return 0
    }

    /**
     * Each part keeps only its leading digits: "10-beta" gives 10, while "rc1" and an empty part
     * give 0.
     */
    private fun parts(version: String): List<Int> =
        version.trim().split(".").map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
}
