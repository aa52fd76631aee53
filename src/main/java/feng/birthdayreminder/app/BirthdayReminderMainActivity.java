/*
 * Shows the friends returned by FriendService.getAll in a list, with the days until each birthday,
 * the age they turn, a star-sign icon and, under a TW locale, the lunar date. UpdataAdapter writes
 * each Friend's day count into it, and MyAdapter turns those Friend objects into rows by reading
 * the shared friends field. onResume repeats the load so friends added elsewhere appear. Buttons
 * open the add and current-month screens, a row opens that friend's detail screen, and the menu
 * offers help, about, store link, search and exit. Back asks before finishing, and a banner ad
 * sits in the ad layout.
 */
package feng.birthdayreminder.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import feng.birthdayreminder.bean.Friend;
import feng.birthdayreminder.service.FriendService;
import feng.birthdayreminder.service.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BirthdayReminderMainActivity extends Activity {  
	
	ListView dblistview;
	FriendService friendService;
	ImageButton img_addbirthday;
	ImageButton img_currentmonth;
	List<Friend> friends;

	private AdView adView;
	/**
	 * Ad unit passed to the banner AdView created in onCreate.
	 */
	private final String  AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.main_layout);
        
        // The banner is built in code, sized BANNER, placed into the LinearLayout with id ad, and
        // then loaded with a default request.
        adView = new AdView(this);
		adView.setAdUnitId(this.AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.ad);
		layout.addView(adView);				
		AdRequest adRequest = new AdRequest.Builder().build();		
		adView.loadAd(adRequest);
		
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e893db")));
		dblistview = (ListView)findViewById(R.id.bd_listview);
        img_addbirthday = (ImageButton)this.findViewById(R.id.img_addbd);
        img_addbirthday.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FriendService friendService;
				friendService = new FriendService(BirthdayReminderMainActivity.this,"fridb",null,1);
				friendService.getCount();
				// Opens the add screen; a friend saved there appears here through the reload in
				// onResume.
				Intent intent = new Intent();
				intent.setClass(BirthdayReminderMainActivity.this, AddBirthdayActivity.class);
				startActivity(intent);
			}
        });
        img_currentmonth = (ImageButton)this.findViewById(R.id.img_currentmonth);
        img_currentmonth.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BirthdayReminderMainActivity.this, CurrentMonthActivity.class);
				startActivity(intent);				
			}
        });
        dblistview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
				// Reads the Friend straight from the friends list, since getItem returns only the
				// position. The Friend goes to PersonalBirthdayActivity as the serializable extra
				// "fri".
				Friend fri = friends.get(position);
				Intent intent = new Intent();
				intent.setClass(BirthdayReminderMainActivity.this, PersonalBirthdayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("fri", fri);
				intent.putExtras(bundle);
				startActivity(intent);
			}
        });
        
        // The list must be loaded and each Friend's diff filled in before the adapter is set,
        // because getView parses getDiff for every row.
        friendService = new FriendService(this,"fridb",null,1);
        friends = FriendService.getAll();
        UpdataAdapter(friends);
        MyAdapter adapter = new MyAdapter(this);
        dblistview.setAdapter(adapter);
    }  

	@Override
	protected void onDestroy() {
		// The banner is destroyed before the superclass teardown and before the drawable unbinding
		// below.
		adView.destroy();
		super.onDestroy();
		unbindDrawables(findViewById(R.id.TheSplashLayout));
		System.gc();
	}

	private void unbindDrawables(View view) {
		if (view != null) {
			Drawable drawable = view.getBackground();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}
	
    /**
     * Fills each Friend's diff with the days until its birthday from DateUtil.DateDiff, stored as
     * a string. Values under 100 get one leading zero: 7 becomes "07", 45 becomes "045" and 150
     * stays "150". getView parses the string back with Integer.parseInt, so "07" returns 7. The
     * Friend objects in the passed list are changed in place, and callers pass the activity's own
     * friends field.
     */
    public void UpdataAdapter(List<Friend> friends){
    	int count = friends.size();
		for (int i = 0; i < count; i++) {
			Friend fri = friends.get(i);
			// The stored birthday parts are parsed as integers, so each must hold only digits.
			int year = Integer.parseInt(fri.getBirthday());
			int month = Integer.parseInt(fri.getBirthday2());
			int day = Integer.parseInt(fri.getBirthday3());
			long diff = DateUtil.DateDiff(year, month, day);
			String diffText=null;
			if(diff<100){
				diffText = "0"+diff;				
			}else{
				diffText = diff+"";
			}
			fri.setDiff(diffText);
		}
    }
    
	
    /**
     * Holds a row's looked-up views and is stored as that row's tag, so a recycled row skips
     * findViewById.
     */
    public class Viewholder{
    	TextView tv_name;
    	TextView tv_bd;
    	TextView tv_dayremain;
    	TextView tv_day_remain;
    	TextView tv_lunar_bd;
    	ImageView img_stella_icon;
    	TextView tv_stella_name;
    }
    
    /**
     * Reads the activity's friends field on every call, so replacing that field and invalidating
     * the list is enough to show new data.
     */
    class MyAdapter extends BaseAdapter{
    	Context myContext;
    	LayoutInflater inflater;
		public MyAdapter(Context context){
      		myContext = context;
      		inflater = LayoutInflater.from(myContext);
      	}
    	
		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Friend; callers use friends.get instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Friend fri = friends.get(position);
			Viewholder viewholder;
			// A null convertView means there is no recycled row, so info_item is inflated and its
			// views are cached. Otherwise the holder stored in the tag is reused.
			if(convertView==null){
				viewholder = new Viewholder();
				convertView = inflater.inflate(R.layout.info_item, null);
				viewholder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				viewholder.tv_bd = (TextView)convertView.findViewById(R.id.tv_bd);
				viewholder.tv_lunar_bd = (TextView)convertView.findViewById(R.id.tv_lunar_bd);
				viewholder.img_stella_icon = (ImageView)convertView.findViewById(R.id.img_stella_icon);
				viewholder.tv_stella_name = (TextView)convertView.findViewById(R.id.tv_stella_name);
				viewholder.tv_dayremain = (TextView)convertView.findViewById(R.id.tv_dayremain);
				viewholder.tv_day_remain = (TextView)convertView.findViewById(R.id.tv_day_remain);
				convertView.setTag(viewholder);
			}else{
				viewholder = (Viewholder)convertView.getTag();
			}
			viewholder.tv_name.setText(fri.getName());
			viewholder.tv_bd.setText(getResources().getText(R.string.date_name) +fri.getBirthday()+"/"+
					fri.getBirthday2()+"/"+
					fri.getBirthday3());
			
			// Lunar
			Calendar today = Calendar.getInstance();
			try {
				// Builds text such as "1990年3月5日" from the stored parts and parses it with
				// Lunar.chineseDateFormat. If parsing fails, today keeps the current date and the
				// lunar text is computed from that instead.
				today.setTime(Lunar.chineseDateFormat.parse(fri.getBirthday()+"年"+fri.getBirthday2()+"月"+fri.getBirthday3()+"日"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Locale current = getResources().getConfiguration().locale;
			// The lunar line is shown only when the locale's country is TW. Otherwise it is set to
			// GONE, which also hides a line left VISIBLE on a recycled row.
			if (current.getCountry().equals("TW")){
				Lunar lunar = new Lunar(today);
				viewholder.tv_lunar_bd.setText("農曆"+lunar.toString());
				viewholder.tv_lunar_bd.setVisibility(View.VISIBLE);
			} else {
				viewholder.tv_lunar_bd.setVisibility(View.GONE);
			}
			
			// Parses the zero-padded string written by UpdataAdapter back into a number.
			int diff2 = Integer.parseInt(fri.getDiff());
			int age = 0;
			try {
				// age stays 0 if the yyyy-MM-dd text does not parse.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String birthdayStr = fri.getBirthday() + "-" + fri.getBirthday2() + "-" + fri.getBirthday3();
				Date birthday = df.parse(birthdayStr);
				java.util.Calendar nowCal  = java.util.Calendar.getInstance();
				java.util.Calendar birthdayCal = java.util.Calendar.getInstance();
				birthdayCal.setTime(birthday);
				// Age at the next birthday: one more once this year's birthday has passed.
				age = nowCal.get(Calendar.YEAR) - birthdayCal.get(Calendar.YEAR);
				// Moving the birthday into the current year lets the day-of-year check decide.
				// With the birthday on day 64 and today on day 100, the birthday has passed and
				// age goes up by one.
				birthdayCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
				if (birthdayCal.get(Calendar.DAY_OF_YEAR) < nowCal.get(Calendar.DAY_OF_YEAR)) age++;
			} catch (ParseException e) {
				e.printStackTrace();
		    }
			viewholder.tv_day_remain.setText(diff2+"");
			// The general text is set first and then replaced for 0 days (today) and 1 day
			// (tomorrow). For example, age 30 with diff 1 gives "Turn 30 tomorrow".
			viewholder.tv_dayremain.setText("Turn " + age + " after " + diff2 + " days");
			if (diff2 == 0) { 
				viewholder.tv_dayremain.setText("Turn " + age + " today");
			} else if (diff2 == 1) {
				viewholder.tv_dayremain.setText("Turn " + age + " tomorrow");
			}
			// Utility.getStella receives the name view and the three birthday parts, and its
			// return value is used as the icon's image resource id.
			int imgID = Utility.getStella(viewholder.tv_stella_name,fri.getBirthday(), fri.getBirthday2(), fri.getBirthday3());
			viewholder.img_stella_icon.setImageResource(imgID);
			return convertView;
		}
    	
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	// Both menu resources are inflated into the same menu, so their items appear together.
    	menuInflater.inflate( R.menu.menu, menu);
    	menuInflater.inflate( R.menu.menu_search, menu);
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()){
    	case R.id.menu_manual:
    		openManual();
    		break;
    	case R.id.menu_about_us:
    		showAboutUs();
    		break;
    	case R.id.menu_link:
    		linkPro();
    		break;
    	case R.id.menu_exit:
    		finishApp();
    		break;
    	case R.id.menu_search:
    		searchFriend();
    		break;
    	}
    	// Every case continues to the superclass, and its result is returned.
    	return super.onOptionsItemSelected(item);
    }
    
	private void linkPro() {
		String appPackageName = this.getResources().getString(R.string.apppro);
		startActivity(new Intent(Intent.ACTION_VIEW,	
				Uri.parse("market://details?id=" + appPackageName)));
		
	}	
    
    /**
     * Asks for a name in a dialog. Go passes whatever was typed, even empty text, as the extra
     * "friendname" to SearchFriendActivity, and Cancel clears the field.
     */
    private void searchFriend(){
		final EditText editText = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title);
		builder.setIcon(R.drawable.app_icon_small);
		builder.setMessage(R.string.main_search_message);
		builder.setView(editText);
		builder.setPositiveButton(R.string.main_search_go , new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String friendname = editText.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("friendname", friendname);
				intent.setClass(BirthdayReminderMainActivity.this, SearchFriendActivity.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.cancel , new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editText.setText("");
			}
		});
		builder.show();
    }
    
    private void openManual(){
		new AlertDialog.Builder(this)
		.setTitle(R.string.description)
		.setMessage("\n"+getResources().getString(R.string.description_message)+"\n")
	    .setPositiveButton(R.string.yes,null).show();
    }
    
    private void showAboutUs(){
		new AlertDialog.Builder(this)
		.setTitle(R.string.development_team)
		.setMessage(getResources().getString(R.string.dev_team))
	    .setPositiveButton(R.string.yes,null).show();
    }
    
    /**
     * Confirms before closing: yes calls finish, and cancel only dismisses the dialog.
     */
    private void finishApp(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title);
		builder.setIcon(R.drawable.app_icon_small);
		builder.setMessage(R.string.end_app_message);
		builder.setPositiveButton(R.string.yes , new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton(R.string.cancel , new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
    }
	public FriendService getFriendService() {
		return friendService;
	}
	public void setFriendService(FriendService friendService) {
		this.friendService = friendService;
	}
	@Override
	protected void onResume() {
		// Reloads from FriendService.getAll on each resume, so a friend saved on the add screen
		// appears once that screen closes; this also runs right after onCreate's first load.
		// invalidateViews then redraws the rows from the new list.
		friends = FriendService.getAll();
        UpdataAdapter(friends);
        dblistview.invalidateViews();
		super.onResume();
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event){
      int action=event.getAction();
      int keyCode=event.getKeyCode();
      switch(keyCode){
      case KeyEvent.KEYCODE_BACK:
    	// The dialog opens only on ACTION_DOWN so that one press shows one dialog, while true is
    	// still returned for the up event.
    	if(action==KeyEvent.ACTION_DOWN){
    		new AlertDialog.Builder(this)
		    .setTitle(R.string.title)
		    .setIcon(R.drawable.app_icon_small)
		    .setMessage(R.string.end_app_message)
		    .setPositiveButton(R.string.yes,
		    new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	finish();
		    }
		    }).setNegativeButton(R.string.cancel , new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
	    }
	    // The dialog alone decides whether to leave, so Back goes no further.
	    return true;
      }
      return super.dispatchKeyEvent(event);
  }

}
