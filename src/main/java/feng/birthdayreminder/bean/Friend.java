/*
 * Holds one friend's record as stored in the friend2 table, with birthday, birthday2 and birthday3
 * carrying year, month and day as strings. The seven-argument constructor takes values in the same
 * column order that FriendService reads from a cursor. Besides plain accessors, it can join the
 * date parts into one string or pass them to Lunar for a lunar-calendar rendering.
 */
package feng.birthdayreminder.bean;

import feng.birthdayreminder.app.Lunar;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;

public class Friend implements Serializable {
	public String name;
	public String birthday;
	public String birthday2;
	public String birthday3;
	public String cellphone;
	public String hobby;
	
	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String lunar_bd;
	
	public String getLunar_bd() {
		return lunar_bd;
	}

	public void setLunar_bd(String lunar_bd) {
		this.lunar_bd = lunar_bd;
	}
	
	public String diff;
	
	public String getDiff() {
		return diff;
	}

	public void setDiff(String diff) {
		this.diff = diff;
	}
	
	/**
	 * Boxed, so a Friend made with the no-argument constructor has a null id until setId is
	 * called. FriendService.update passes this value as its where-clause parameter.
	 */
	public Integer id; 
	
	public Friend() {
		
	}
	/**
	 * Leaves cellphone and hobby null, so FriendService.save would insert nulls into those
	 * columns.
	 */
	public Friend(int id, String name, String birthday, String birthday2,
			String birthday3) {
		super();
		this.id = Integer.valueOf(id);
		this.name = name;
		this.birthday = birthday;
		this.birthday2 = birthday2;
		this.birthday3 = birthday3;
	}
	
	public Friend(int id, String name, String birthday, String birthday2,
			String birthday3, String cellphone, String hobby) {
		super();
		this.id = Integer.valueOf(id);
		this.name = name;
		this.birthday = birthday;
		this.birthday2 = birthday2;
		this.birthday3 = birthday3;
		this.cellphone = cellphone;
		this.hobby = hobby;
	}
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return this.birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday2() {
		return this.birthday2;
	}
	
	public void setBirthday2(String birthday2) {
		this.birthday2 = birthday2;
	}

	public String getBirthday3() {
		return this.birthday3;
	}
	
	public void setBirthday3(String birthday3) {
		this.birthday3 = birthday3;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Joins year, month and day with slashes: 1990, 5 and 12 give "1990/5/12". A null part appears
	 * as the text null.
	 */
	public String getFullBirthday(){
		return this.getBirthday() + "/" + this.getBirthday2() + "/" + this.getBirthday3();
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	
	/**
	 * Builds a string such as "1990年5月12日" and parses it with Lunar.chineseDateFormat before
	 * handing the resulting Calendar to Lunar.
	 */
	public String getLunarDateString(){
		Calendar dateAndTime = Calendar.getInstance();

		try {
			//用SimpleDateFormat实例化一个中文格式的日期
			dateAndTime.setTime(Lunar.chineseDateFormat.parse(this.getBirthday() + "年" + this.getBirthday2()+ "月" + this.getBirthday3() + "日"));
		} catch (ParseException e) {
			// On a parse failure the Calendar keeps its initial value, the current date and time,
			// so the lunar string then describes today rather than the birthday.
			e.printStackTrace();
		}
		
		// Convert the birthday to its lunar calendar representation
		Lunar lunar = new Lunar(dateAndTime);
		return lunar.toString();
	}

}
