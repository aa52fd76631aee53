/*
 * A test that starts whichever activity the package's launch intent names and checks that it lists
 * the saved friends. Each row is checked for name, birthday text, star sign name and sign image.
 */
package feng.birthdayreminder.app;

import static feng.birthdayreminder.app.Screens.cell;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import feng.birthdayreminder.bean.Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherListsSavedFriends() throws Exception {
		Screens.service().save(new Friend(0, "Amy", "1990", "3", "7"));
		Screens.service().save(new Friend(0, "Bob", "1985", "12", "25"));

		Context context = RuntimeEnvironment.getApplication();
		// The launch intent is read from the package manager and not from a named class, so the
		// test follows whichever screen the manifest marks as the launcher.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ListView list = Screens.start(start, launch).get().findViewById(R.id.bd_listview);

		assertEquals(2, list.getChildCount());
		assertEquals("Amy", cell(list, 0, R.id.tv_name));
		assertEquals("Birthday: 1990/3/7", cell(list, 0, R.id.tv_bd));
		// March 7 falls in Pisces, whose image is psc_12.
		assertEquals("Pisces", cell(list, 0, R.id.tv_stella_name));
		ImageView sign = list.getChildAt(0).findViewById(R.id.img_stella_icon);
		assertEquals(R.drawable.psc_12, shadowOf(sign.getDrawable()).getCreatedFromResId());
		assertEquals("Bob", cell(list, 1, R.id.tv_name));
		assertEquals("Birthday: 1985/12/25", cell(list, 1, R.id.tv_bd));
		// December 25 falls in Capricorn.
		assertEquals("Capricorn", cell(list, 1, R.id.tv_stella_name));
	}
}
