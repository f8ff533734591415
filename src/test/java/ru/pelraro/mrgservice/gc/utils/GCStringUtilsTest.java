/*
 * Checks the Russian wording that formatRegisterTime gives for a registration a whole number of
 * days back, with and without the "назад" suffix. Exact strings are compared, so the trailing
 * space left when ago is false is part of the expected text.
 */
package ru.pelraro.mrgservice.gc.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.mrgservice.MRGS;

@RunWith(RobolectricTestRunner.class)
public class GCStringUtilsTest {
    private static final int DAY = 86400;

    /**
     * Registered that many days ago, an hour less, so a second ticking by changes nothing.
     */
    private static String registered(int days, boolean ago) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // MRGS.timeUnix() is taken as seconds to match DAY; for 3 days this is now - 259200 -
        // 3600.
        return GCStringUtils.formatRegisterTime(MRGS.timeUnix() - days * DAY - 3600, ago, res);
    }

    @Test
    public void underADayIsToday() {
        assertEquals("сегодня", registered(0, true));
    }

    @Test
    public void daysTakeTheirWordForm() {
        assertEquals("1 день назад", registered(1, true));
        assertEquals("3 дня ", registered(3, false));
        assertEquals("11 дней ", registered(11, false));
        // 21 takes the singular form like 1, while 11 takes the plural like the other teens.
        assertEquals("21 день ", registered(21, false));
    }

    @Test
    public void yearsAndMonthsLeaveTheDaysOut() {
        assertEquals("1 год 1 месяц назад", registered(400, true));
        assertEquals("2 года 6 месяцев ", registered(2 * 365 + 185, false));
        assertEquals("5 лет 2 месяца ", registered(5 * 365 + 1 + 62, false));
    }
}
