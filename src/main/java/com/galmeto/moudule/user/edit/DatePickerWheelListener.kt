/*
 * Keeps the picker's title on the selected date as year-month-day. Each wheel callback takes its
 * new value from the argument and the other two from the picker's current selection. For example,
 * turning the month wheel to 05 while 2000 and 12 are selected gives 2000-05-12.
 */
package com.galmeto.moudule.user.edit

import cn.qqtheme.framework.picker.DatePicker

/** Shows the date the wheels stand at as the picker's title. */
class DatePickerWheelListener(private val picker: DatePicker) : DatePicker.OnWheelListener {
    override fun onYearWheeled(index: Int, year: String) = show(year, picker.selectedMonth, picker.selectedDay)

    override fun onMonthWheeled(index: Int, month: String) = show(picker.selectedYear, month, picker.selectedDay)

    override fun onDayWheeled(index: Int, day: String) = show(picker.selectedYear, picker.selectedMonth, day)

    private fun show(year: String, month: String, day: String) = picker.setTitleText("$year-$month-$day")
}
