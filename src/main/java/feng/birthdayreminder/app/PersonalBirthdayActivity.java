/*
 * Shows one friend's saved details for viewing and editing; the Friend arrives in the "fri" extra.
 * onCreate fills the fields from that Friend and sets up buttons to dial, compose a text, update,
 * delete and pick a date. The date button, onCreateDialog and myDateSetListener share myYear,
 * myMonth and myDay. The button loads them, showDialog builds the picker from them, and the
 * listener writes the chosen date back to the birthday field and the Friend. Update and delete
 * write through FriendService and then return to the main screen.
 */
package feng.birthdayreminder.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import feng.birthdayreminder.bean.Friend;
import feng.birthdayreminder.service.FriendService;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

public class PersonalBirthdayActivity extends Activity {
	EditText editText1_name ;
	EditText editText2_birthday ;
	EditText editText1_lunar ;
	
	EditText editText3_phone;
	EditText editText4_interest;
	ImageButton img_btn_call;
	ImageButton img_btn_sms;
	ImageButton img_btn_update;
	ImageButton img_btn_delete;
	Button btn_changedate;
	
	/**
	 * Id passed to showDialog and matched again in onCreateDialog to build the date picker.
	 */
	final int ID_DATEPICKER = 999;
    /**
     * Date handed to and taken back from the picker. Between the date button and onCreateDialog,
     * myMonth is zero-based; after onDateSet it is one-based again.
     */
    int myYear,myMonth,myDay;
    final String TAG = "br";
    // Birthday text that update saves and the picker opens on: year/month/day in digits.
    final String DATE_TEXT = "\\d+/\\d+/\\d+";
    Friend fri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_birthday);
		
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e893db")));
		
		editText1_name = (EditText) findViewById(R.id.editText1_name);
        editText2_birthday =(EditText) findViewById(R.id.editText2_birthday);
        editText1_lunar =(EditText) findViewById(R.id.editText1_lunar);
        TextView tv_personal_lunar = (TextView) findViewById(R.id.tv_personal_lunar);
        
        // set lunar visible 
        Locale current = getResources().getConfiguration().locale;
 	    // The lunar field and its label show only when the locale's country matches Taiwan's;
 	    // elsewhere both are set to GONE and take no space.
 	    if(!current.getCountry().equals(Locale.TAIWAN.getCountry()))
 	    {
 	    	editText1_lunar .setVisibility(View.GONE);
 	    	tv_personal_lunar.setVisibility(View.GONE);
 	    }
		
        editText3_phone = (EditText) findViewById(R.id.editText3_phone);
        editText4_interest = (EditText) findViewById(R.id.editText4_interest);
		
        
        Intent intent = getIntent();
        //取得從上一個Activity當中的Bundle
        fri = (Friend)intent.getExtras().getSerializable("fri");
		setTitle(fri.getName());
		editText1_name.setText(fri.getName());
		editText2_birthday.setText(fri.getFullBirthday());
		
		Calendar today = Calendar.getInstance();
		// Builds the solar birthday as text with 年, 月 and 日 between the parts so
		// Lunar.chineseDateFormat can parse it. If parsing fails, the calendar keeps the current
		// time and the lunar text is computed from that.
		try {
			today.setTime(Lunar.chineseDateFormat.parse(fri.getBirthday()+"年"+fri.getBirthday2()+"月"+fri.getBirthday3()+"日"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        Lunar lunar = new Lunar(today);
        editText1_lunar.setText(lunar.toString());
		
		editText3_phone.setText(fri.getCellphone());
		editText4_interest.setText(fri.getHobby());
		
		
		img_btn_call = (ImageButton) findViewById(R.id.img_btn_call);
		img_btn_call.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				// 用Uri物件来描述电话号码
				Uri uri = Uri.parse("tel:" + fri.getCellphone());
				// 建立一个拨打电话的Intent
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				// 开始Intent指向的程式
				startActivity(intent);				
			}
		});
		
		img_btn_sms = (ImageButton) findViewById(R.id.img_btn_sms);
		img_btn_sms.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				//像這樣使用sms Uri, 是要帶出簡訊編輯介面
				Uri uri = Uri.parse("smsto:"+fri.getCellphone());

				// With an smsto: Uri, ACTION_SENDTO opens a message composer addressed to the
				// friend's phone number.
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);				
			}
		});
		
		img_btn_update = (ImageButton) findViewById(R.id.img_btn_update);
		img_btn_update.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				String name = editText1_name.getText().toString();
				String bd = editText2_birthday.getText().toString();
				String cellphone = editText3_phone.getText().toString();
				String hobby = editText4_interest.getText().toString();
				// The birthday text must be year/month/day in digits; other text is not saved.
				if (!bd.matches(DATE_TEXT)) {
					Toast.makeText(PersonalBirthdayActivity.this, R.string.personal_date_message, Toast.LENGTH_SHORT).show();
					return;
				}
				// The pattern check guarantees exactly three parts, so indexes 0 to 2 exist. The
				// parts are stored as typed, so any leading zeros the user entered are kept.
				String[] splitString = bd.split("/");
				fri.setName(name);
				fri.setBirthday(splitString[0]);
				fri.setBirthday2(splitString[1]);
				fri.setBirthday3(splitString[2]);
				fri.setCellphone(cellphone);
				fri.setHobby(hobby);
				// The Friend is changed in memory first and then handed to update. backToMain runs
				// only after the write call returns.
				FriendService fs  = new FriendService(PersonalBirthdayActivity.this, "fridb", null, 1);
				fs.update(fri);
				backToMain();
				
			}
		});
		
		img_btn_delete = (ImageButton) findViewById(R.id.img_btn_delete);
		img_btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(PersonalBirthdayActivity.this)
						.setIcon(R.drawable.app_icon_small)
						.setTitle(R.string.title)
						.setMessage(R.string.personal_delete_message)
						.setCancelable(false)
						.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									FriendService fs  = new FriendService(PersonalBirthdayActivity.this, "fridb", null, 1);
									// Deletes the row by the Friend's id, then leaves for the main
									// screen.
									fs.delete(fri.getId());
									backToMain();								
								}
							})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
									}
								}).show();
			}
		});
		
		btn_changedate = (Button) findViewById(R.id.btn_changedate);
		btn_changedate.setText(R.string.btn_changedate);
		//設定當按下按鈕後要觸發的函式
		btn_changedate.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	            // Same year/month/day format rule as the update button. Other text opens the picker
	            // on the stored birthday.
	            String bd = editText2_birthday.getText().toString();
	            // If the field no longer holds year/month/day digits, the stored full birthday is
	            // split instead; that value is taken to be in the same slash form.
	            String[] splitString = (bd.matches(DATE_TEXT) ? bd : fri.getFullBirthday()).split("/");
				myYear = Integer.parseInt(splitString[0]); 
				myMonth = Integer.parseInt(splitString[1]);
				// DatePickerDialog expects a zero-based month
				myMonth = myMonth - 1;
				myDay = Integer.parseInt(splitString[2]);
				// The activity builds the dialog through onCreateDialog the first time this id is
				// shown, and keeps it for later calls.
				showDialog(ID_DATEPICKER);
	        }
	    });
	}
	
	private DatePickerDialog.OnDateSetListener myDateSetListener =
			new DatePickerDialog.OnDateSetListener(){
    @Override
    public void onDateSet(DatePicker view, 
              int year, int monthOfYear, int dayOfMonth) {
        myYear = year;
        // The picker reports a zero-based month, so one is added back; for example, 3 becomes 4.
        // The Friend changes only in memory, and nothing is written until update is pressed.
        myMonth = monthOfYear + 1;
        myDay = dayOfMonth;
        editText2_birthday.setText(new StringBuilder().append(myYear).append("/")
        .append(myMonth).append("/").append(myDay));
        fri.setBirthday(new StringBuilder().append(myYear).toString() );
        fri.setBirthday2(new StringBuilder().append(myMonth).toString());
        fri.setBirthday3(new StringBuilder().append(myDay).toString() );
        // The lunar text is computed from the birthday parts just set on the Friend.
        editText1_lunar.setText(fri.getLunarDateString());
    }
    
};

