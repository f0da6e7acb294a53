/*
 * One day's hours read by Gson; start and end stay strings, and dayOfWeek comes from the
 * capitalized key DayOfWeek.
 */
package co.pridevia.cooking.com.model.ad

import com.google.gson.annotations.SerializedName

class WorkingHourModel(
    @SerializedName("open") var open: Boolean,
    @SerializedName("start") var start: String,
    @SerializedName("end") var end: String,
    @SerializedName("DayOfWeek") var dayOfWeek: Int
)
