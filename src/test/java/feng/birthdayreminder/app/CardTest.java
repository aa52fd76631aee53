/*
 * Tests for the card screen of one friend, opened by tapping Bob's row on the list. They check the
 * shown fields, and that the lunar row appears only under the Taiwan locale. They also cover the
 * dial and SMS intents, changing the date through the picker, rejecting date text that is not
 * year/month/day, asking before a delete, and closing on back. Each test saves Amy and Bob first,
 * so Bob is the second row and is looked up by id 2.
 */
package feng.birthdayreminder.app;

import static feng.birthdayreminder.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import feng.birthdayreminder.bean.Friend;
import feng.birthdayreminder.service.FriendService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
	/** Saves Amy and Bob, then taps Bob's row on the list. */
	private PersonalBirthdayActivity openBob() {
		// Id 0 is passed for both friends; the tests later expect Bob under id 2.
		Screens.service().save(new Friend(0, "Amy", "1990", "3", "7", "0911000111", "tea"));
		Screens.service().save(new Friend(0, "Bob", "1985", "12", "25", "0922333444", "chess"));
		BirthdayReminderMainActivity list = Screens.start(BirthdayReminderMainActivity.class, new Intent()).get();
		ListView rows = list.findViewById(R.id.bd_listview);
		// Position 1 with row id 1 is a tap on Bob's row.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		return Screens.follow(list, PersonalBirthdayActivity.class).get();
	}

	/**
	 * Taiwan locale qualifiers; lunarRowHiddenOutsideTaiwan runs without them and expects the
	 * lunar row to be gone.
	 */
	@Test
	@Config(qualifiers = "zh-rTW")
	public void cardShowsFieldsCallsAndTexts() {
		PersonalBirthdayActivity card = openBob();
		assertEquals("Bob", text(card, R.id.editText1_name));
		assertEquals("1985/12/25", text(card, R.id.editText2_birthday));
		// Worked through Lunar: 1985/12/25 falls in cycle year 2, giving stem index 1 and branch
		// index 1 (乙丑), lunar month 11 (十一) and day 14 (十四).
		assertEquals("乙丑年十一月十四", text(card, R.id.editText1_lunar));
		assertEquals(View.VISIBLE, card.findViewById(R.id.tv_personal_lunar).getVisibility());
		assertEquals("0922333444", text(card, R.id.editText3_phone));
		assertEquals("chess", text(card, R.id.editText4_interest));

		// Calling opens the dialer with a tel: URI holding the saved phone; the screen places no
		// call itself.
		card.findViewById(R.id.img_btn_call).performClick();
		Intent dial = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0922333444", dial.getDataString());
		card.findViewById(R.id.img_btn_sms).performClick();
		Intent sms = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:0922333444", sms.getDataString());
	}

	@Test
	public void lunarRowHiddenOutsideTaiwan() {
		PersonalBirthdayActivity card = openBob();
		assertEquals(View.GONE, card.findViewById(R.id.editText1_lunar).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.tv_personal_lunar).getVisibility());
	}

	@Test
	public void changedDateAndFieldsAreSavedByUpdate() {
		PersonalBirthdayActivity card = openBob();
		card.findViewById(R.id.btn_changedate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker shown = picker.getDatePicker();
		// The picker opens on the stored birthday, with December as month 11.
		assertEquals(1985, shown.getYear());
		assertEquals(11, shown.getMonth());
		assertEquals(25, shown.getDayOfMonth());
		// March 7 1990 appears as 1990/3/7 with no zero padding. In Lunar it is cycle year 7,
		// indices 6 and 6 (庚午), month 2 and day 11, giving 二月十一.
		picker.updateDate(1990, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("1990/3/7", text(card, R.id.editText2_birthday));
		assertEquals("庚午年二月十一", text(card, R.id.editText1_lunar));

		((EditText) card.findViewById(R.id.editText1_name)).setText("Robert");
		((EditText) card.findViewById(R.id.editText3_phone)).setText("0933");
		// Update closes the card and starts the list, and the list then shows the edited name and
		// date.
		card.findViewById(R.id.img_btn_update).performClick();
		assertTrue(card.isFinishing());
		ListView rows = Screens.follow(card, BirthdayReminderMainActivity.class).get().findViewById(R.id.bd_listview);
		assertEquals("Robert", Screens.cell(rows, 1, R.id.tv_name));
		assertEquals("Birthday: 1990/3/7", Screens.cell(rows, 1, R.id.tv_bd));
		assertEquals("0933", FriendService.getAll().get(1).getCellphone());
	}

	@Test
	public void dateTextNotYearMonthDayIsKeptOutOfPickerAndSave() {
		PersonalBirthdayActivity card = openBob();
		((EditText) card.findViewById(R.id.editText2_birthday)).setText("1990-3-x");
		card.findViewById(R.id.btn_changedate).performClick();
		DatePicker shown = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		assertEquals(1985, shown.getYear());
		assertEquals(11, shown.getMonth());
		ShadowDialog.getLatestDialog().dismiss();

		card.findViewById(R.id.img_btn_update).performClick();
		// Update shows the personal_date_message toast, keeps the card open and leaves Bob's
		// stored year at 1985.
		assertEquals(card.getString(R.string.personal_date_message), ShadowToast.getTextOfLatestToast());
		assertFalse(card.isFinishing());
		assertEquals("1985", Screens.service().find(2).getBirthday());
	}

	@Test
	public void deleteAsksThenRemovesOnlyOnYes() {
		PersonalBirthdayActivity card = openBob();
		card.findViewById(R.id.img_btn_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(card.getString(R.string.personal_delete_message), shadowOf(ask).getMessage().toString());
		// No must keep both friends.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertEquals(2, FriendService.getCount());

		card.findViewById(R.id.img_btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		// Only Yes removes Bob, after which the card starts a list that holds just Amy.
		assertNull(Screens.service().find(2));
		ListView rows = Screens.follow(card, BirthdayReminderMainActivity.class).get().findViewById(R.id.bd_listview);
		assertEquals(1, rows.getChildCount());
		assertEquals("Amy", Screens.cell(rows, 0, R.id.tv_name));
	}

	@Test
	public void backFinishesCard() {
		PersonalBirthdayActivity card = openBob();
		// Back on the card closes it at once, while the list asks before leaving.
		card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(card.isFinishing());
	}
}
