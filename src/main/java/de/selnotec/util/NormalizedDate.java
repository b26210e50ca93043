package de.selnotec.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * This is an utility class that represents just a normalized
 * date information. No time information these can be stored.
 */
public final class NormalizedDate implements Externalizable, Comparable {

  /**
   * Helper comparator implementation, that is able to compare Objects on basis
   * of a NormalizedDate comparison.
   */
  public static class NormalizedDateComparator implements Comparator {

    /**
     * Default constructor
     */
    public NormalizedDateComparator() { /* EMPTY */}

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
      // Objects that are not NormalizedDate instances compare as equal, returning 0, instead of
      // throwing.
      try {
        return ((NormalizedDate) o1).compareTo((NormalizedDate) o2);
      } catch (ClassCastException cce) {
        return 0;
      }
    }
  }

  /** This is the time zone to be used in all times */
  private static final TimeZone tz = TimeZone.getTimeZone("Greenwich");

  /** The year part of this date */
  private int year;
  
  /** The month part of this date */
  private int month;
  
  /** The day pard of this date */
  private int day;
  
  /** This is a calculated hashcode, because there are meny queries against it */
  private int hashcode;
  
  /** Construct a clean instance */
  public NormalizedDate() { /* EMPTY */
  }

  /**
   * Construct an instance with some given elements
   * 
   * @param year year
   * @param month month
   * @param day day
   */
  private NormalizedDate(int year, int month, int day) {
    // The fields must all be set before generateHashcode, because the hash is derived from them.
    this.year = year;
    this.month = month;
    this.day = day;
    generateHashcode();
  }  
  
  /**
   * Returns a date out of this object.
   * 
   * @return Date
   */
  public Date getDate() {
    Calendar cal = getCalendar();
    return cal.getTime();
  }

  /**
   * Returns a calendar representing this object.
   * 
   * @return Calendar
   */
  public Calendar getCalendar() {
    // All calendar work runs in the zone tz. It has no daylight-saving shifts, so every day is
    // exactly 86,400,000 ms, which the day and week distances rely on.
    Calendar cal = Calendar.getInstance(tz);
    // clear() resets the time fields to midnight. Without it the current time of day would leak
    // into getDate, the hash and the distances.
    cal.clear();
    // Month is zero-based, as in Calendar.MONTH. The calendar is lenient, so a day of 32 in month
    // 0 becomes day 1 of month 1 here, while the fields keep the raw values.
    cal.set(this.year, this.month, this.day);

    return cal;
  }

  /**
   * Returns a new instance representing the current date.
   * 
   * @return NormalizedDate
   */
  public static NormalizedDate getInstance() {
    return getInstance(new Date());
  }

  /**
   * Returns a new instance representing the given Date object. This
   * method is using the default timezone.<br>
   * If you want to use a different timezone you have to use the 
   * alternative method 
   * {@link #getInstance(java.util.Date, java.util.TimeZone)}.
   * @param date date
   * @return NormalizedDate object or <code>null</code> if the parameter 
   * was <code>null</code> too.
   */
  public static NormalizedDate getInstance(Date date) {
    // The default zone decides which day an instant falls on. The same instant near midnight can
    // give different days on machines in different zones.
    return getInstance(date,TimeZone.getDefault());
  }
  
  /**
   * Returns a new independend instance representing the given 
   * <code>NormalizedDate</code>.<br>
   * This method can be used if you need a save date when operating
   * directly on incrementDay() and decrementDay() methods.<br>
   * In this case the recomended usage of this method will look like this:
   * <pre>
   *  NormalizedDate nd = NormalizedDate.getInstance();
   *  int dayofmonth = (int)nd.getCopy().getCalendar().get(Calendar.DAY_OF_MONTH);
   *  
   *  nd.incrementDays(1);
   * </pre>
   * But you have to keep in mind, that the incrementDays()-method and all other
   * operation methods of a NormalizedDate object will always create new objects!
   * That means if you have to ensure that you keep the original pointer
   * to the nd variable!
   * @param date the given NormalizedDate to return an independed instance
   * for
   */
  public static NormalizedDate getInstance(NormalizedDate date) {
	  // A null date throws NullPointerException.
	  return new NormalizedDate(date.getYear(), date.getMonth(), date.getDay());
  }
  
  /**
   * Returns a new instance representing the given Date object. The timezone
   * that should be used is the parameter.<br>
   * The timezone determines on which day the given point in time falls.
   * @param date date
   * @param timezone the used timezone
   * @return NormalizedDate object or <code>null</code> if one of the parameters 
   * was <code>null</code>.
   */
  public static NormalizedDate getInstance(Date date, TimeZone timezone) {
    if (date == null || timezone == null) return null;
    
    Calendar cal = Calendar.getInstance(timezone);
    cal.setTime(date);
    return getInstance(cal);
  }

  /**
   * Returns a new instance of this class using the given Calendar information.
   * 
   * @param cal calendar information
   * @return NormalizedDate
   */
  public static NormalizedDate getInstance(Calendar cal) {
    // Only year, month and day of month are taken. The time of day and the zone of cal are
    // dropped.
    return new NormalizedDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
  }

  /**
   * Returns a new instance of this class constructed from a string in the form
   * yyyy-MM-dd.
   * 
   * @param s the date as string
   * @return NormalizedDate
   */
  public static NormalizedDate getInstance(String s) {
    String year = "";
    String month = "";
    String day = "";

    // Format yyyy-MM-dd with a one-based month, so a month part of 3 is stored as 2. Fewer than
    // three parts makes Integer.parseInt throw NumberFormatException, and extra parts are ignored.
    StringTokenizer st = new StringTokenizer(s, "-");
    if (st.hasMoreTokens()) {
      year = st.nextToken();
      if (st.hasMoreTokens()) {
        month = st.nextToken();
        if (st.hasMoreTokens()) {
          day = st.nextToken();
        }
      }
    }

    return new NormalizedDate(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
  }

  /**
   * Method getInstance.
   * 
   * @param year the year part
   * @param month the month part
   * @param day the day par
   * @return NormalizedDate
   */
  public static NormalizedDate getInstance(int year, int month, int day) {
    return new NormalizedDate(year, month, day);
  }

  /**
   * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // The write order is year, month, day, and readExternal must read in the same order. The hash
    // is not written.
    out.writeInt(year);
    out.writeInt(month);
    out.writeInt(day);
  }

  /**
   * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    this.year = in.readInt();
    this.month = in.readInt();
    this.day = in.readInt();
    // The hash is not serialized, so it must be rebuilt here. This also gives instances made by
    // the public no-argument constructor, which Externalizable requires, their hash.
    generateHashcode();
  }

  /** Returns the year part from this date */
  public int getYear() {
    return year;
  }

  /** Returns the month part from this date */
  public int getMonth() {
    return month;
  }

  /** Returns the day part from this date */
  public int getDay() {
    return day;
  }

  /** Board line method. Just for readability in UI code. */
  public boolean isFollowingDayOf(NormalizedDate date) {
    if (date == null) return false;
    
    // True only when this date is exactly one calendar day after date.
    NormalizedDate newdate = decrementDays(1);
    if (newdate.compareTo(date) == 0)
      return true;
      
    return false;
  }
  
  /**
   * Returns a new NormalizedDate instance incremented by the 
   * given amount
   * @param amount amount to increment
   * @return nd IMMUTABLE
   */
  public NormalizedDate incrementDays(int amount) {
    return this.changeDays(amount);
  }

  /**
   * Returns a new NormalizedDate instance decremented by the
   * given amount
   * @param amount amount to decrement
   * @return nd IMMUTABLE
   */
  public NormalizedDate decrementDays(int amount) {
    // A negative amount moves the other way, so decrementDays(-2) equals incrementDays(2).
    return this.changeDays((0-amount));
  }

  /**
   * Returns a new NormalizedDate instance incremented by the 
   * given amount
   * @param amount amount to increment
   * @return nd IMMUTABLE
   */
  public NormalizedDate incrementMonth(int amount) {
    return this.changeMonth(amount);
  }

  /**
   * Returns a new NormalizedDate instance decremented by the 
   * given amount
   * @param amount amount to decrement
   * @return nd IMMUTABLE
   */
  public NormalizedDate decrementMonth(int amount) {
    return this.changeMonth((0-amount));
  }

  /**
   * Returns a new NormalizedDate instance incremented by the 
   * given amount
   * @param amount amount to increment
   * @return nd IMMUTABLE
   */
  public NormalizedDate incrementYear(int amount) {
    return this.changeYear(amount);
  }

  /**
   * Returns a new NormalizedDate instance decremented by the 
   * given amount
   * @param amount amount to decrement
   * @return nd IMMUTABLE
   */
  public NormalizedDate decrementYear(int amount) {
    return this.changeYear(0-amount);
  }

  /**
   * Returns a copy of this object, changed by the 
   * given amount
   * @param days days to change
   * @return result IMMUTABLE
   */
  private NormalizedDate changeDays(int days) {
    Calendar cal = getCalendar();
    // Calendar.add carries over into month and year, so one day after the last day of month 11 is
    // day 1 of month 0 in the next year.
    cal.add(Calendar.DAY_OF_YEAR, days);
	  return getInstance(cal);	
  }

  /**
   * Returns a copy of this object, changed by the 
   * given amount
   * @param month months to change
   * @return result IMMUTABLE
   */
  private NormalizedDate changeMonth(int month) {
    Calendar cal = getCalendar();
    // Calendar.add clamps the day to the target month, so day 31 of month 0 plus one month gives
    // the last day of month 1.
    cal.add(Calendar.MONTH, month);
	  return getInstance(cal);
  }

  /**
   * Returns a copy of this object, changed by the 
   * given amount
   * @param year year to change
   * @return result IMMUTABLE
   */
  private NormalizedDate changeYear(int year) {
    Calendar cal = getCalendar();
    // Day 29 of month 1 plus one year gives day 28 of month 1 when the target year is not a leap
    // year.
    cal.add(Calendar.YEAR, year);
	  return getInstance(cal);
  }  
  
  /**
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(Object o) {
    // An argument that is not a NormalizedDate throws ClassCastException.
    return this.compareTo((NormalizedDate)o);
  }  

  /**
   * Method compreTo.
   * 
   * @param date date to check
   * @return int -1 = less, 0 = equal, +1 = after.
   */
  public int compareTo(NormalizedDate date) {
    // A null argument returns -1, so a date sorts before null.
    if (date == null) return -1;
    
    int ret = 0;

    // year compare
    if (this.year < date.getYear()) {
      ret = -1;
    } else if (this.year > date.getYear()) {
      ret = 1;
    }

    // year seems to be equal, compare month
    else if (this.month < date.getMonth()) {
      ret = -1;
    } else if (this.month > date.getMonth()) {
      ret = 1;
    }

    // month seems to be equal, compare day
    else if (this.day < date.getDay()) {
      ret = -1;
    } else if (this.day > date.getDay()) {
      ret = 1;
    }

    return ret;
  }

  /**
   * Method equals.
   * 
   * @param o object
   * @return boolean
   */
  public boolean equals(Object o) {
    if (o == null || !(o instanceof NormalizedDate)) 
      return false;
    
    if (this.compareTo(o) == 0)
      return true;

    return false;
  }

  /**
   * This Method generates one hashcode based on the getDate()
   */
  private void generateHashcode() {
    hashcode = getDate().hashCode();
  }
  
  /**
   * Returns the precalculated hashcode.
   * @return int
   */
  public int hashCode() {
    return this.hashcode;
  }

  /**
   * Returns a copy of this object
   * @return copy
   */
  public NormalizedDate getCopy() {
    return getInstance(this);
  }
  
  /**
   * This is an toString() implementation, that will return the date as a 
   * string of the following format: yyyy-mm-dd
   * @return result as a string
   */
   public String toString() {
     return new StringBuffer().append(this.year).append("-").append(this.month+1).append("-").append(this.day).toString();
   }
   
   /**
    * Returns the distance months between two NormalizedDate objects.
    * If this method gets <code>null</code> passed it will return -1.
    * If the parameters are equal a 0 will be returned.
    * @param date date to check
    * @return distance
    */
  public int getDistanceInMonths(NormalizedDate date) {
    if (date == null) return -1;
        
    Calendar smallCalendar;
    Calendar bigCalendar;
    
    // The switch relies on compareTo returning exactly -1, 0 or 1.
    switch (this.compareTo(date)) {
      case -1:
        smallCalendar = this.getCalendar();
        bigCalendar = date.getCalendar();
        break;

      case 1:
        smallCalendar = date.getCalendar();
        bigCalendar = this.getCalendar();
        break;

      default:
        return 0;
    }

    // calculate time
    int distance = ((bigCalendar.get(Calendar.YEAR) - smallCalendar.get(Calendar.YEAR))) * 12;
    // Whole months between the two dates. A later day of month in the bigger date counts as one
    // more month. Day 10 of month 0 to day 15 of month 2 gives 2 + 1 = 3; day 15 of month 0 to day
    // 10 of month 2 gives 2.
    distance += bigCalendar.get(Calendar.MONTH);
    distance -= smallCalendar.get(Calendar.MONTH);
  
    if (bigCalendar.get(Calendar.DAY_OF_MONTH) > smallCalendar.get(Calendar.DAY_OF_MONTH))
      distance++;

    return distance;
  }  
  
  /**
   * Returns the distance weeks between two NormalizedDate objects.
   * If this method gets <code>null</code> passed it will return -1.
   * If the parameters are equal a 0 will be returned.
   * @param date date to check
   * @return distance
   */
  public long getDistanceInWeeks(NormalizedDate date) {
    if (date == null) return -1;

    // Integer division truncates, so 13 days apart gives 1 week.
    return getDistanceInMilliSeconds(date)/1000/60/60/24/7;
  }

  /**
   * Returns the distance days between two NormalizedDate objects.
   * If this method gets <code>null</code> passed it will return -1.
   * If the parameters are equal a 0 will be returned.
   * @param date date to check
   * @return distance
   */
  public long getDistanceInDays(NormalizedDate date) {
    if (date == null) return -1;
  
    return getDistanceInMilliSeconds(date)/1000/60/60/24;
   }
   
  /**
   * Returns the distance miliseconds between two NormalizedDate objects.
   * If the parameters are equal a 0 will be returned.
   * @param date date to check
   * @return distance
   */
  public long getDistanceInMilliSeconds(NormalizedDate date) {
    Calendar cal,cal2;
    
    // The earlier date is always subtracted from the later one, so the result is never negative
    // and does not show which date comes first.
    if (this.compareTo(date) < 0) cal = this.getCalendar(); 
    else cal = date.getCalendar();

    if (this.compareTo(date) < 0) cal2 = date.getCalendar(); 
    else cal2 = this.getCalendar();
        
    return cal2.getTime().getTime() - cal.getTime().getTime();  
  }
  
  /**
   * Returns <code>true</code> if this is the first day of the month.
   * (d.h. day gets 1).
   * @return isFirstDayOfMonth
   */
  public boolean isFirstDayOfMonth() {
    Calendar cal = this.getCalendar();
    if (cal.get(Calendar.DAY_OF_MONTH) == 1)
      return true;
    
    return false;
  }

  /**
   * Returns <code>true</code> if this is the last day of the month.
   * @return isLastDayOfMonth
   */  
  public boolean isLastDayOfMonth() {
    // This is the last day when the following day's day of month does not exceed today's, that is,
    // when it wraps to 1.
    if (this.incrementDays(1).getCalendar().get(Calendar.DAY_OF_MONTH) <= this.getCalendar().get(Calendar.DAY_OF_MONTH))
      return true;
    
    return false;   
  }
 
  /**
   * Sets a new day in this object.
   * <b>ATTENTION</b> this Method works only with valid datetime values!
   * It is needed in some special algorithm cases like end of month
   * handling!
   * @param day day to set
   */
  public void setDay(int day) {
    // Unlike the change methods, the setters modify this instance without validating the value.
    // Because the hash changes, an instance must not be changed this way while it is a key in a
    // hash-based collection.
    this.day = day;
    generateHashcode();
  }

  /**
   * Sets a new month in this object.
   * <b>ATTENTION</b> this Method works only with valid datetime values!
   * It is needed in some special algorithm cases like end of month
   * handling!
   * @param month month to set
   */
  public void setMonth(int month) {
    this.month = month;
    generateHashcode();
  }

  /**
   * Sets a new year in this object.
   * <b>ATTENTION</b> this Method works only with valid datetime values!
   * It is needed in some special algorithm cases like end of month
   * handling!
   * @param year year to set
   */
  public void setYear(int year) {
    this.year = year;
    generateHashcode();
  }
   
}
