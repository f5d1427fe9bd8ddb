/*
 * Reads the "disableFeatures" config string once, on first lookup, and checks names against its
 * comma-separated entries.
 */
package com.galvonex.config

object DisabledFeatures {

    private val disableFeatures: Set<String> by lazy { loadDisableFeatures() }

    fun contains(feature: String): Boolean {
        return disableFeatures.contains(feature)
    }

    private fun loadDisableFeatures(): Set<String> {
        val featureStr = FeatureConfigsManager.getInstance().getString("disableFeatures", "")
        if (featureStr.isNullOrBlank()) {
            return mutableSetOf()
        }
        // Entries are not trimmed: "a, b" gives "a" and " b".
        return featureStr.split(",").toSet()
    }
}
