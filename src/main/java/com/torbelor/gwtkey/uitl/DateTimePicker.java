/*
 * Builds a picker with two wheels. One NumberPicker covers the dates DateTimeUtil lists from
 * today's year, month and day, each labelled with a weekday name; the other covers DateTimeUtil's
 * time slots. The constructor fills the lists and labels in initValues, inflates the layout and
 * configures both wheels. restoreSelection then chooses the starting slot from the current time.
 * The selected year, month, day, hour and minute fields are the shared state. The date and time
 * change listeners receive this picker, notifyChanged reports those fields, and
 * getSelectedTimeMillis turns them into a timestamp.
 */
package com.torbelor.gwtkey.uitl;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.torbelor.gwtkey.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimePicker extends FrameLayout {

    /**
     * Reused by getSelectedTimeMillis, which overwrites its date and time fields on each call.
     */
    private Calendar calendar;
    List dateList;
    private List timeList;
    public String[] timeLabels;
    public String[] dateLabels;
    private OnDateTimeChangedListener dateTimeListener;
    /**
     * Scratch array holding the latest split of a slot or date string.
     */
    private String[] parts;
    private final NumberPicker datePicker;
    private final NumberPicker timePicker;
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    int selectedHour;
    int selectedMinute;
    /**
     * One-based month, whereas selectedMonth keeps Calendar's zero-based value.
     */
    int displayMonth;
    @SuppressWarnings("unused")
    private String initialValue;
    private Context context;
    /**
     * Five labels, matching the five weekday names that initValues builds.
     */
    private String[] displayedValues = new String[5];
    boolean initialized = false;
    private int timeIndex = 0;
    /**
     * Fixed at 1, so the branches that select a date pick the second entry of dateList.
     */
    private int dateIndex = 1;

    @SuppressWarnings("unused")
    private boolean hasTimeSlots = false;

    public DateTimePicker(final Context context, boolean pickTime,
            final String minDate, final String initialValue) {
        super(context);
        this.context = context;

        // Must be set before initValues, which reads it.
        this.timeList = DateTimeUtil.getTimeList(minDate, initialValue);
        this.initialValue = initialValue;

        // Runs before the wheels are configured, because they need dateList, displayedValues and
        // timeLabels.
        this.initValues();

        this.inflate(context, R.layout.widget_datetimepicker, this);
        this.datePicker = (NumberPicker) this.findViewById(R.id.dateNP);
        this.timePicker = (NumberPicker) this.findViewById(R.id.timeNP);
        this.datePicker.setMinValue(0);
        this.datePicker.setMaxValue(this.dateList.size() - 1);
        this.datePicker.setDisplayedValues(this.displayedValues);
        this.datePicker.setWrapSelectorWheel(true);
        this.datePicker.setOnValueChangedListener(this.dateChangeListener);
        // With no time slots, the time wheel keeps its default range and gets no listener.
        if (this.timeList.size() != 0 && this.timeList != null) {
            this.timePicker.setMaxValue(this.timeList.size() - 1);
            this.timePicker.setMinValue(0);
            this.timePicker.setDisplayedValues(this.timeLabels);
            // Times stop at the ends, while dates wrap around.
            this.timePicker.setWrapSelectorWheel(false);
            this.timePicker.setOnValueChangedListener(this.timeChangeListener);
        }
        // Comes last, since it sets wheel values that need the ranges above.
        this.restoreSelection(pickTime, minDate, initialValue);
    }

    private void restoreSelection(final boolean pickTime, final String minDate, final String initialValue) {
        final String nowString = DateTimeUtil.formatMillis(System.currentTimeMillis());
        String defaultDate = initialValue;
        boolean withinDefault = false;
        // If initialValue fails the check against minDate, the result of normalizeDate is used
        // instead.
        if (!DateTimeUtil.isValidDate(minDate, initialValue)) {
            defaultDate = DateTimeUtil.normalizeDate(initialValue);
        }
        // This result picks the path. True moves the time wheel to the slot found for now; false
        // puts it on slot 0 and the date wheel on dateIndex.
        withinDefault = DateTimeUtil.isValidDate(nowString, defaultDate);
        if (pickTime) {
            if (withinDefault) {
                // Only the time part of now is looked up here, while the branch without pickTime
                // passes the whole nowString.
                final String currentTime = DateTimeUtil.getTimePart(nowString);
                if (this.timeList.size() == 0 || this.timeList == null) {
                    return;
                }
                this.timeIndex = DateTimeUtil.indexOfTime(this.timeList, currentTime);
                this.timePicker.setValue(this.timeIndex);
                // A slot such as "09:30" gives hour 9 and minute 30.
                this.parts = ((String) this.timeList.get(this.timeIndex)).split(":");
                this.selectedHour = Integer.parseInt(this.parts[0]);
                this.selectedMinute = Integer.parseInt(this.parts[1]);
                this.selectedHour = Integer.parseInt(this.parts[0]);
                this.selectedMinute = Integer.parseInt(this.parts[1]);
                // The result is discarded; the call only writes the selection into calendar.
                this.getSelectedTimeMillis();
            }
            else {
                this.timePicker.setValue(0);
                this.datePicker.setValue(this.dateIndex);
                // Dates are split on "/" with the month first, so "5/12" gives selectedMonth 4 and
                // selectedDay 12.
                this.parts = this.dateList.get(this.dateIndex).toString().split("/");
                this.selectedMonth = Integer.parseInt(this.parts[0]) - 1;
                this.selectedDay = Integer.parseInt(this.parts[1]);
                this.getSelectedTimeMillis();
            }
        }
        else if (withinDefault) {
            // Returning early keeps the hour, minute and date that initValues set.
            if (this.timeList.size() == 0 || this.timeList == null) {
                return;
            }
            this.timeIndex = DateTimeUtil.indexOfTime(this.timeList, nowString);
            this.timePicker.setValue(this.timeIndex);
            this.parts = ((String) this.timeList.get(this.timeIndex)).split(":");
            this.selectedHour = Integer.parseInt(this.parts[0]);
            this.selectedMinute = Integer.parseInt(this.parts[1]);
            this.selectedHour = Integer.parseInt(this.parts[0]);
            this.selectedMinute = Integer.parseInt(this.parts[1]);
            this.getSelectedTimeMillis();
        }
        else {
            this.timePicker.setValue(0);
            this.datePicker.setValue(this.dateIndex);
            this.parts = this.dateList.get(this.dateIndex).toString().split("/");
            this.selectedMonth = Integer.parseInt(this.parts[0]) - 1;
            this.selectedDay = Integer.parseInt(this.parts[1]);
            this.getSelectedTimeMillis();
        }
    }

    private void initValues() {
        this.calendar = Calendar.getInstance();
        this.parts = new String[0];
        // The first slot supplies the default hour and minute, so "08:00" gives 8 and 0.
        if (this.timeList.size() != 0 && this.timeList != null) {
            this.parts = ((String) this.timeList.get(0)).split(":");
            this.selectedHour = Integer.parseInt(this.parts[0]);
            this.selectedMinute = Integer.parseInt(this.parts[1]);
            this.timeLabels = new String[this.timeList.size()];
            for (int i = 0; i < this.timeList.size(); ++i) {
                this.timeLabels[i] = this.timeList.get(i).toString();
            }
        }
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The field numbers are Calendar constants: 7 is DAY_OF_WEEK, 1 is YEAR, 2 is MONTH
        // (zero-based) and 5 is DAY_OF_MONTH.
        int weekday = cal.get(7);
        this.selectedYear = cal.get(1);
        this.selectedMonth = cal.get(2);
        this.selectedDay = cal.get(5);
        // getDateList receives the one-based month.
        this.dateList = DateTimeUtil.getDateList(this.selectedYear, this.selectedMonth + 1, this.selectedDay);
        this.displayMonth = this.selectedMonth + 1;
        final List weekNames = new ArrayList();
        // Five names from today on. Starting at 6 (Friday) gives days 6, 7, 1, 2 and 3.
        for (int i = 1; i <= 5; ++i) {
            final String week = DateTimeUtil.getWeekName(weekday, this.context);
            weekNames.add(week);
            // day of week runs from 1 to 7, wrap after the last day
            ++weekday;
            if (weekday == 8) {
                weekday = 1;
            }
        }
        this.dateLabels = new String[this.dateList.size()];
        for (int i = 0; i < this.dateList.size(); ++i) {
            this.dateLabels[i] = this.dateList.get(i).toString();
            // Each wheel label is the date text followed directly by its weekday name.
            this.displayedValues[i] = this.dateLabels[i].toString()
                    + weekNames.get(i).toString();
        }
    }

    final void notifyChanged() {
        // Without a listener the change is dropped. The reported month is zero-based.
        if (this.dateTimeListener != null) {
            this.dateTimeListener.onDateTimeChanged(this, this.selectedYear,
                    this.selectedMonth, this.selectedDay, this.selectedHour, this.selectedMinute);
        }
    }

    public long getSelectedTimeMillis() {
        // Fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
        // SECOND, and seconds are forced to 0.
        this.calendar.set(1, this.selectedYear);
        this.calendar.set(2, this.selectedMonth);
        this.calendar.set(5, this.selectedDay);
        this.calendar.set(11, this.selectedHour);
        this.calendar.set(12, this.selectedMinute);
        this.calendar.set(13, 0);
        return this.calendar.getTimeInMillis();
    }

    public void setOnDateTimeChangedListener(final OnDateTimeChangedListener listener) {
        this.dateTimeListener = listener;
    }

    /**
     * Field initializers run before the constructor body, so these exist when the constructor
     * attaches them to the wheels.
     */
    private NumberPicker.OnValueChangeListener dateChangeListener = new DateValueChangeListener(this);
    private NumberPicker.OnValueChangeListener timeChangeListener = new TimeValueChangeListener(this);
}
