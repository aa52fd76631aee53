/*
 * Tests for the main list screen: the days-left wording for today, tomorrow and yesterday, the
 * lunar line under the Taiwan locale, the confirmation before leaving on back, and the options
 * menu items for the manual, about box, store link and exit.
 */
package feng.birthdayreminder.app;

import static feng.birthdayreminder.app.Screens.cell;
import static feng.birthdayreminder.app.Screens.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import feng.birthdayreminder.bean.Friend;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
	private BirthdayReminderMainActivity start() {
		return Screens.start(BirthdayReminderMainActivity.class, new Intent()).get();
	}

	@Test
	public void rowsShowDaysLeftWithTodayAndTomorrow() {
		// Saved 30 years before today, tomorrow and yesterday; the test expects the rows in this
		// same order.
		save("Today", 0);
		save("Tomorrow", 1);
		save("Yesterday", -1);
		ListView list = start().findViewById(R.id.bd_listview);

		assertEquals("Turn 30 today", cell(list, 0, R.id.tv_dayremain));
		assertEquals("0", cell(list, 0, R.id.tv_day_remain));
		assertEquals("Turn 30 tomorrow", cell(list, 1, R.id.tv_dayremain));
		LocalDate now = LocalDate.now();
		// Yesterday's birthday comes around again one year after yesterday, and the age is 31
		// because the next one falls in the following year. With a 365-day year the gap is 364
		// days; java.time takes leap years into account.
		long days = ChronoUnit.DAYS.between(now, now.minusDays(1).plusYears(1));
		assertEquals("Turn 31 after " + days + " days", cell(list, 2, R.id.tv_dayremain));
		assertEquals("" + days, cell(list, 2, R.id.tv_day_remain));
		// Without the Taiwan locale the lunar line is hidden.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_lunar_bd).getVisibility());
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void taiwanRowShowsLunarDate() {
		Screens.service().save(new Friend(0, "Amy", "1990", "3", "7"));
		ListView list = start().findViewById(R.id.bd_listview);
		// Under zh-rTW the row prefixes 農曆 to the lunar text from Lunar.
		assertEquals("農曆庚午年二月十一", cell(list, 0, R.id.tv_lunar_bd));
	}

	@Test
	public void backAsksBeforeLeaving() {
		BirthdayReminderMainActivity activity = start();
		// After a full back press only the end_app_message dialog is shown; the screen does not
		// finish.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.end_app_message), shadowOf(ask).getMessage().toString());
		assertFalse(activity.isFinishing());
		// No must keep the list open, and only a later Yes finishes it.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(activity.isFinishing());
	}

	private static AlertDialog choose(BirthdayReminderMainActivity activity, int item) {
		// Runs a menu item as if it were chosen from the options menu, then returns the dialog it
		// showed, if any.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void optionsMenuShowsManualAboutProLinkAndExit() {
		BirthdayReminderMainActivity activity = start();
		AlertDialog manual = choose(activity, R.id.menu_manual);
		// The manual text is expected wrapped in a leading and trailing newline.
		assertEquals("\n" + activity.getString(R.string.description_message) + "\n", shadowOf(manual).getMessage().toString());
		assertEquals(activity.getString(R.string.description), shadowOf(manual).getTitle().toString());
		AlertDialog about = choose(activity, R.id.menu_about_us);
		assertEquals(activity.getString(R.string.dev_team), shadowOf(about).getMessage().toString());
		assertEquals(activity.getString(R.string.development_team), shadowOf(about).getTitle().toString());

		choose(activity, R.id.menu_link);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + activity.getString(R.string.apppro), market.getDataString());

		// Exit asks first, and Yes finishes the list.
		choose(activity, R.id.menu_exit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(activity.isFinishing());
	}
}
