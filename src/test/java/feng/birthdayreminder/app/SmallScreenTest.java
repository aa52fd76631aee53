/*
 * A layout test on a small phone screen. It opens the list, a card and the current-month screen,
 * and checks that each listed image button lies inside the window width and shows its whole image
 * inside its padding.
 */
package feng.birthdayreminder.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.widget.ImageButton;
import android.widget.ListView;

import feng.birthdayreminder.bean.Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A 320dp by 470dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class SmallScreenTest {
	/** Each button lies inside the window, and its whole image inside the button's padding. */
	private static void assertShownWhole(Activity screen, int... ids) {
		// Only horizontal overflow is checked, against the width of the window's decor view.
		int windowWidth = screen.getWindow().getDecorView().getWidth();
		for (int id : ids) {
			ImageButton button = screen.findViewById(id);
			String name = screen.getResources().getResourceEntryName(id);
			int[] at = new int[2];
			button.getLocationInWindow(at);
			assertTrue(name + " off the window", at[0] >= 0 && at[0] + button.getWidth() <= windowWidth);
			// The drawable's bounds are mapped through the button's image matrix. The result must
			// have width and must fit between 0 and the button width less its left and right
			// padding.
			RectF image = new RectF(button.getDrawable().getBounds());
			button.getImageMatrix().mapRect(image);
			assertTrue(name + " cuts its image", image.width() > 0 && image.left >= 0
					&& image.right <= button.getWidth() - button.getPaddingLeft() - button.getPaddingRight());
		}
	}

	@Test
	public void everyButtonShowsWholeOnAPhone() {
		Screens.service().save(new Friend(0, "Amy", "1990", "3", "7", "0911000111", "tea"));
		BirthdayReminderMainActivity list = Screens.start(BirthdayReminderMainActivity.class, new Intent()).get();
		assertShownWhole(list, R.id.img_addbd, R.id.img_currentmonth);

		ListView rows = list.findViewById(R.id.bd_listview);
		// Tapping Amy's row, at position 0 with row id 1, opens her card.
		rows.performItemClick(rows.getChildAt(0), 0, 1);
		assertShownWhole(Screens.follow(list, PersonalBirthdayActivity.class).get(),
				R.id.img_btn_call, R.id.img_btn_sms, R.id.img_btn_update, R.id.img_btn_delete);
		// The list is still reachable here, so its current-month button can be tapped after the
		// card was opened.
		list.findViewById(R.id.img_currentmonth).performClick();
		assertShownWhole(Screens.follow(list, CurrentMonthActivity.class).get(),
				R.id.imgbtn_flowershop, R.id.imgbtn_motel, R.id.imgbtn_dinner);
	}
}
