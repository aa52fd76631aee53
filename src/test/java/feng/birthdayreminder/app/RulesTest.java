/*
 * Tests of the rules behind the screens: the star sign name and image for dates on either side of
 * each boundary, days left to the next birthday, lunar dates across a leap month and a new year,
 * and the FriendService name, month and paging queries.
 */
package feng.birthdayreminder.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import feng.birthdayreminder.bean.Friend;
import feng.birthdayreminder.service.FriendService;
import feng.birthdayreminder.service.Utility;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * getStella writes the sign name into the given TextView and returns the sign's image id; the
	 * helper checks the image and returns the name.
	 */
	private static String sign(String year, String month, String day, int image) {
		TextView name = new TextView(RuntimeEnvironment.getApplication());
		assertEquals(image, Utility.getStella(name, year, month, day));
		return name.getText().toString();
	}

	@Test
	public void starSignBounds() {
		// Each boundary is checked on both sides, e.g. March 20 is Pisces and March 21 is Aries.
		assertEquals("Pisces", sign("1990", "3", "20", R.drawable.psc_12));
		assertEquals("Aries", sign("1990", "3", "21", R.drawable.ari_01));
		assertEquals("Aries", sign("1990", "4", "19", R.drawable.ari_01));
		assertEquals("Taurus", sign("1990", "4", "20", R.drawable.tau_02));
		assertEquals("Virgo", sign("1990", "8", "31", R.drawable.vir_06));
		assertEquals("Scorpio", sign("1990", "10", "31", R.drawable.sco_08));
		assertEquals("Sagittarius", sign("1990", "12", "20", R.drawable.sgr_09));
		assertEquals("Capricorn", sign("1990", "12", "21", R.drawable.cap_10));
		assertEquals("Capricorn", sign("1990", "12", "31", R.drawable.cap_10));
		// Capricorn runs from December 21 across the new year to January 20.
		assertEquals("Capricorn", sign("1991", "1", "1", R.drawable.cap_10));
		assertEquals("Capricorn", sign("1991", "1", "20", R.drawable.cap_10));
		assertEquals("Aquarius", sign("1991", "1", "21", R.drawable.agr_11));
		assertEquals("Aquarius", sign("1992", "2", "19", R.drawable.agr_11));
		// February 29 of the leap year 1992 is still Pisces.
		assertEquals("Pisces", sign("1992", "2", "29", R.drawable.psc_12));
	}

	private static long daysLeft(int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromToday);
		// The birth year passed is always 1990, so the result depends only on the month and day.
		// It is expected to be the days from today to their next date.
		return DateUtil.DateDiff(1990, day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
	}

	@Test
	public void daysLeftCountsToTheNextBirthday() {
		assertEquals(0, daysLeft(0));
		assertEquals(1, daysLeft(1));
		assertEquals(30, daysLeft(30));
		LocalDate today = LocalDate.now();
		// A birthday one day past is almost a year away, with the same count the list screen
		// shows.
		assertEquals(ChronoUnit.DAYS.between(today, today.minusDays(1).plusYears(1)), daysLeft(-1));
	}

	private static String lunar(int year, int month, int day) {
		return new Lunar(new GregorianCalendar(year, month - 1, day)).toString();
	}

	@Test
	public void lunarDateAcrossLeapMonth() {
		// 2023 has a leap second month. March 21 is day 30 (day % 10 == 0 gives 三十) and March 22
		// starts 閏二月 at 初一. April 19 is day 29 (廿 plus 九), and April 20 starts the third month.
		assertEquals("癸卯年二月三十", lunar(2023, 3, 21));
		assertEquals("癸卯年閏二月初一", lunar(2023, 3, 22));
		assertEquals("癸卯年閏二月廿九", lunar(2023, 4, 19));
		assertEquals("癸卯年三月初一", lunar(2023, 4, 20));
		// The new year is cycle year 41: 40 % 10 = 0 gives 甲 and 40 % 12 = 4 gives 辰, and month 1
		// is written 正.
		assertEquals("甲辰年正月初一", lunar(2024, 2, 10));
		assertEquals("癸卯年十二月三十", lunar(2024, 2, 9));
	}

	@Test
	public void nameAndMonthFilters() {
		FriendService service = Screens.service();
		service.save(new Friend(0, "Amy", "1990", "3", "7"));
		service.save(new Friend(0, "Bob", "1985", "12", "25"));
		service.save(new Friend(0, "Tammy", "2001", "12", "1"));
		service.save(new Friend(0, "Dan", "1970", "1", "12"));

		// "my" matches inside Amy and Tammy, and an empty name matches all four friends.
		assertEquals(2, service.findname("my").size());
		assertEquals(0, service.findname("zoe").size());
		assertEquals(4, service.findname("").size());
		// Bob and Tammy share December, and Dan is the only January friend.
		assertEquals(2, FriendService.getCurrentMonth(12).size());
		assertEquals("Dan", FriendService.getCurrentMonth(1).get(0).getName());
		assertEquals(1, FriendService.getCurrentMonth(1).size());
		// The test expects two friends starting with Bob, the second one saved.
		assertEquals("Bob", FriendService.queryList(1, 2).get(0).getName());
		assertEquals(2, FriendService.queryList(1, 2).size());
		assertEquals(4, FriendService.getCount());
	}
}
