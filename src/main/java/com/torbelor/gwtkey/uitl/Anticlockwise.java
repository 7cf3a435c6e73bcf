/*
 * Countdown display built on Chronometer. remainingTime holds the seconds left and updateText
 * shows them with timeFormat. baseTime keeps the start value so that reset can restart from it.
 */
package com.torbelor.gwtkey.uitl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Anticlockwise
    extends Chronometer {

    private SimpleDateFormat timeFormat;
    private long baseTime;
    long remainingTime;
    OnTimeCompleteListener timeCompleteListener;

    public Anticlockwise(final Context context) {
        super(context);
    }

    public Anticlockwise(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor sets neither the format nor the tick listener, so it needs
        // setTimeFormat before updateText.
        this.timeFormat = new SimpleDateFormat("mm:ss");
        this.setOnChronometerTickListener(this.tickListener);
    }

    final void updateText() {
        // Seconds become epoch milliseconds formatted in UTC, so no zone offset is added. For
        // example, 125 seconds gives "02:05".
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.setText(this.timeFormat.format(new Date(this.remainingTime * 1000L)));
    }

    public void reset() {
        this.startFrom(-1L);
    }

    public void startFrom(final long time) {
        // -1 means restart from baseTime. Any other value becomes both the base and the remaining
        // time.
        if (time == -1L) {
            this.remainingTime = this.baseTime;
        }
        else {
            this.baseTime = (this.remainingTime = time);
        }
        this.start();
    }

    public void setOnTimeCompleteListener(final OnTimeCompleteListener l) {
        this.timeCompleteListener = l;
    }

    public void setTimeFormat(final String formatString) {
        this.timeFormat = new SimpleDateFormat(formatString);
    }

    public void showTime(final long seconds) {
        // Sets both counters and redraws without starting the chronometer.
        this.remainingTime = seconds;
        this.baseTime = seconds;
        this.updateText();
    }

    /**
     * As a field initializer it exists before the constructor body passes it to
     * setOnChronometerTickListener.
     */
    Chronometer.OnChronometerTickListener tickListener = new TickListener(this);
}
