/*
 * Robolectric tests that reach the add screen by tapping the add image on the list, then type a
 * name, pick a date in the date dialog, save, and come back to the list. The first test follows
 * the saved friend into both the list rows and FriendService. The second shows that a missing name
 * or a missing date raises an alert, keeps the screen open and stores no friend.
 */
package feng.birthdayreminder.app;

import static feng.birthdayreminder.app.Screens.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import feng.birthdayreminder.bean.Friend;
import feng.birthdayreminder.service.FriendService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddBirthdayTest {
	/**
	 * Kept in a field so the test can bring the same list back with restart().resume() once the
	 * add screen has finished.
	 */
	private ActivityController<BirthdayReminderMainActivity> list;

	private AddBirthdayActivity openAdd() {
		list = Screens.start(BirthdayReminderMainActivity.class, new Intent());
		list.get().findViewById(R.id.img_addbd).performClick();
		// Pausing and stopping the list, as Android does when another screen covers it, lets the
		// later restart replay the return to the list.
		list.pause().stop();
		return Screens.follow(list.get(), AddBirthdayActivity.class).get();
	}

	@Test
	public void savedBirthdayShowsOnTheList() {
		// Amy is saved first, so the new friend is expected in the second row and at index 1 of
		// getAll().
		Screens.save("Amy", 5);
		AddBirthdayActivity add = openAdd();
		((EditText) add.findViewById(R.id.et_name)).setText("Bob");
		add.findViewById(R.id.btn_choosedate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 11 is December and the field reads 1985/12/25.
		picker.updateDate(1985, 11, 25);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("1985/12/25", Screens.text(add, R.id.et_bday));
		// The date saved at the end is still 1985/12/25, so cancelling the reopened dialog must
		// leave the chosen date alone.
		add.findViewById(R.id.btn_choosedate).performClick();
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		((EditText) add.findViewById(R.id.et_cellphone)).setText("0911222333");
		((EditText) add.findViewById(R.id.et_hobby)).setText("chess");
		add.findViewById(R.id.btn_save_bday).performClick();
		assertTrue(add.isFinishing());

		list.restart().resume();
		Screens.idle();
		ListView rows = list.get().findViewById(R.id.bd_listview);
		assertEquals(2, rows.getChildCount());
		assertEquals("Bob", cell(rows, 1, R.id.tv_name));
		assertEquals("Birthday: 1985/12/25", cell(rows, 1, R.id.tv_bd));
		Friend bob = FriendService.getAll().get(1);
		assertEquals("0911222333", bob.getCellphone());
		assertEquals("chess", bob.getHobby());
		assertEquals("1985/12/25", bob.getFullBirthday());
	}

	@Test
	public void emptyNameOrDateShowsAlertAndSavesNothing() {
		AddBirthdayActivity add = openAdd();
		((EditText) add.findViewById(R.id.et_name)).setText("Bob");
		// Only the name is filled in, so saving is expected to show the add_save_message alert.
		add.findViewById(R.id.btn_save_bday).performClick();
		assertEquals(add.getString(R.string.add_save_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) add.findViewById(R.id.et_name)).setText("");
		((EditText) add.findViewById(R.id.et_bday)).setText("1985/12/25");
		// With a date but an empty name, the screen must neither finish nor store anything, so the
		// count stays 0.
		add.findViewById(R.id.btn_save_bday).performClick();
		assertFalse(add.isFinishing());
		assertEquals(0, FriendService.getCount());
	}
}
