/*
 * Tests for the current-month screen opened from the list. The first checks that only friends born
 * in this month are listed, under the current year and month. The others check the map searches
 * that the cake shop, hotel and restaurant buttons start: without any location they search near a
 * default place and show a toast. With a last known GPS fix and a geocoder shadow, they search
 * near the address that shadow returns.
 */
package feng.birthdayreminder.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.widget.ListView;

import feng.birthdayreminder.bean.Friend;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CurrentMonthTest {
	/** A geocoder that finds one address for any place. */
	@Implements(Geocoder.class)
	public static class OneAddressGeocoder {
		/**
		 * Replaces Geocoder.getFromLocation, so an address is found without any network lookup.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.TAIWAN);
			// The whole-number latitude goes into the address, so latitude 25 gives "Xinyi Road
			// 25".
			address.setAddressLine(0, "Xinyi Road " + (int) latitude);
			return Collections.singletonList(address);
		}
	}

	private CurrentMonthActivity openMonth() {
		BirthdayReminderMainActivity list = Screens.start(BirthdayReminderMainActivity.class, new Intent()).get();
		list.findViewById(R.id.img_currentmonth).performClick();
		return Screens.follow(list, CurrentMonthActivity.class).get();
	}

	/**
	 * Taps a search button and returns the data URI of the view intent it started.
	 */
	private static String mapSearch(CurrentMonthActivity month, int button) {
		month.findViewById(button).performClick();
		Intent map = shadowOf(month).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		return map.getDataString();
	}

	@Test
	public void listsOnlyThisMonthsBirthdays() {
		int month = DateUtil.getCurrentMonth();
		// month % 12 + 1 is the next month, so 12 wraps to 1 and Amy never falls in the current
		// month.
		Screens.service().save(new Friend(0, "Amy", "1990", "" + (month % 12 + 1), "1"));
		Screens.service().save(new Friend(0, "Bob", "1985", "" + month, "1"));
		Screens.save("Cat", 0);
		CurrentMonthActivity screen = openMonth();

		assertEquals("" + DateUtil.getCurrentYear(), Screens.text(screen, R.id.tv_displayyear));
		assertEquals(" / " + month, Screens.text(screen, R.id.tv_displaymonth));
		ListView rows = screen.findViewById(R.id.current_month_listview);
		assertEquals(2, rows.getChildCount());
		assertEquals("Bob", Screens.cell(rows, 0, R.id.tv_name));
		assertEquals("Cat", Screens.cell(rows, 1, R.id.tv_name));
		// Cat's birthday is today, and this screen words that as "after 0 days", where the main
		// list says "today".
		assertEquals("Turn 30 after 0 days", Screens.cell(rows, 1, R.id.tv_dayremain));

		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutLocationMapsSearchNearDefaultPlace() {
		CurrentMonthActivity month = openMonth();
		String place = month.getString(R.string.current_location);
		// With no location the search uses the current_location string, and the first search shows
		// the current_address_null toast.
		assertEquals("geo:0,0?q=" + month.getString(R.string.current_cake_shop) + "+near+" + place,
				mapSearch(month, R.id.imgbtn_flowershop));
		assertEquals(month.getString(R.string.current_address_null), ShadowToast.getTextOfLatestToast());
		// Hotel and restaurant searches use plain English words, while the cake shop search takes
		// its word from a string resource.
		assertEquals("geo:0,0?q=hotel+near+" + place, mapSearch(month, R.id.imgbtn_motel));
		assertEquals("geo:0,0?q=restaurant+near+" + place, mapSearch(month, R.id.imgbtn_dinner));
	}

	@Test
	@Config(shadows = OneAddressGeocoder.class)
	public void lastKnownLocationGivesGeocodedAddress() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(25);
		here.setLongitude(121.5);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Every provider is disabled, so no new fix can arrive and the address has to come from
		// this last known location.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setProviderEnabled(provider, false);
		}
		CurrentMonthActivity month = openMonth();
		// The space in the geocoded address is URL-encoded as %20.
		assertEquals("geo:0,0?q=restaurant+near+Xinyi%20Road%2025", mapSearch(month, R.id.imgbtn_dinner));
		// No toast appears when an address was found.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
