/*
 * Lists the saved friends whose names match the text passed in the "friendname" extra, with a
 * banner ad added below the search layout. onCreate queries FriendService and shows a dialog when
 * nothing matches. Otherwise it stores each friend's days-until-birthday with UpdataFriendData and
 * then binds MyAdapter. MyAdapter reads the shared friList by position for each row. A row click
 * sends that same friList entry to PersonalBirthdayActivity under the "fri" extra.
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
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchFriendActivity extends Activity {
	
	Friend fri;
	ListView resultListView;
	String name;
	LinearLayout search_layout;
	private AdView adView;
    int myYear,myMonth,myDay;
    final int ID_DATEPICKER = 999;
    final String TAG = "br";
    Button btn_changedate;
    /**
     * Shared by onCreate, the row-click listener and MyAdapter, and replaced by the query result.
     * Every list-view position is an index into it.
     */
    ArrayList friList = new ArrayList();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_list);
		setTitle(R.string.search_frined);
		
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e893db")));
		// Find our ListView resource in the main layout
		resultListView = (ListView) findViewById(R.id.resultListView);
		
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		
		// ad
		//new ad_bg layout
		LinearLayout ad_bg = new LinearLayout(this);
		// The ad sits in its own black LinearLayout, added as the last child of search_layout.
		ad_bg.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
		search_layout.addView(ad_bg);
		
		// Create an ad.
		adView= new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);

		ad_bg.addView(adView);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		
        //取得使用者輸入的朋友名字
        Intent intent = getIntent();        
        name = intent.getExtras().getString("friendname");
        FriendService fs = new FriendService(SearchFriendActivity.this, "fridb", null, 1);
        
        friList = fs.findname(name);
        // No match shows the no-match dialog instead of an empty list.
        if(friList == null || friList.isEmpty())
        {
        	//Display alert dialog
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(R.string.title);
    		builder.setMessage(R.string.search_nosearch_message);
    		builder.setNeutralButton(R.string.yes,
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog,int which) {
    					}
    				}).show();	
        }
        else
        {
        	// Days remaining must be set before the adapter is bound, because getView parses each
        	// friend's diff as a number.
        	UpdataFriendData(friList);
        	MyAdapter adapter = new MyAdapter(this);
            resultListView.setAdapter(adapter);
            resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	@Override  
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {                	  
                	// The adapter's positions follow friList order, so the clicked position picks
                	// the friend shown in that row.
                	Friend sfri = (Friend) friList.get(position);
                	Intent intent = new Intent();
    				intent.setClass(SearchFriendActivity.this, PersonalBirthdayActivity.class);
    				Bundle bundle = new Bundle();
    				bundle.putSerializable("fri", sfri);
    				intent.putExtras(bundle);
    				startActivity(intent);
                }
            });
        }
	}

	@Override
	protected void onDestroy() {
		// The ad view is released before the activity's own teardown; onCreate always assigns
		// adView before anything can fail to reach it.
		adView.destroy();
		super.onDestroy();
	}
	

	// Computes the days remaining until each friend's birthday
	public void UpdataFriendData(List<Friend> theList)
	{
		int nsize = theList.size();
		for(int ncount=0; ncount<nsize; ncount++)
		{
			Friend fri = theList.get(ncount);
			
			int nyear = Integer.parseInt(fri.getBirthday());
			int nmonth= Integer.parseInt(fri.getBirthday2());
			int nday= Integer.parseInt(fri.getBirthday3());
			
			// DateUtil.DateDiff gets the birth year, month and day as numbers. Each stored part
			// must be numeric text, or parseInt throws.
			long dd = DateUtil.DateDiff(nyear, nmonth, nday);
			// 有些天數為1位數或2位數 , 排序時順序會不同, 所以若小於3位數, 數左邊就補0, 讓天數一致 (也有可能出現2位數)
			String ddr;
			// Only one zero is added, and only below 100: 7 becomes "07", 42 becomes "042" and 150
			// stays "150".
			if(dd<100)
			{
				ddr = "0" + dd;
			}
			else
			{
				ddr = String.valueOf(dd);
			}
			fri.setDiff(ddr);
		}		
	}
	
	// MyAdapter Implemented the Adapter 
	class MyAdapter extends BaseAdapter {

		Context myContext;
		LayoutInflater inflater;

		public MyAdapter(Context context) {
			myContext = context;
			// inflater用途就是要把R.layout.info_item讀出來轉成view
			inflater = LayoutInflater.from(myContext);
		}

		@Override
		public int getCount() {
			// Row count follows friList, which onCreate only binds when it is non-empty.
			return friList.size();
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

			Friend fri = (Friend) friList.get(position);
			Viewholder holder;

			// A new row inflates info_item and stores its seven views in a Viewholder tag. A
			// recycled row reads them back from the tag.
			if (convertView == null) {
				holder = new Viewholder();
				convertView = inflater.inflate(R.layout.info_item, null);
				holder.tv_name =(TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_bd =(TextView) convertView.findViewById(R.id.tv_bd);
				holder.tv_lunar_bd =(TextView) convertView.findViewById(R.id.tv_lunar_bd);
				holder.img_stella_icon =(ImageView) convertView.findViewById(R.id.img_stella_icon);
				holder.tv_stella_name  = (TextView) convertView.findViewById(R.id.tv_stella_name);  
				holder.tv_dayremain  = (TextView) convertView.findViewById(R.id.tv_dayremain);
				holder.tv_day_remain  = (TextView) convertView.findViewById(R.id.tv_day_remain);
				convertView.setTag(holder);
			}
			else {
				holder = (Viewholder) convertView.getTag();
			}
			
			holder.tv_name.setText(fri.getName());
			holder.tv_bd.setText(getResources().getText(R.string.date_name)+fri.getBirthday()+"/"+fri.getBirthday2()+"/"+
					fri.getBirthday3());
			
			// lunar date
            Calendar today = Calendar.getInstance();
            try {
  				// Same 年月日 text that PersonalBirthdayActivity parses. On parse failure, the
  				// calendar stays at the current time.
  				today.setTime(Lunar.chineseDateFormat.parse(fri.getBirthday()+"年"+fri.getBirthday2()+"月"+fri.getBirthday3()+"日"));
  			} catch (ParseException e) {
  				e.printStackTrace();
  			}
            
 	    	Locale current = getResources().getConfiguration().locale;
 	    	// Both branches set the visibility, because a recycled row may still carry the other
 	    	// state.
 	    	if(current.getCountry().equals("TW"))
 	    	{
 	    		Lunar lunar = new Lunar(today);
 	    		holder.tv_lunar_bd.setText("農曆"+lunar.toString());
 	    		holder.tv_lunar_bd.setVisibility(View.VISIBLE);
 	    	}
 	    	else
 	    		holder.tv_lunar_bd.setVisibility(View.GONE);
            
            // show how many days remain or tomorrow or the birthday is today 
 	    	int diffDays = Integer.parseInt(fri.getDiff());
            int age = 0 ;
			try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String dd =fri.getBirthday() +"-"+fri.getBirthday2()+"-"+fri.getBirthday3(); 

				Date birthday = df.parse(dd);
				
				// 取得今天的時間並設定為Calendar型態
				Calendar nowCal = Calendar.getInstance();
				
				Calendar birthdayCal = Calendar.getInstance();
				birthdayCal.setTime(birthday);
				
				// Age at the next birthday: one more once this year's birthday has passed.
				age = nowCal.get(Calendar.YEAR)-birthdayCal.get(Calendar.YEAR);
				
				 // Moves the birth date into the current year and compares day-of-year. If this
				 // year's birthday falls earlier in the year than today, the next one is a year
				 // later; for example, someone born 30 years ago whose birthday has passed gets
				 // 31. If parsing fails, age stays 0.
				 birthdayCal.set(Calendar.YEAR ,nowCal.get(Calendar.YEAR)  );
				 if (birthdayCal.get(Calendar.DAY_OF_YEAR) < nowCal.get(Calendar.DAY_OF_YEAR)) age++;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
 	    	// tv_day_remain shows the bare number. tv_dayremain first gets the general sentence,
 	    	// which is then replaced for 0 (today) and 1 (tomorrow).
 	    	holder.tv_day_remain.setText(String.valueOf(diffDays));
 	    	holder.tv_dayremain.setText("Turn "+ age + " after " + diffDays +" days");
			if(diffDays ==0 )
				holder.tv_dayremain.setText("Turn "+age +" today");
			else if (diffDays == 1)
				holder.tv_dayremain.setText("Turn "+age + " tomorrow");
 	    	
			// Utility.getStella receives the star-sign label view along with the three birthday
			// strings, and returns the drawable id shown in the icon.
			int imgID = Utility.getStella(holder.tv_stella_name, fri.getBirthday() , fri.getBirthday2(), fri.getBirthday3());
			holder.img_stella_icon.setImageResource(imgID);
			
			return convertView;
		}

	}

	/**
	 * Holds a row's views, found once on inflation, so getView can refill recycled rows without
	 * repeating findViewById.
	 */
	public class Viewholder{
		TextView tv_name;
		TextView tv_bd;
		TextView tv_lunar_bd;
		ImageView img_stella_icon;
		TextView tv_stella_name;
		TextView tv_dayremain;
		TextView tv_day_remain;
	}

}
