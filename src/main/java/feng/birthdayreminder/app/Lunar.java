package feng.birthdayreminder.app;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One day's date in the Chinese lunar calendar, e.g. 1990/3/7 is "庚午年二月十一". The platform's
 * ChineseCalendar does the calendar work.
 */
public class Lunar {
	/** Parses the dates the screens build, such as "1990年3月7日". */
	public static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
	private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
	private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	private final int cycleYear;
	private final int month;
	private final int day;
	private final boolean leapMonth;

	public Lunar(Calendar cal) {
		ChineseCalendar chinese = new ChineseCalendar(cal.getTime());
		cycleYear = chinese.get(ChineseCalendar.YEAR);
		month = chinese.get(ChineseCalendar.MONTH) + 1;
		day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	@Override
	public String toString() {
		// The year of the 60-year cycle (1 is 甲子) is named by its stem and branch.
		String year = "" + STEMS.charAt((cycleYear - 1) % 10) + BRANCHES.charAt((cycleYear - 1) % 12) + "年";
		String monthName = month == 1 ? "正" : month <= 10 ? NUMBERS[month - 1] : "十" + NUMBERS[month - 11];
		return year + (leapMonth ? "閏" : "") + monthName + "月" + dayName();
	}

	private String dayName() {
		if (day <= 10) {
			return "初" + NUMBERS[day - 1];
		}
		if (day % 10 == 0) {
			return NUMBERS[day / 10 - 1] + "十";
		}
		return (day < 20 ? "十" : day < 30 ? "廿" : "三十") + NUMBERS[day % 10 - 1];
	}
}
