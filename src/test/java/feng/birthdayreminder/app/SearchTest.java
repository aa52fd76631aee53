/*
 * A test of the search menu. Entering "my" in the search dialog must open a results screen listing
 * only the matching friends, with their days left. Tapping a result must then open that friend's
 * card.
 */
package feng.birthdayreminder.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Test
	public void searchListsMatchesAndOpensTheTappedCard() {
		// "Amy Lin" and "Tammy" contain "my" and Bob does not, so two results are expected.
		Screens.save("Amy Lin", 1);
		Screens.save("Bob", 40);
		Screens.save("Tammy", 200);
		BirthdayReminderMainActivity list = Screens.start(BirthdayReminderMainActivity.class, new Intent()).get();
		list.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_search, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("my");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();

		SearchFriendActivity found = Screens.follow(list, SearchFriendActivity.class).get();
		ListView rows = found.findViewById(R.id.resultListView);
		assertEquals(2, rows.getChildCount());
		assertEquals("Amy Lin", Screens.cell(rows, 0, R.id.tv_name));
		// Amy's birthday, 30 years back, is tomorrow.
		assertEquals("Turn 30 tomorrow", Screens.cell(rows, 0, R.id.tv_dayremain));
		assertEquals("Tammy", Screens.cell(rows, 1, R.id.tv_name));

		// The second result is Tammy, so her card must open.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		PersonalBirthdayActivity card = Screens.follow(found, PersonalBirthdayActivity.class).get();
		assertEquals("Tammy", Screens.text(card, R.id.editText1_name));
	}
}
