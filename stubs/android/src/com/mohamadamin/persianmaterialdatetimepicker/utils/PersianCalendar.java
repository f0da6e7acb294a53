/*
 * Stand-in for com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar from
 * PersianMaterialDateTimePicker, which Maven Central does not serve. A GregorianCalendar that also
 * reads its date in the Persian (Solar Hijri, Jalali) calendar. Months are 0 (Farvardin) to 11
 * (Esfand), days start at 1. Leap years and the Gregorian day of Nowruz follow the arithmetic of
 * Kazimierz Borkowski's Jalali algorithm (years 1 to 3177).
 */
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {

    /** Persian years at which the leap-year pattern breaks. */
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /** Now, in the default time zone. */
    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        return toPersian()[0];
    }

    /** 0 to 11. */
    public int getPersianMonth() {
        return toPersian()[1];
    }

    public int getPersianDay() {
        return toPersian()[2];
    }

    /** Days in a Persian month (0 to 11): 31 for the first six, 30 for the next five, Esfand 29 or 30. */
    public static int getDaysInPersianMonth(int persianYear, int persianMonth) {
        if (persianMonth < 6) return 31;
        if (persianMonth < 11) return 30;
        return isPersianLeapYear(persianYear) ? 30 : 29;
    }

    private static boolean isPersianLeapYear(int persianYear) {
        return cycle(persianYear)[0] == 0;
    }

    private int[] toPersian() {
        int gy = get(YEAR);
        int persianYear = gy - 621;
        // Farvardin 1 of persianYear falls on March (cycle[1]) of gy.
        int nowruz = 31 + (isLeapYear(gy) ? 29 : 28) + cycle(persianYear)[1];
        int days = get(DAY_OF_YEAR) - nowruz;
        if (days < 0) {
            persianYear--;
            days += isPersianLeapYear(persianYear) ? 366 : 365;
        }
        if (days < 186) return new int[]{persianYear, days / 31, days % 31 + 1};
        days -= 186;
        return new int[]{persianYear, 6 + days / 30, days % 30 + 1};
    }

    /**
     * For a Persian year: {years since the last leap year (0 means this one is leap), the day of
     * March of the Gregorian year (persianYear + 621) on which it begins}.
     */
    private static int[] cycle(int persianYear) {
        int gy = persianYear + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (persianYear < jm) break;
            leapJ += jump / 33 * 8 + jump % 33 / 4;
            jp = jm;
        }
        int n = persianYear - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) leapJ++;
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) n = n - jump + (jump + 4) / 33 * 33;
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1) leap = 4;
        return new int[]{leap, march};
    }
}
