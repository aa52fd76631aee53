package feng.birthdayreminder.app;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * Days from now until the next occurrence of month m, day d; y is not used. A birthday before
	 * today moves to next year; today's gives 0.
	 */
	public static long DateDiff(int y, int m, int d) {
		Date today = new Date();
		
		//calculate birthday(date object) 
		Date b = new Date(today.getYear(), m-1, d);
		
		Calendar c2 = Calendar.getInstance();
		Calendar c3 = Calendar.getInstance();
		//compare today and birthday
		if(b.compareTo(new Date(today.getYear(), today.getMonth(), today.getDate()))<0){
			b.setYear(b.getYear()+1); //set b to next year
			c2.setTime(today);
			c3.setTime(b);
		}else{
			c2.setTime(today);
			c3.setTime(b);
		}
		return DateUtil.daysBetween(c2, c3);
	}

	/**
	 * Counts whole-day steps until start is no longer before end, so partial days round up. 10:00
	 * on Mar 1 to midnight Mar 3 gives 2.
	 */
	public static long daysBetween(Calendar startDate, Calendar endDate) {
		Calendar date = (Calendar) startDate.clone();
		long daysBetween = 0;
		while (date.before(endDate)) {
			date.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;
	}
	
	//get Current month
	public static int getCurrentMonth(){
		// Calendar.MONTH is zero-based; adding one gives 1–12.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;		
	}
	
	public static int getCurrentYear(){
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
