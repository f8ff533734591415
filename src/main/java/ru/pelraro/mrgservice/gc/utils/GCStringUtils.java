/*
 * Turns a registration time into a localized phrase for the time since then, made of year, month
 * and day counts with an optional ago word, or the today string when less than a day has passed.
 * The current time minus registerTime, both taken as seconds, is set on a UTC calendar as an
 * instant after the epoch, so its fields read as the elapsed difference. Each unit picks one of
 * three word forms from resources by its count.
 */
package ru.pelraro.mrgservice.gc.utils;

import android.content.res.Resources;

import java.util.Calendar;
import java.util.TimeZone;

import ru.pelraro.mrgservice.MRGS;
import ru.pelraro.mrgservice.R;

public class GCStringUtils {

    public static String formatRegisterTime(int registerTime, boolean ago, Resources res) {

        TimeZone utc = TimeZone.getTimeZone("UTC");
        Calendar diffDate = Calendar.getInstance();
        diffDate.setTimeZone(utc);
        // elapsed time counted from the epoch
        diffDate.setTimeInMillis(((long)MRGS.timeUnix() - registerTime) * 1000L);

        // difference
        int year = diffDate.get(Calendar.YEAR) - 1970;
        int month = diffDate.get(Calendar.MONTH);
        // Day of month starts at 1, so one is taken off; e.g. 40 days elapsed lands on 10 February
        // 1970, giving year 0, month 1, day 9, rendered as 1 month 9 days.
        int day = diffDate.get(Calendar.DAY_OF_MONTH) - 1;


        // Each unit is appended with a trailing space, so without the ago word the result ends in
        // a space.
        StringBuffer renderDate = new StringBuffer();

        if (year == 0 && month == 0 && day == 0) {
            renderDate.append(res.getString(R.string.today));
        } else {
            if (year > 0) {
                renderDate.append(year);
                renderDate.append(" ");
                String yearword;
                // Count 1 takes the singular word, 2 to 4 the few form, 5 and above the many form;
                // years and months use the raw count with no modulo.
                if (year == 1) {
                    yearword = res.getString(R.string.year);
                } else if (year < 5) {
                    yearword = res.getString(R.string.years);
                } else {
                    yearword = res.getString(R.string.years_many);
                }
                renderDate.append(yearword);
                renderDate.append(" ");
            }

            if (month > 0) {
                renderDate.append(month);
                renderDate.append(" ");
                String monthword;
                if (month == 1) {
                    monthword = res.getString(R.string.month);
                } else if (month < 5) {
                    monthword = res.getString(R.string.months);
                } else {
                    monthword = res.getString(R.string.months_many);
                }
                renderDate.append(monthword);
                renderDate.append(" ");
            }

            // Days are left out once at least a full year has passed.
            if (day > 0 && year == 0) {

                // the plural form is chosen by the day count modulo 20
                int remainder = day % 20;
                // Day runs 0 to 30 here, so only day 20 hits this branch and takes the many form;
                // day 21 gives remainder 1 and the singular word, day 23 gives 3 and the few form.
                if (remainder == 0) {
                    remainder = day;
                }

                renderDate.append(day);
                renderDate.append(" ");
                String dayword;
                if (remainder == 1) {
                    dayword = res.getString(R.string.day);
                } else if (remainder < 5) {
                    dayword = res.getString(R.string.days);
                } else {
                    dayword = res.getString(R.string.days_many);
                }
                renderDate.append(dayword);
                renderDate.append(" ");
            }

            if (ago) {
                renderDate.append(res.getString(R.string.ago));
            }
        }

        return renderDate.toString();

    }
}
