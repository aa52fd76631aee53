/*
 * Lists the friends returned for the current month, each with days left until the next birthday,
 * the age they will turn, a lunar date on Taiwan locales and an icon from Utility.getStella.
 * onCreate loads that list, fills each friend's day count through UpdataAdapter and then binds
 * MyAdapter, which reads the shared cfriends field. Three buttons send a map search for a kind of
 * place near the geocoded current position, or near a default place string when no address is
 * found. The starting fix comes from the last known GPS fix, or else the network fix. onResume and
 * onPause then start and stop live updates of it as a pair.
 */
package feng.birthdayreminder.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class CurrentMonthActivity extends Activity implements LocationListener {
	LocationManager locationManager;
	FriendService friendService;
	List<Friend> cfriends;
	ListView current_month_listview;
	/**
	 * True only when a last known fix existed in onCreate; it gates both registering and removing
	 * location updates, so the two always match.
	 */
	boolean LOC_SERVICE_ENABLE = false;
	Location currentLocation;
	LinearLayout currentmonth_layout;
	ImageButton imgbtn_back, imgbtn_flowershop, imgbtn_motel, imgbtn_dinner;
	private AdView adView;
	final String TAG = "br";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currentmonth_layout);

		setTitle(R.string.tv_main_thismonth);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#e893db")));

		TextView tv_displaymonth = (TextView) findViewById(R.id.tv_displaymonth);
		tv_displaymonth.setText(" / " + DateUtil.getCurrentMonth());

		TextView tv_displayyear = (TextView) findViewById(R.id.tv_displayyear);
		tv_displayyear.setText(DateUtil.getCurrentYear() + "");

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first; the network provider's last fix is used only when GPS has none.
		if(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)!=null){
			currentLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			LOC_SERVICE_ENABLE = true;
		} else if(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)!=null){
			currentLocation = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			LOC_SERVICE_ENABLE= true;
		}

		current_month_listview = (ListView) findViewById(R.id.current_month_listview);
		imgbtn_flowershop = (ImageButton) findViewById(R.id.imgbtn_flowershop);
		currentmonth_layout = (LinearLayout) findViewById(R.id.currentmonth_layout);
		
		// Black strip added at the end of the root layout to hold the banner.
		LinearLayout ad_bg = new LinearLayout(this);
		ad_bg.setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#000000")));
		currentmonth_layout.addView(ad_bg);
		
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		ad_bg.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		imgbtn_flowershop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no fix, or when geocoding fails, position is "", which leads to the toast
				// and the default place below.
				String position = currentLocation == null ? "" : getAddressByLA(
						currentLocation.getLatitude(),
						currentLocation.getLongitude());
				if (position.equals("")) {
					Toast.makeText(CurrentMonthActivity.this,
							R.string.current_address_null, Toast.LENGTH_SHORT)
							.show();
					position = getResources().getString(
							R.string.current_location); // use default location
				}
				// Only the address is URI-encoded, since it may hold spaces or commas; the query
				// reads "<place>+near+<address>".
				String geoUriString = "geo:0,0?q="
						+ getResources().getString(R.string.current_cake_shop)
						+ "+near+" + Uri.encode(position);
				Uri geoUri = Uri.parse(geoUriString);
				Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
				startActivity(mapCall);
			}
		});

		imgbtn_motel = (ImageButton) findViewById(R.id.imgbtn_motel);
		imgbtn_motel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String position = currentLocation == null ? "" : getAddressByLA(
						currentLocation.getLatitude(),
						currentLocation.getLongitude());
				if (position.equals("")) {
					Toast.makeText(CurrentMonthActivity.this,
							R.string.current_address_null, Toast.LENGTH_SHORT)
							.show();
					position = getResources().getString(
							R.string.current_location); // use default location
				}
				String geoUriString = "geo:0,0?q="
						+ getResources().getString(R.string.current_hotel)
						+ "+near+" + Uri.encode(position);
				Uri geoUri = Uri.parse(geoUriString);
				Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
				startActivity(mapCall);
			}
		});

		imgbtn_dinner = (ImageButton) findViewById(R.id.imgbtn_dinner);
		imgbtn_dinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String position = currentLocation == null ? "" : getAddressByLA(
						currentLocation.getLatitude(),
						currentLocation.getLongitude());
				if (position.equals("")) {
					Toast.makeText(CurrentMonthActivity.this,
							R.string.current_address_null, Toast.LENGTH_SHORT)
							.show();
					position = getResources().getString(
							R.string.current_location); // use default location
				}
				String geoUriString = "geo:0,0?q="
						+ getResources()
								.getString(R.string.current_restaurant)
						+ "+near+" + Uri.encode(position);
				Uri geoUri = Uri.parse(geoUriString);
				Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
				startActivity(mapCall);
			}
		});

		friendService = new FriendService(this, "fridb", null, 1);

		cfriends = FriendService.getCurrentMonth(DateUtil
				.getCurrentMonth());

		// getView parses each friend's diff, so it must be filled before the adapter is set.
		UpdataAdapter(cfriends);
		MyAdapter adapter = new MyAdapter(this);
		current_month_listview.setAdapter(adapter);
	}

	/**
	 * Stores on each friend the days until their next birthday, as a string. Values under 100 get
	 * one leading zero, so 5 becomes "05" and 42 becomes "042". getView parses the zero away
	 * again. The birthday fields must hold plain integers, or parseInt throws.
	 */
	public void UpdataAdapter(List<Friend> friends) {
		int count = friends.size();
		for (int i = 0; i < count; i++) {
			Friend fri = friends.get(i);
			int year = Integer.parseInt(fri.getBirthday());
			int month = Integer.parseInt(fri.getBirthday2());
			int day = Integer.parseInt(fri.getBirthday3());
			// DateDiff steps one day at a time from now to that day's midnight. A birthday
			// tomorrow seen at 15:00 today gives 1, and a birthday today gives 0.
			long dd = DateUtil.DateDiff(year, month, day);
			String ddr;
			if (dd < 100) {
				ddr = "0" + dd;
			} else {
				ddr = dd + "";
			}

			fri.setDiff(ddr);
		}
	}

	/**
	 * Row count follows cfriends directly. getItem returns the position, not the Friend.
	 */
	class MyAdapter extends BaseAdapter {
		Context myContext;
		LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.myContext = context;
			inflater = LayoutInflater.from(myContext);
		}

		@Override
		public int getCount() {
			return cfriends.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Friend fri = cfriends.get(position);
			// A recycled row reuses the views cached in its tag instead of looking them up again.
			Viewholder holder;
			if (convertView == null) {

				holder = new Viewholder();

				convertView = inflater.inflate(R.layout.info_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_bd = (TextView) convertView.findViewById(R.id.tv_bd);
				holder.tv_lunar_bd = (TextView) convertView
						.findViewById(R.id.tv_lunar_bd);
				holder.img_stella_icon = (ImageView) convertView
						.findViewById(R.id.img_stella_icon);
				holder.tv_stella_name = (TextView) convertView
						.findViewById(R.id.tv_stella_name);
				holder.tv_dayremain = (TextView) convertView
						.findViewById(R.id.tv_dayremain);
				holder.tv_day_remain = (TextView) convertView
						.findViewById(R.id.tv_day_remain);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			holder.tv_name.setText(fri.getName());
			holder.tv_bd.setText(getResources().getText(R.string.date_name)
					+ fri.getBirthday() + "/" + fri.getBirthday2() + "/"
					+ fri.getBirthday3());
			// Despite its name, this holds the birthday once the parse succeeds. On a parse error
			// it stays at the current date.
			Calendar today = Calendar.getInstance();
			try {
				today.setTime(Lunar.chineseDateFormat.parse(fri.getBirthday()
						+ "年" + fri.getBirthday2() + "月" + fri.getBirthday3()
						+ "日"));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Locale current = getResources().getConfiguration().locale;
			// show lunar birthday on screen if country is Taiwan
			if (current.getCountry().equals("TW")) {
				Lunar lunar = new Lunar(today);
				holder.tv_lunar_bd.setText("農曆" + lunar.toString());
			} else {
				holder.tv_lunar_bd.setVisibility(View.GONE);
			}

			int dayRemain = Integer.parseInt(fri.getDiff());
			// Stays 0 if the birthday string cannot be parsed.
			int age = 0;
			try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

				String dd = fri.getBirthday() + "-" + fri.getBirthday2() + "-"
						+ fri.getBirthday3();
				Date birthday = df.parse(dd);
				Calendar nowCal = Calendar.getInstance();
				Calendar birthdayCal = Calendar.getInstance();
				birthdayCal.setTime(birthday);
				// Age at the next birthday: one more once this year's birthday has passed.
				age = nowCal.get(Calendar.YEAR) - birthdayCal.get(Calendar.YEAR);

				// Moves the birthday into this year and compares day-of-year values. Born
				// 1990-03-05 and viewed on 2024-03-10: 2024 minus 1990 gives 34, and day 65 is
				// before day 70, so the row shows 35. That matches DateDiff, which counts toward
				// the 2025 birthday.
				birthdayCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
				if (birthdayCal.get(Calendar.DAY_OF_YEAR) < nowCal.get(Calendar.DAY_OF_YEAR))
					age++;

			} catch (ParseException e) {
				e.printStackTrace();
			}

			holder.tv_day_remain.setText(dayRemain + "");
			holder.tv_dayremain.setText("Turn " + age + " after " + dayRemain
					+ " days");

			int imgID = Utility.getStella(holder.tv_stella_name,
					fri.getBirthday(), fri.getBirthday2(), fri.getBirthday3());
			holder.img_stella_icon.setImageResource(imgID);
			return convertView;
		}

	}

	/**
	 * Holds one row's views and is stored as the row's tag by getView.
	 */
	public class Viewholder {
		TextView tv_name;
		TextView tv_lunar_bd;
		ImageView img_stella_icon;
		TextView tv_stella_name;
		TextView tv_dayremain;
		TextView tv_day_remain;
		TextView tv_bd;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LOC_SERVICE_ENABLE) {
			Criteria criteria = new Criteria();
			String bestProvider = locationManager.getBestProvider(criteria,
					true);
			// Updates are asked for at most every 1000 ms or 1 m of movement. Each update stores
			// the fix and looks up its address again.
			// With every provider off there is no best one, and the cached fix stays in use.
			if (bestProvider != null)
				locationManager.requestLocationUpdates(bestProvider, 1000,
						1, this);
		}
	}

	@Override
	protected void onDestroy() {
		// The banner is released before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removal only when the flag is set mirrors onResume, which only registers when it is set.
		if (LOC_SERVICE_ENABLE) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location loc) {
		// The new fix replaces the one the buttons read. They geocode it again on each click,
		// because the address found here is not kept.
		currentLocation = loc;
		getAddressByLA(loc.getLatitude(), loc.getLongitude());
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Returns the first address line of the first match, in Traditional Chinese. It returns ""
	 * when there is no match or when the lookup throws for any reason, such as a missing network.
	 */
	public String getAddressByLA(double lat, double lon) {
		String result = "";
		Geocoder gc = new Geocoder(this, Locale.TRADITIONAL_CHINESE);
		try {
			List<Address> addresses = gc.getFromLocation(lat, lon, 1);
			if (addresses != null && addresses.size() > 0) {
				result = addresses.get(0).getAddressLine(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishes on key down only. The event still goes on to the superclass.
			if (action == KeyEvent.ACTION_DOWN) {
				Log.i(TAG, "return from Current Month activity");
				this.finish();
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}
}
