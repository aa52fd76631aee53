/*
 * Collects a friend's name, birthday, phone number and hobby and stores them as a new Friend. The
 * date button seeds the year, month and day fields and opens a date-picker dialog. The picker's
 * listener writes the chosen date back into those fields and into the birthday text box. The save
 * button builds the Friend from those fields, not from the birthday text, hands it to
 * FriendService and closes the screen. If the name or birthday is empty, it shows an alert
 * instead.
 */
package feng.birthdayreminder.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import feng.birthdayreminder.bean.Friend;
import feng.birthdayreminder.service.FriendService;

import java.util.Calendar;

public class AddBirthdayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_birthday);
		this.setTitle(R.string.addBirthday);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e893db")));
		et_name = (EditText)findViewById(R.id.et_name);
		et_bday = (EditText)findViewById(R.id.et_bday);
		et_hobby =  (EditText)findViewById(R.id.et_hobby);
		et_cellphone =  (EditText)findViewById(R.id.et_cellphone);
		et_hobby.setHint(R.string.et_hobby);
		btn_choosedate = (Button)findViewById(R.id.btn_choosedate);
		btn_choosedate.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Seeds the fields with today's date until a date is picked, so a picked date stays.
				if (et_bday.length() == 0) {
					Calendar ca = Calendar.getInstance();
					myYear = ca.get(Calendar.YEAR);
					myMonth = ca.get(Calendar.MONTH);
					myDay = ca.get(Calendar.DATE);
				}
				// This is an activity-managed dialog: onCreateDialog builds it on the first call
				// for this id, and later calls show that same dialog instance again.
				showDialog(ID_DATEPICKER);

			}
		});
		
		btn_save_bday = (Button)findViewById(R.id.btn_save_bday);
		btn_save_bday.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString();
				String bday = et_bday.getText().toString();
				String cellphone = et_cellphone.getText().toString();
				String hobby = et_hobby.getText().toString();
				// Both the name and the birthday text must be non-empty. Phone and hobby may be
				// blank and are then saved as empty strings.
				if (name!=null && !name.equals("") && bday!=null && !bday.equals("")){
					Friend friend = new Friend();
					friend.setName(name);
					// The birthday is stored as three decimal strings taken from the picker
					// fields. For example, picking day 5 of the third month of year 1990 saves
					// "1990", "3", "5".
					friend.setBirthday(myYear+"");
					friend.setBirthday2(myMonth+"");
					friend.setBirthday3(myDay+"");
					friend.setCellphone(cellphone);
					friend.setHobby(hobby);
					// This uses the same name and arguments as the main screen's FriendService, so
					// the saved friend shows up there when that list reloads on resume.
					FriendService friendService = new FriendService(AddBirthdayActivity.this,"fridb",null,1);
					friendService.save(friend);
					finish();
				}else{
					// The positive button's listener is empty, so tapping it only dismisses the
					// alert and the form keeps what was typed.
					new AlertDialog.Builder(AddBirthdayActivity.this)
				    .setTitle(R.string.title)
				    .setIcon(R.drawable.app_icon_small)
				    .setMessage(R.string.add_save_message)
				    .setPositiveButton(R.string.yes,
				            new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog,
				                        int which) {
				                }
				            }).show();
				}								
			}
		});
	}

	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  // If R.id.TheSplashLayout is not in this screen's layout, findViewById returns null and
	  // unbindDrawables does nothing.
	  unbindDrawables(findViewById(R.id.TheSplashLayout));
	  System.gc();
	}

	/**
	 * Walks the view tree depth first. It clears each background drawable's callback so the
	 * drawable no longer refers to its view, then recurses into each child before removing all
	 * children from the group.
	 */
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
	 * Request code shared by showDialog and onCreateDialog; any other id makes onCreateDialog
	 * return null.
	 */
	static final int ID_DATEPICKER = 101;
	/**
	 * myMonth is 0-based when seeded from Calendar but 1-based after a pick, because onDateSet
	 * adds one.
	 */
	int myYear;
	int myMonth;
	int myDay;
	
	Button btn_choosedate;
	Button btn_save_bday;
	EditText et_bday;
	EditText et_name;
	EditText et_cellphone;
	EditText et_hobby;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialogDate = null;
		switch (id) {
		case ID_DATEPICKER:
			dialogDate = new DatePickerDialog(this,
					myDateSetListener,
					myYear,
					myMonth,
					myDay);
			break;
		}

		return dialogDate;
	}
	
	private DatePickerDialog.OnDateSetListener myDateSetListener
	= new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			myYear = year;
			// DatePicker reports months 0-11, so adding one gives the 1-12 value that is stored
			// and shown. For example, monthOfYear 2 becomes 3 and the text reads "1990/3/5".
			myMonth = monthOfYear+1;
			myDay = dayOfMonth;
			et_bday.setText(myYear + "/" + myMonth + "/" + myDay);
		}

	};
	
	
}
