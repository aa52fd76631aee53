package feng.birthdayreminder.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import feng.birthdayreminder.bean.Friend;
import feng.birthdayreminder.service.FriendService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherListsSavedFriends() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FriendService service = new FriendService(context, "fridb", null, 1);
		Friend amy = new Friend(0, "Amy", "1990", "3", "7");
		Friend bob = new Friend(0, "Bob", "1985", "12", "25");
		service.save(amy);
		service.save(bob);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = activity.findViewById(R.id.bd_listview);
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("Amy", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("Birthday: 1990/3/7", ((TextView) row.findViewById(R.id.tv_bd)).getText().toString());
		assertEquals("Pisces", ((TextView) row.findViewById(R.id.tv_stella_name)).getText().toString());
		row = list.getChildAt(1);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("Birthday: 1985/12/25", ((TextView) row.findViewById(R.id.tv_bd)).getText().toString());
		assertEquals("Capricorn", ((TextView) row.findViewById(R.id.tv_stella_name)).getText().toString());
	}
}
