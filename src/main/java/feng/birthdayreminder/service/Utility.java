/*
 * Maps a year, month and day given as strings to a zodiac sign. It returns a drawable id and
 * writes the sign's string resource into the given TextView. The birthday and every range bound
 * are built with the same Date(int, int, int) constructor and compared inclusively at both ends.
 */
package feng.birthdayreminder.service;

import android.widget.TextView;

import feng.birthdayreminder.app.R;

import java.util.Date;

public class Utility {
	// Find the sign
	public static int getStella(TextView name_desc, String y, String m, String d) {
		int imgID = 0;
		
		// Integer.parseInt throws NumberFormatException for empty or non-numeric input, and this
		// method does not catch it.
		int year = Integer.parseInt(y);
        int month = Integer.parseInt(m);
        int day = Integer.parseInt(d);
        
        // Date(int, int, int) treats the year as an offset from 1900 and the month as zero-based,
        // and rolls excess values over, so a month of 12 lands in January of the following year.
        // The birthday and the bounds all go through it, so they are built the same way.
        Date bday = new Date(year,month,day);
        Date d1 = new Date(year,3,21);	
        Date d2 = new Date(year,4,19);
        // For m = "4" and d = "10", bday is Date(year, 4, 10), which falls between (year, 3, 21)
        // and (year, 4, 19), so ari_01 and c_aries are chosen.
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.ari_01; 
        	name_desc.setText(R.string.c_aries);
        }
        d1 = new Date(year,4,20);
        d2 = new Date(year,5,20);
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.tau_02;  
        	name_desc.setText(R.string.c_taurus);
        }
        d1 = new Date(year,5,21);
        d2 = new Date(year,6,21);
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.gem_03;  
        	name_desc.setText(R.string.c_gemini);
        }
        d1 = new Date(year,6,22);
        d2 = new Date(year,7,22);
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.cnc_04;  
        	name_desc.setText(R.string.c_cancer);
        }
        d1 = new Date(year,7,23);
        d2 = new Date(year,8,22);
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.leo_05; 
        	name_desc.setText(R.string.c_leo);
        }
        d1 = new Date(year,8,23);
        d2 = new Date(year,9,22);
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.vir_06; 
        	name_desc.setText(R.string.c_virgo);
        }
        d1 = new Date(year,9,23);
        d2 = new Date(year,10,23);
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.lib_07;  
        	name_desc.setText(R.string.c_libra);
        }
        d1 = new Date(year,10,24);
        d2 = new Date(year,11,21);
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.sco_08; 
        	name_desc.setText(R.string.c_scorpio);
        }
        d1 = new Date(year,11,22);
        d2 = new Date(year,12,20);
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.sgr_09; 
        	name_desc.setText(R.string.c_sagittarius);
        }
        // Capricorn is tested in two ranges, (12, 21)–(12, 31) here and (1, 1)–(1, 20) below, and
        // both give cap_10.
        d1 = new Date(year,12,21);
        d2 = new Date(year,12,31); 
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.cap_10; 
        	name_desc.setText(R.string.c_capricorn);
        }
        d1 = new Date(year,1,1); 
        d2 = new Date(year,1,20);
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.cap_10;
        	name_desc.setText(R.string.c_capricorn);
        }
        d1 = new Date(year,1,21);
        d2 = new Date(year,2,19);
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.agr_11;  
        	name_desc.setText(R.string.c_aquarius);
        }
        d1 = new Date(year,2,20);
        d2 = new Date(year,3,20);
        if(bday.compareTo(d1)>=0 && bday.compareTo(d2)<=0){
        	imgID= R.drawable.psc_12; 
        	name_desc.setText(R.string.c_pisces);
        }
		return imgID;
		
	}
}
