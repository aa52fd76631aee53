/*
 * Helpers shared by the screen tests. They open the app's database, save friends whose birthdays
 * sit a given number of days from today, start an activity or follow the one another activity
 * launched, run pending main-looper work, and read the text of a view or of a list row.
 */
package feng.birthdayreminder.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import feng.birthdayreminder.bean.Friend;
import feng.birthdayreminder.service.FriendService;

import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: friends saved relative to today, and the screens the app starts. */
final class Screens {
	/**
	 * A new service opens the fridb database at version 1 on each call. Tests expect it empty at
	 * the start of each test, with a count of 0.
	 */
	static FriendService service() {
		return new FriendService(RuntimeEnvironment.getApplication(), "fridb", null, 1);
	}

	/** Saves a friend born 30 years before the day that lies daysFromToday ahead. */
	static Friend save(String name, int daysFromToday) {
		// The birthday is the date daysFromToday ahead, 30 years back. With daysFromToday = 1 it
		// is tomorrow's month and day, so the list reads "Turn 30 tomorrow". Calendar.MONTH counts
		// from 0, hence the + 1.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromToday);
		Friend friend = new Friend(0, name, "" + (day.get(Calendar.YEAR) - 30), "" + (day.get(Calendar.MONTH) + 1),
				"" + day.get(Calendar.DATE), "0912345678", "tea");
		service().save(friend);
		return friend;
	}

	static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, and idle() then
		// runs the work it posted so its lists are filled.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		return controller;
	}

	/** Starts the screen that from last asked for, with the intent it gave. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
		// Takes the next intent the activity started. A different target throws and names the
		// component actually started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		return start(screen, intent);
	}

	static void idle() {
		// Runs the tasks queued on the main looper, such as dialog button handlers, which tests
		// need before checking their effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String cell(ListView list, int row, int id) {
		// getChildAt counts only the rows the ListView has laid out.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}
}
