/*
 * Keeps the user's session and profile values as strings in one private SharedPreferences file
 * named myprefs, through static get/set pairs that each take a Context. Every getter returns "0"
 * when its key has never been set or after clearAll has wiped the file, so callers must treat "0"
 * as missing. Every setter commits synchronously, so a value can be read as soon as the call
 * returns. getTime stands apart: it formats the current local date and time and reads no stored
 * data.
 */
package com.ZenmeZo.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

public class Preference {
		/**
		 * Storage key names; renaming one leaves values saved under the old key unreadable, and
		 * its getter then returns "0".
		 */
		private static String UID="userID";
		private static String UNIID="uniID";
		private static String TermId="termID";
		private static String Term="term";
		private static String YearId="yearID";
		private static String YStart="ystart";
		private static String YEnd="yend";
		private static String TStart="tstart";
		private static String TEnd="tend";
		private static String CountryID="country";
		private static String InvitationCode="inv";
		private static String GENDER="gender";

		
		/**
		 * Single place that opens the file for the accessors; clearAll opens the same name itself,
		 * so the two names must stay equal for logout to wipe these keys.
		 */
		private static SharedPreferences getPrefs(Context con){
			return con.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
		}

		
		public static String getID( Context con){
			return getPrefs(con).getString(UID, "0");
		}
		
		public static void setID(Context con, String k){
			// commit() writes to disk before returning, which blocks the calling thread for the
			// write.
			getPrefs(con).edit().putString(UID, k).commit();
		}
		

		public static String getUNIID( Context con){
			return getPrefs(con).getString(UNIID, "0");
		}
		
		public static void setUNIID(Context con, String k){
			getPrefs(con).edit().putString(UNIID, k).commit();
		}
		
		public static  String getTime(Context con){
			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();
			
			// Time.month is zero-based, so the third month is written as 3; no part is
			// zero-padded, giving for example year/3/7.
			String date = String.valueOf(today.year) +"/"+String.valueOf( today.month + 1)+"/"+String.valueOf(today.monthDay);
		    
			
			// %k is the 24-hour hour and %M the two-digit minutes, so the full result looks like
			// year/3/7-14:05.
			String time = today.format("%k:%M");
			return date+"-"+time;
		
		}
		
		public static void clearAll(Context con) {
			SharedPreferences pref = con.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
		
			 // Removes every key in the file at once, after which each getter here returns "0".
			 pref.edit().clear().commit();
			
		}
		
		
		
		public static String getTermID( Context con){
			return getPrefs(con).getString(TermId, "0");
		}
		
		public static void setTermID(Context con, String k){
			getPrefs(con).edit().putString(TermId, k).commit();
		}
		
		public static void setYearID(Context con, String k){
			getPrefs(con).edit().putString(YearId, k).commit();
		}
		public static String getYearID( Context con){
			return getPrefs(con).getString(YearId, "0");
		}
		
		public static void setGender(Context con, String k){
			getPrefs(con).edit().putString(GENDER, k).commit();
		}
		public static String getGender( Context con){
			return getPrefs(con).getString(GENDER, "0");
		}
		
		public static void setInvitationCode(Context con, String k){
			getPrefs(con).edit().putString(InvitationCode, k).commit();
		}
		public static String getInvitationCode( Context con){
			return getPrefs(con).getString(InvitationCode, "0");
		}
		
		public static void setCountryID(Context con, String k){
			getPrefs(con).edit().putString(CountryID, k).commit();
		}
		public static String getCountryID( Context con){
			return getPrefs(con).getString(CountryID, "0");
		}
		
		public static void setYearEnd(Context con, String k){
			getPrefs(con).edit().putString(YEnd, k).commit();
		}
		
		public static String getYearEnd( Context con){
			return getPrefs(con).getString(YEnd, "0");
		}
		
		
		public static void setYearStart(Context con, String k){
			getPrefs(con).edit().putString(YStart, k).commit();
		}
		
		public static String getYearStart( Context con){
			return getPrefs(con).getString(YStart, "0");
		}
		
		
		
		
		public static  void setTermEnd(Context con, String k){
			getPrefs(con).edit().putString(TEnd, k).commit();
		}
		
		public static String getTermEnd( Context con){
			return getPrefs(con).getString(TEnd, "0");
		}
		
		public static String getTerm( Context con){
			return getPrefs(con).getString(Term, "0");
		}
		
		public static  void setTermStart(Context con, String k){
			getPrefs(con).edit().putString(TStart, k).commit();
		}
		
		public static String getTermStart( Context con){
			return getPrefs(con).getString(TStart, "0");
		}
		
		public static  void setTerm(Context con, String k){
			getPrefs(con).edit().putString(Term, k).commit();
		}
		
}
