package coop.nisc.android.core.database.type_converter

import coop.nisc.android.core.pojo.reading.UnitsOfMeasure

class UnitsOfMeasureStringTypeConverter {

    fun fromUnitsOfMeasure(value: UnitsOfMeasure): String = value.toString()

    /**
     * Lookup goes through safeValueOf rather than valueOf on the stored text.
     */
    fun toUnitsOfMeasure(value: String): UnitsOfMeasure = UnitsOfMeasure.safeValueOf(value)
}