@SuppressWarnings("deprecation")
protected Dialog onCreateDialog(int id){
    switch(id){
    case ID_DATEPICKER:
        // Opens on myYear, myMonth (already zero-based) and myDay, as the date button set them.
        return new DatePickerDialog(this, 
                myDateSetListener, 
                myYear, 
                myMonth,
                myDay);
    default:
        return null;
    }
}

@Override
protected void onDestroy() 
{
    super.onDestroy();
    // findViewById returns null if this layout has no such view, and unbindDrawables then does
    // nothing.
    unbindDrawables(findViewById(R.id.TheSplashLayout));
    System.gc();
}

//刪除指定的View元件
private void unbindDrawables(View view) 
{
    if (view != null) 
    {
         // Clears the background's callback, then recurses into the children before
         // removeAllViews, so every nested view is reached before the group is emptied.
         if (view.getBackground() != null) 
         {
              view.getBackground().setCallback(null);
         }
         if (view instanceof ViewGroup) 
         {
              for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
              {
                   unbindDrawables(((ViewGroup) view).getChildAt(i));
              }
              ((ViewGroup) view).removeAllViews();
         }
    }
}
public void backToMain() 
{
    // finish does not end this method, so the main activity is still started. This screen leaves
    // the back stack as the main screen opens.
    finish();
    Intent intent = new Intent();
    intent.setClass(PersonalBirthdayActivity.this, BirthdayReminderMainActivity.class);
    startActivity(intent);
}

@Override
public boolean dispatchKeyEvent(KeyEvent event) {
  final int action = event.getAction();
  final int keyCode = event.getKeyCode();
  
  switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Only the key-down half of a back press calls finish. The event still goes on to the
        // superclass, so both halves reach default handling.
        if (action == KeyEvent.ACTION_DOWN) {
            Log.i(TAG,"return from PersonalBirthday activity");
            finish();
        }
        break;
      default:
        break;
  }

  return super.dispatchKeyEvent(event);
}

}
