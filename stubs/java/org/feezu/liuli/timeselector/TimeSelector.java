// Stand-in for org.feezu.liuli.timeselector.TimeSelector (liuli's TimeSelector 1.1.x, with the
// app's MDHM mode): a dialog of month, day, hour and minute columns limited to the time between
// start and end (the year runs on from the start's) and to the daily window; confirming hands
// over "yyyy-MM-dd HH:mm".
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSelector {
    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {
        MDHM
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private final Context context;
    private final ResultHandler handler;
    private final Calendar start, end;
    private final int fromHour, fromMinute, toHour, toMinute;
    private NumberPicker month, day, hour, minute;

    /** start and end as "yyyy-MM-dd HH:mm" (seconds after it are ignored); the window as "HH:mm". */
    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate, String startTime, String endTime) {
        this.context = context;
        this.handler = handler;
        start = parse(startDate, FORMAT);
        end = parse(endDate, FORMAT);
        Calendar from = parse(startTime, "HH:mm"), to = parse(endTime, "HH:mm");
        fromHour = from.get(Calendar.HOUR_OF_DAY);
        fromMinute = from.get(Calendar.MINUTE);
        toHour = to.get(Calendar.HOUR_OF_DAY);
        toMinute = to.get(Calendar.MINUTE);
    }

    private static Calendar parse(String text, String pattern) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text));
            return c;
        } catch (ParseException e) {
            throw new IllegalArgumentException("not " + pattern + ": " + text, e);
        }
    }

    /** MDHM, the only mode the app uses, is what show() builds. */
    public void setMode(MODE mode) {
    }

    /**
     * Whatever setMode was given, this always builds the month, day, hour and minute columns. In
     * the library, setMode picks which columns the dialog shows, such as only year, month and day
     * for YMD.
     */
    public void show() {
        LinearLayout columns = new LinearLayout(context);
        NumberPicker[] pickers = new NumberPicker[4];
        for (int i = 0; i < 4; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refresh();
                }
            });
            columns.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        month = pickers[0];
        day = pickers[1];
        hour = pickers[2];
        minute = pickers[3];
        refresh();
        new AlertDialog.Builder(context)
                .setView(columns)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c = chosenMonth();
                        c.set(Calendar.DAY_OF_MONTH, day.getValue());
                        c.set(Calendar.HOUR_OF_DAY, hour.getValue());
                        c.set(Calendar.MINUTE, minute.getValue());
                        handler.handle(new SimpleDateFormat(FORMAT, Locale.US).format(c.getTime()));
                    }
                })
                .show();
    }

    /** The first day of the chosen month, counted from the start's month. */
    private Calendar chosenMonth() {
        Calendar c = (Calendar) start.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, month.getValue());
        return c;
    }

    /** Narrows each column to what the columns before it leave possible. */
    private void refresh() {
        int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        range(month, 0, months, start.get(Calendar.MONTH) + 1);
        boolean first = month.getValue() == 0, last = month.getValue() == months;
        range(day, first ? start.get(Calendar.DAY_OF_MONTH) : 1, last ? end.get(Calendar.DAY_OF_MONTH) : chosenMonth().getActualMaximum(Calendar.DAY_OF_MONTH), 0);
        first &= day.getValue() == start.get(Calendar.DAY_OF_MONTH);
        last &= day.getValue() == end.get(Calendar.DAY_OF_MONTH);
        range(hour, Math.max(fromHour, first ? start.get(Calendar.HOUR_OF_DAY) : 0), Math.min(toHour, last ? end.get(Calendar.HOUR_OF_DAY) : 23), 0);
        first &= hour.getValue() == start.get(Calendar.HOUR_OF_DAY);
        last &= hour.getValue() == end.get(Calendar.HOUR_OF_DAY);
        int h = hour.getValue();
        range(minute, Math.max(h == fromHour ? fromMinute : 0, first ? start.get(Calendar.MINUTE) : 0),
                Math.min(h == toHour ? toMinute : 59, last ? end.get(Calendar.MINUTE) : 59), 0);
    }

    /** Values min..max, shown two-digit; with monthBase > 0 value v shows month (monthBase - 1 + v) % 12 + 1. */
    private static void range(NumberPicker p, int min, int max, int monthBase) {
        max = Math.max(min, max);
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(max);
        p.setMinValue(min);
        String[] labels = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            labels[v - min] = String.format(Locale.US, "%02d", monthBase > 0 ? (monthBase - 1 + v) % 12 + 1 : v);
        }
        p.setDisplayedValues(labels);
        p.setWrapSelectorWheel(false);
    }
}
