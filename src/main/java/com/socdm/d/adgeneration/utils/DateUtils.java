package com.socdm.d.adgeneration.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

  /**
   * Cookie expires date. ex. Thu, 01 Jan 2026 00:00:00 GMT
   */
  private static SimpleDateFormat cookieDateFormat() {
    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    return format;
  }

  /**
   * Get the date the given number of days from now.
   */
  public static Date addDates(int days) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DATE, days);
    return calendar.getTime();
  }

  /**
   * Format a date for the expires attribute of a cookie.
   */
  public static String formatDate(Date date) {
    return cookieDateFormat().format(date);
  }

  /**
   * True when the date written by formatDate is before now, or when there is no date to read.
   */
  public static boolean isPast(String date) {
    if (date == null || date.length() == 0) {
      return true;
    }
    try {
      return cookieDateFormat().parse(date).before(new Date());
    } catch (ParseException e) {
      return true;
    }
  }

}
