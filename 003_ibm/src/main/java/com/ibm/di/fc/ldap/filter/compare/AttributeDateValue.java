package com.ibm.di.fc.ldap.filter.compare;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date holding a GeneralizedTime value at minute precision. toString, equals and hashCode use the
 * GMT minute string, so seconds and milliseconds are ignored.
 */
public class AttributeDateValue extends java.util.Date
{
    private static final long serialVersionUID = 6355453879584788235L;

    /**
     * Constructor.
	 * Creates a date from another date.
	 *
	 * @param d
	 *            The original date.
	 */
    public AttributeDateValue(Date d) {
		super(d.getTime());
	}
    
    public AttributeDateValue(long timeFromEpoc) {
		super(timeFromEpoc);
	}

    /**
     * Constructor
     *
     * @param timestr a generalizedTime string following RFC2251 guidelines
     * in the form YYYYMMDDhhmm.
     * Cannot be null, cannot be shorter than 12 chars.
     */
    public AttributeDateValue(String timestr)
    {	
		// Needs at least 12 characters, YYYYMMDDhhmm. Anything after that, such as seconds or a
		// trailing Z, is ignored. Non-digits throw NumberFormatException.
		if (timestr == null || timestr.length() <= 11) {
			throw new IllegalArgumentException("Invalid generalized time string.");
        }        	        
        
        
        Calendar temp1;
        Calendar temp2;
        
        // Start with GMT to be a fast convention.
        temp1 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        temp2 = this.getZeroTimeCalendar();
        
        int tempDate = Integer.parseInt(timestr.substring(0, 4));
        // Years before 1970 become 1970, the year of the epoch calendar. For example,
        // "196512311200" is read with year 1970.
        if (tempDate > 1969) {
            temp1.set(Calendar.YEAR, tempDate);
        }
        else {
            temp1.set(Calendar.YEAR, temp2.get(Calendar.YEAR));
        }
        
        tempDate = Integer.parseInt(timestr.substring(4, 6));
        // Month 00 maps to January, and 01..12 become Calendar's 0..11. Larger months roll over in
        // the lenient calendar: 13 gives January of the next year.
        if (tempDate > 0) {
            temp1.set(Calendar.MONTH, tempDate - 1);
        }
        else {
            temp1.set(Calendar.MONTH, 0);
        }
        
        temp1.set(Calendar.DATE, Integer.parseInt(timestr.substring(6, 8)));
        temp1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timestr.substring(8, 10)));
        temp1.set(Calendar.MINUTE, Integer.parseInt(timestr.substring(10, 12)));
        // Seconds and milliseconds are always zero for string-built values.
        temp1.set(Calendar.SECOND, 0);
        temp1.set(Calendar.MILLISECOND, 0);
        
        this.setTime(temp1.getTime().getTime());		
    }

    /**
     * Constructor.
	 * Creates a date from components. The default time zone is used.
	 *
	 * @param year
	 *            year number
	 * @param month
	 *            month number
	 * @param day
	 *            day of month
	 * @param hour
	 *            hour, use 0 for midnight
	 * @param minute
	 *            minute
	 * @param second
	 *            second
	 */
    
    public AttributeDateValue(int year, int month, int day, int hour, int minute, int second)
	{
        // Uses the default time zone, while the string constructor and all getters use GMT. The
        // printed hour can therefore differ from the hour passed in, and seconds kept here do not
        // show in toString.
        Calendar cal = Calendar.getInstance();
        Calendar temp = this.getZeroTimeCalendar();
        
        if (year > 1969) {
            cal.set(Calendar.YEAR, year);
        }
        else {
            cal.set(Calendar.YEAR, temp.get(Calendar.YEAR));
        }
        
        if (month > 0) {
            cal.set(Calendar.MONTH, month - 1);
        }
        else {
            cal.set(Calendar.MONTH, 0);
        }
        
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, 0);
        this.setTime(cal.getTime().getTime());
	}

    /**
     * Instances are equal when their GMT minute strings match. For example, 12:30:10 and 12:30:50
     * on the same day are equal even though compareTo differs.
     */
    public boolean equals(Object o) {
		boolean result;
		if (o instanceof AttributeDateValue) {
			result = (this.toString().equals(((AttributeDateValue)o).toString()));
		}
		else {
			result = false;
		}
		return result;
	}
    
    public int hashCode() {
		return (this.toString().hashCode());
	}
    
    /**
     * Returns the string in GeneralizedTime format.<br>
     * 
     * @return The GeneralizedTime string, in form YYYYMMDDhhmmZ
     */
    public String toString()
	{
        // Month index 2, day 5 and 14:07 GMT give "03", "05" and "1407". The +1 turns the 0-based
        // month into the 1-based form.
        return this.getYYYY()
        		+ this.make2Digit(Integer.toString(this.getMonthNumber() + 1))
        		+ this.make2Digit(this.getDD())
        		+ this.make2Digit(this.gethh())
        		+ this.make2Digit(this.getmm()) + 'Z';
    }

    /**
     * Returns the start of time for Calendar class, ie. 1970.01.01 00:00:00 GMT
     */
    private Calendar getZeroTimeCalendar()
    {
    	Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    	c.setTime(new Date(0));
    	return c;
    }
    
    private String make2Digit(String str)
    {
    	String rtn = str.trim();
    	// Pads only one-character strings. The length check uses the untrimmed string.
    	if (str.length() < 2) {
    		rtn = '0' + rtn;
    	}
    	return rtn;
    }
    
    private int getHourNumber()
	{
		// All component getters read the time in GMT, whatever the default zone is.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(this);
		return cal.get(Calendar.HOUR_OF_DAY);
	}
    
    private int getMinuteNumber()
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(this);
		return cal.get(Calendar.MINUTE);
	}

	private int getMonthNumber()
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(this);
		return cal.get(Calendar.MONTH);
	}

	/**
	 * Returns day of month.
	 */
	private int getDayNumber()
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(this);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	private int getYearNumber()
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(this);
		return cal.get(Calendar.YEAR);
	}
	
	/**
	 * Returns a String of the month, always gives 2 digit.
	 * The month number is 0 based
	 */
	public String getMM()
	{
		// Unlike toString, this returns the 0-based month, so March gives "02".
		String rtn = Integer.toString(this.getMonthNumber());
		if(rtn.length() == 1) rtn = '0' + rtn;
		return rtn.trim();
	}
	
	/**
	 * Returns a String of the day, always gives 2 digit.
	 */
	public String getDD()
	{
		String rtn = Integer.toString(this.getDayNumber());
		if (rtn.length() == 1) rtn = '0' + rtn;
		return rtn;
	}

	/**
	 * Returns a String of the last 2 digits of the year.
	 */
	public String getYY()
	{
		String rtn = Integer.toString(this.getYearNumber());
		// 2010 gives "10". Years of two characters or fewer are returned as they are.
		if(rtn.length() > 2) rtn = rtn.substring(2, 4);
		return rtn.trim();
	}

	/**
	 * Returns a String of the full 4 digits year.
	 */
	public String getYYYY()
	{
		String rtn = Integer.toString(this.getYearNumber());
		return rtn.trim();
	}
	
	/**
	 * Returns a String of the hour in 2 digits,
	 * unlike Calendar/GregorianCalendar class where the hour returned can be 1 or 2 digits.
	 */
	public String gethh()
	{
		String rtn = Integer.toString(this.getHourNumber());
		if(rtn.length() == 1) rtn = '0' + rtn;
		return rtn.trim();
	}
	
	/**
	 * Returns a String of the minute, always gives 2 digit.
	 */
	public String getmm()
	{
		String rtn = Integer.toString(this.getMinuteNumber());
		if(rtn.length() == 1) rtn = '0' + rtn;
		return rtn.trim();
	}

}
//End of class AttributeDateValue
