/*
 * Static Android helpers for a coach-booking app. They cover screen size and scaled dimensions,
 * bitmap decoding and scaling, timestamp strings, hex conversions, and mapping numeric codes
 * (gender, order state, coach level, train flag, crowd, student type) to string and drawable
 * resources. They also read boolean intent extras and load the signed-in coach's profile from the
 * server. Shared state is held in static fields: the last measured screen size, the scale factors
 * used by the getScaled methods, and the last parsed coach profile, which the asynchronous fetch
 * overwrites.
 */
package com.selvirix.ledong.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CustomBitmapLoadCallBack;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntitySportID;
import com.selvirix.ledong.interfaces.WhenGetCoachInfo;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.AppContext;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class LPUtils {

	public  static int screenWidth_ = 0;
	public  static int screenHeight_ = 0;
	
	public static float SCALEDATE_W;
	
	public static float SCALEDATE_H;
	
	public static float DM_DENSITY;

	private static final char[] ELLIPSIS = {'.', '.', '.'};
	
	/**
	 * Measures the default display and caches the width and height in the static fields as a side
	 * effect, so later readers of screenWidth_ and screenHeight_ see the values from the most
	 * recent call.
	 */
	public static int[] calculateScreenSize(final Activity activity) {
		int winSize[] = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth_ = dm.widthPixels;
		screenHeight_ = dm.heightPixels;
		winSize[0] = screenWidth_;
		winSize[1] = screenHeight_;
		return winSize;
	}
	
	/**
	 * Scale is relative to a 320-dp-wide baseline. For example, width 720 px at density 2 gives
	 * 720 / 640 = 1.125. Screens 320 px wide or narrower reset all three factors to 1.
	 */
	private static void setScaledParams(final float screenWidth,
			final float screenHeight, final float density) {
		if (screenWidth > 320.0f) {
			LPUtils.SCALEDATE_W = screenWidth / (320.0f * density);
			LPUtils.SCALEDATE_H = LPUtils.SCALEDATE_W;
			LPUtils.DM_DENSITY = density;
		} else {
			LPUtils.SCALEDATE_W = 1.0f;
			LPUtils.SCALEDATE_H = 1.0f;
			LPUtils.DM_DENSITY = 1.0f;
		}
	}
	
	/**
	 * Multiplies by both the width scale and the density, truncates, then adds 1. For example,
	 * with scale 1.125 and density 2, 10 becomes (int) 22.5 = 22, returned as 23. When both
	 * factors are 1, only the +1 applies, so 10 returns 11.
	 */
	public static int getScaledValue(float num) {
		num = LPUtils.SCALEDATE_W != 1.0f || LPUtils.DM_DENSITY != 1.0f ? (int) (num
				* LPUtils.SCALEDATE_W * LPUtils.DM_DENSITY) : num;
		num += 1.0f;
		return (int) num;
	}
	
	/**
	 * Applies density alone, with no width scaling and no +1. For example, 10 at density 2 gives
	 * 20.
	 */
	public static int getSystemScaledValue(int num) {
		num = LPUtils.DM_DENSITY != 1.0f ? (int) (num * LPUtils.DM_DENSITY) : num;
		return num;
	}
	
	/**
	 * Applies only the width scale and then adds 1 before truncating. For example, 10 at scale
	 * 1.125 gives (int) 12.25 = 12.
	 */
	public static int getUserDeviceScaledValue(float num) {
		num = LPUtils.SCALEDATE_W != 1.0f ? num * LPUtils.SCALEDATE_W : num;
		num += 1.0f;
		return (int) num;
	}
	
	/**
	 * Ascent is negative in Paint font metrics, so descent minus ascent is the full line height,
	 * rounded up to a whole pixel.
	 */
	public static int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int)(float)Math.ceil(fm.descent - fm.ascent);
    }
	
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static Bitmap decodeBitmap(Resources rs, int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inPurgeable is set reflectively
        try {
        	// Failure to set the field is only printed, and decoding still goes ahead with plain
        	// options.
        	Field f = Class.forName(android.graphics.BitmapFactory.Options.class.getName()).getField("inPurgeable");
        	f.set(opts, true);
        } catch (Exception e) {
        	e.printStackTrace();
		}
        try {
	        // Any decode exception is printed and swallowed, leaving the null return.
	        bitmap = getBitmap(rs, resId, opts);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return bitmap;
    }
	
	public  static Bitmap getBitmap(Resources rs, int resId, BitmapFactory.Options opts) {
	    	Bitmap bitmap = BitmapFactory.decodeResource(rs, resId,opts);
	    	return bitmap;
	    }
	 
	 /**
	  * Length must be at least 1 because the first element is filled before the loop. A new Random
	  * is created on each call and the digits are concatenated in order.
	  */
	 public static String getRandom(int length)
     {   
         int[] number = new int[length];
         Random random = new Random();
         number[0] = Math.abs(random.nextInt()) % 10;
         String radString = String.valueOf(number[0]);
         for (int i = 1; i < number.length; i++)
         {
             number[i] = Math.abs(random.nextInt()) % 10;
             radString += String.valueOf(number[i]);
         }
         return radString;
     }
	 
	 /**
	  * Produces yyyyMMddHHmmssSSS in the default time zone. Month, day, hour, minute and second
	  * are zero-padded to two digits, and milliseconds to three, so 7 ms becomes "007" and 42 ms
	  * becomes "042".
	  */
	 public static String getCurrentTime(){
 		Calendar c = Calendar.getInstance();
 		
 		int year = c.get(Calendar.YEAR);
 		// Calendar months start at 0, hence the +1.
 		int month=c.get(Calendar.MONTH)+1;
 		int day=c.get(Calendar.DATE);
 		int hour=c.get(Calendar.HOUR_OF_DAY);
 		int minute=c.get(Calendar.MINUTE);
 		int second=c.get(Calendar.SECOND);
 		int millsecond=c.get(Calendar.MILLISECOND);
 		
 		String yearstr = String.valueOf(year);
 		String monthstr = String.valueOf(month);
 		if (month<10){
 			monthstr = "0" + monthstr ;
 		}
 		String daystr = String.valueOf(day);
 		if (day<10){
 			daystr = "0" + daystr ;
 		}
 		String hourstr = String.valueOf(hour);
 		if (hour<10){
 			hourstr = "0" + hourstr ;
 		}
 		String minutestr = String.valueOf(minute);
 		if (minute<10){
 			minutestr = "0" + minutestr ;
 		}
 		String secondstr = String.valueOf(second);
 		if (second<10){
 			secondstr = "0" + secondstr ;
 		}
 		String millsecondstr = String.valueOf(millsecond);
 		if (millsecond<10){
 			millsecondstr = "00" + millsecondstr ;
 		} else if (millsecond<100){
 			millsecondstr = "0" + millsecondstr ;
 		}
 		
	 	return yearstr + monthstr + daystr + hourstr + minutestr + secondstr + millsecondstr;
	 }
	 
	 
	 /**
	  * Same padding rules as getCurrentTime, giving an eight-character yyyyMMdd string.
	  */
	 public static String getCurrentYMDTime(){
	 		Calendar c = Calendar.getInstance();
	 		int year = c.get(Calendar.YEAR);
	 		int month=c.get(Calendar.MONTH)+1;
	 		int day=c.get(Calendar.DATE);
	 	
	 		String yearstr = String.valueOf(year);
	 		String monthstr = String.valueOf(month);
	 		if (month<10){
	 			monthstr = "0" + monthstr ;
	 		}
	 		String daystr = String.valueOf(day);
	 		if (day<10){
	 			daystr = "0" + daystr ;
	 		}
		 	return yearstr + monthstr + daystr ;
		 }
	 
	 /**
	  * Month and day are not padded. Each number is followed by a localized unit string from
	  * resources.
	  */
	 public static String getCurrentMDTime(){
	 		Calendar c = Calendar.getInstance();
	 		int month=c.get(Calendar.MONTH)+1;
	 		int day=c.get(Calendar.DATE);
	 	
	 		String monthstr = String.valueOf(month).concat(UIUtils.getString(R.string.month));
	 		String daystr = String.valueOf(day).concat(UIUtils.getString(R.string.day));
		 	return monthstr + daystr ;
		 }
	 
	 public static int getCurrentMTime(){
	 		Calendar c = Calendar.getInstance();
	 		int month=c.get(Calendar.MONTH)+1;
		 	return month ;
		 }
	 
	 public static int getCurrentDTime(){
	 		Calendar c = Calendar.getInstance();
	 		int day=c.get(Calendar.DATE);
		 	return day ;
		 }

	/**
	 * getDay() is 0 for Sunday, so subtracting b days lands on the Sunday at or before mdate, at
	 * the same time of day. Adding 1 to 7 days then yields Monday through the following Sunday.
	 * For example, a Wednesday input gives the Monday two days earlier through the Sunday four
	 * days later, while a Sunday input gives the next Monday through the next Sunday.
	 */
	public static List<Date>  dateToWeek(Date mdate) {
		int b = mdate.getDay();
		List<Date>  list = new ArrayList<Date>();
		Long fTime = mdate.getTime() - b * 24 * 3600000;
		for (int a = 1; a <= 7; a++) {
			Date fdate = new Date();
			fdate.setTime(fTime + (a * 24 * 3600000));
			list.add(a-1, fdate);
		}
		return list;
	}

	 /**
	  * Returns only HHmmss with two-digit padding. The millisecond string is built but not part of
	  * the result.
	  */
	 public static String getCurrentHMSTime(){
	 		Calendar c = Calendar.getInstance();
	 		
	 		int hour=c.get(Calendar.HOUR_OF_DAY);
	 		int minute=c.get(Calendar.MINUTE);
	 		int second=c.get(Calendar.SECOND);
	 		int millsecond=c.get(Calendar.MILLISECOND);
	 		
	 		String hourstr = String.valueOf(hour);
	 		if (hour<10){
	 			hourstr = "0" + hourstr ;
	 		}
	 		String minutestr = String.valueOf(minute);
	 		if (minute<10){
	 			minutestr = "0" + minutestr ;
	 		}
	 		String secondstr = String.valueOf(second);
	 		if (second<10){
	 			secondstr = "0" + secondstr ;
	 		}
	 		String millsecondstr = String.valueOf(millsecond);
	 		if (millsecond<10){
	 			millsecondstr = "00" + millsecondstr ;
	 		}
	 		if (millsecond<100){
	 			millsecondstr = "0" + millsecondstr ;
	 		}
	 		
		 	return  hourstr + minutestr +secondstr ;
		 }
	 
	 // Builds a PIN block by combining the password with the card number
	 public static String XORArithmetic(String password,String cardnumber){
			// The "06" prefix plus the password must reach at least eight characters, meaning a
			// password of six or more, because bytes 0 to 7 are read below.
			String password_source="06"+password+"";
			// Takes the 12 characters that end just before the last character of the card number,
			// prefixed with four zeros to make 16. The card number therefore needs at least 13
			// characters.
			String cardnumber_source="0000"+cardnumber.substring(cardnumber.length()-13,cardnumber.length()-1);
			byte[] b1=password_source.getBytes();
			byte[] b2=cardnumber_source.getBytes();
			byte[] b=new byte[16];
			String passWord="";
			// Each XOR of character codes is appended as a signed decimal byte string, so output
			// length varies with the values.
			passWord+=Byte.toString((byte)(b1[0]^b2[0]));
			for(int i=1;i<8;i++){
				b[i]=(byte)(b1[i]^b2[i]);
				passWord+=Byte.toString(b[i]);
			}
			// Characters 8 to 15 of the card source must be decimal digits or Integer.valueOf
			// throws. Each digit is XORed with 15, so '9' gives 6, which is appended as "6", while
			// '3' gives 12, which takes one of the branches for 10 to 15.
			for(int i=8;i<16;i++){
				 	int x=Integer.valueOf(cardnumber_source.substring(i,i+1));
					int y=0x0f;
					int z=x^y;
					if(z==10){
						passWord+="";
					}else if(z==11){
						passWord+="";
					}else if(z==12){
						passWord+="";
					}else if(z==13){
						passWord+="";
					}else if(z==14){
						passWord+="";
					}else if(z==15){
						passWord+="";
					}else{
						passWord+=Integer.toString(z);
					}
			 }
			 return passWord;
	 }
	 
	/**
	 * Sends the key down/up pair from a new thread, because Instrumentation's synchronous send
	 * cannot run on the main thread. Failures are only logged, and the caller is not told whether
	 * the key was delivered.
	 */
	public static void simulateKey(final int KeyCode) {
		new Thread() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyCode);
				} catch (Exception e) {
					Log.e("Exception when sendKeyDownUpSync", e.toString());
				}
			}
		}.start();
	}

	/**
	 * Reads two characters per byte, high nibble first. For example, "4F" gives 0x4F. An odd final
	 * character is ignored because the length is halved with truncation.
	 */
	public static byte[] HexString2Bytes(String hexstr) {
		byte[] b = new byte[hexstr.length() / 2];
		int j = 0;
		for (int i = 0; i < b.length; i++) {
			char c0 = hexstr.charAt(j++);
			char c1 = hexstr.charAt(j++);
			b[i] = (byte) ((parse(c0) << 4) | parse(c1));
		}
		return b;
	}

	/**
	 * Masks each nibble to 0 to 15. Lowercase and uppercase letters both map to 10 to 15, and
	 * digits map to 0 to 9.
	 */
	private static int parse(char c) {
		if (c >= 'a')
			return (c - 'a' + 10) & 0x0f;
		if (c >= 'A')
			return (c - 'A' + 10) & 0x0f;
		return (c - '0') & 0x0f;
	}
	
	/**
	 * Masks with 0xFF so negative bytes render as two digits. For example, -1 gives "FF", and
	 * single-digit values get a leading zero, so 5 gives "05".
	 */
	public static final String bytesToHexString(byte[] bArray) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	private static String hexString = "0123456789ABCDEF";

	/**
	 * Encodes the string's bytes in the platform default charset as uppercase hex, two characters
	 * per byte. For example, "A" becomes "41".
	 */
	public static String encode(String str) {
		byte[] bytes = str.getBytes();
		StringBuilder sb = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
			sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));
		}
		return sb.toString();
	}

	/**
	 * Inverse of encode. Input must have even length and use only uppercase hex digits from
	 * hexString, and the bytes are decoded with the platform default charset.
	 */
	public static String decode(String bytes) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length() / 2);
		for (int i = 0; i < bytes.length(); i += 2)
			baos.write((hexString.indexOf(bytes.charAt(i)) << 4 | hexString.indexOf(bytes.charAt(i + 1))));
		return new String(baos.toByteArray());
	}
	
	

	public static void printOutToConsole(Object obj) {
		if (obj == null) {
			// A null argument prints "null" followed by the resource string value_blank.
			System.out.println(obj + UIUtils.getString(R.string.value_blank));
		} else {
			if (obj instanceof String) {
				System.out.println((String) obj);
			} else if (obj instanceof byte[]) {
				System.out.println(bytesToHexString((byte[]) obj));
			}
else {
				System.out.println(obj);
			}
		}
	}

	// Looks up a drawable resource id by its field name
	static Bitmap getBitmapFromDrawable(String bitmapName, Activity bv) {
		// Scans the generated drawable class fields by name. Returns null if no field matches or
		// reading the field fails.
		Field[] fields = R.drawable.class.getDeclaredFields();
		for (int i = 0, length = fields.length; i < length; i++) {
			String varName = fields[i].getName();
			int id;
			if (varName.equals(bitmapName)) {
				try {
					boolean accessFlag = fields[i].isAccessible();
					fields[i].setAccessible(true);
					// The field is static, so the object passed to get is not used for the lookup.
					Object obj = fields[i].get(varName);
					fields[i].setAccessible(accessFlag);
					id = Integer.parseInt(obj.toString());
					return decodeBitmap(bv, id);
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				}
			}
		}
		return null;
	}
	
    /**
     * Exceptions from both the reflective option setting and the decode are swallowed, so a
     * missing resource yields null.
     */
    public static Bitmap decodeBitmap(Activity activity, int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
        	Field f = Class.forName(android.graphics.BitmapFactory.Options.class.getName()).getField("inPurgeable");
        	f.set(opts, true);
        } catch (Exception e) {
		}
        try {
	        bitmap = getBitmap(activity, resId);
        } catch (Exception e) {
		}
        return bitmap;
    }
    
    /**
     * Decodes with RGB_565 (two bytes per pixel) and purgeable, shareable input. The raw stream is
     * closed after decoding, and close errors are ignored.
     */
    public  static Bitmap getBitmap(Activity activity, int resId) {
    	BitmapFactory.Options opt = new BitmapFactory.Options();  
    	opt.inPreferredConfig = Bitmap.Config.RGB_565;   
    	opt.inPurgeable = true;  
    	opt.inInputShareable = true;  
    	InputStream is = activity.getResources().openRawResource(resId);    
    	Bitmap img = BitmapFactory.decodeStream(is,null,opt); 
    	try {
			is.close();
		} catch (IOException e) {
			
		}
    	
    	return img;
    }
    
    /**
     * Mode 0 scales each axis independently to hit the exact target size. Mode 1 uses the larger
     * ratio on both axes, so the result covers the target. For example, 200x100 to 100x100 gives
     * 100x100 in mode 0 but stays 200x100 in mode 1 (max of 0.5 and 1.0). Other modes use an
     * identity matrix.
     */
    public static Bitmap scaleImage(Bitmap srcBitmap_, int desW_, int dexH_,
			int mode_) {
		try {
			Matrix matrix = new Matrix();
			float srcWidth = srcBitmap_.getWidth();
			float srcHeight = srcBitmap_.getHeight();
			float desW = desW_;
			float dexH = dexH_;
			if (mode_ == 0) {
				matrix.postScale((float) (desW / srcWidth),
						(float) (dexH / srcHeight));
			} else if (mode_ == 1) {
				matrix.postScale(
						(float) Math.max(desW / srcWidth, dexH / srcHeight),
						(float) Math.max(desW / srcWidth, dexH / srcHeight));
			}
			// An empty bitmap skips createBitmap and is returned unchanged. Any exception also
			// returns the source bitmap.
			if (srcBitmap_.getWidth() > 0 && srcBitmap_.getHeight() > 0) {
				srcBitmap_ = Bitmap.createBitmap(srcBitmap_, 0, 0,
						srcBitmap_.getWidth(), srcBitmap_.getHeight(), matrix,
						true);
			}
		} catch (Exception ex) {
		}
		return srcBitmap_;
	}

	/**
	 * Only "1" selects the male drawable, and every other value selects the female one. A null
	 * gender throws.
	 */
	public static int getGenderRes(String gender) {
		int genderResId;
		if (gender.equals("1")) {
			genderResId = R.drawable.pic_man;
		} else {
			genderResId = R.drawable.pic_woman;
		}
		return genderResId;
	}
	
	/**
	 * Uses index 1 for "1" and index 2 for anything else, so the gender array needs at least three
	 * entries and its first entry is not used here.
	 */
	public static String getGender(String gender) { 
		if (gender.equals("1")) {
			return UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.gender)[1];
		} else {
			return UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.gender)[2];
		}
	}

	public static void setUserDealState(TextView v_state, String state) {
		// Non-numeric state throws NumberFormatException. Codes outside 1 to 9 leave the text
		// empty, and the background is set to white in every case.
		int dealState = Integer.parseInt(state);
		String stateStr = "";
		int resId = R.color.white;
		switch (dealState) {
		case 1:
			stateStr = UIUtils.getString(R.string.to_confirm);
			break;
		case 2:
			stateStr = UIUtils.getString(R.string.to_pay);
			break;
		case 3:
			stateStr = UIUtils.getString(R.string.to_course);
			break;
		case 4:
			stateStr = UIUtils.getString(R.string.to_evaluate);
			break;
		case 5:
			stateStr = UIUtils.getString(R.string.refunding);
			break;
		case 6:
			stateStr = UIUtils.getString(R.string.refunded);
			break;
		case 7:
			stateStr = UIUtils.getString(R.string.user_cancel);
			break;
		case 8:
			stateStr = UIUtils.getString(R.string.coach_cancel);
			break;
		case 9:
			stateStr = UIUtils.getString(R.string.have_evaluated);
			break;
		default:
			break;
		}
		v_state.setText(stateStr);
		v_state.setBackgroundResource(resId);

	}
	
	/**
	 * Codes 4 and 6, like any unlisted code, return null, so callers must handle a null
	 * description.
	 */
	public static String getUserDealStateDesc(String state) {
		int dealState = Integer.parseInt(state);
		String stateStr = null;
		switch (dealState) {
		case 1:
			stateStr = UIUtils.getString(R.string.wait_for_coach_confirm);
			break;
		case 2:
			stateStr = UIUtils.getString(R.string.order_confirmed);
			break;
		case 3:
			stateStr = UIUtils.getString(R.string.paid_to_course);
			break;
		case 5:
			stateStr = UIUtils.getString(R.string.refunding);
			break;
		case 7:
			stateStr = UIUtils.getString(R.string.user_cancel);
			break;
		case 8:
			stateStr = UIUtils.getString(R.string.coach_cancel);
			break; 	
		case 9:
			stateStr = UIUtils.getString(R.string.confirmed_to_evaluate);
			break;
		default:
			break;
		}
		return stateStr;
	}
	
	/**
	 * Code 4 and unlisted codes return null.
	 */
	public static String getCoachDealStateDesc(String state) {
		int dealState = Integer.parseInt(state);
		String stateStr = null;
		switch (dealState) {
		case 1:
			stateStr = UIUtils.getString(R.string.pls_confirm_order_soon);
			break;
		case 2:
			stateStr = UIUtils.getString(R.string.wait_for_pay);
			break;
		case 3:
			stateStr = UIUtils.getString(R.string.paid_to_course);
			break;
		case 5:
			stateStr = UIUtils.getString(R.string.refunding);
			break;
		case 6:
			stateStr = UIUtils.getString(R.string.refunded);
			break;
		case 7:
			stateStr = UIUtils.getString(R.string.user_cancel);
			break;
		case 8:
			stateStr = UIUtils.getString(R.string.coach_cancel);
			break; 
		case 9:
			stateStr = UIUtils.getString(R.string.course_to_evaluate);
			break;
		default:
			break;
		}
		return stateStr;
	}
	
	/**
	 * Levels 1 to 5 map to entries 0 to 4 of the level array, and anything else returns null.
	 */
	public static String getCoachLevel(String level) {
		int levelInt = Integer.parseInt(level);
		String levelStr = null;
		switch (levelInt) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			levelStr = UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.level)[levelInt-1];
			break;
		default:
			break;
		}
		return levelStr;
	}
	/**
	 * Formats the minutes and seconds of the epoch instant in the default zone. For example,
	 * 125000 ms reads "02:05" where the offset is whole hours, and anything of an hour or more
	 * wraps around.
	 */
	public static String getmmss(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		return sdf.format(new Date(time));
	}

	public static void loadImg(Context ctx,ImageView iv,String imgUrl){
		new BitmapUtils(ctx);
		// Configures the shared BitmapUtils from BitmapHelp with the default head image for both
		// loading and failure and RGB_565 decoding. It then loads the URL into the view
		// asynchronously through the custom callback.
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		
		bitmapUtils.configDefaultLoadingImage(com.selvirix.ledong.lib.R.drawable.pic_default_head);
		bitmapUtils.configDefaultLoadFailedImage(com.selvirix.ledong.lib.R.drawable.pic_default_head);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.display(iv,imgUrl,new CustomBitmapLoadCallBack());
		
	}
	
	/**
	 * Index is used directly with no bounds check.
	 */
	public static String getSelectItem(Context ctx,int index) {
		return ctx.getResources().getStringArray(R.array.CoachTrainFlag)[index];
	}
	public static String getFaceCrowd(Context ctx,int index) {
		return ctx.getResources().getStringArray(R.array.FaceCrowd)[index];
	}
	/**
	 * CoachTrainFlag and CoachTrainFlagCode are parallel arrays matched by position. An unmatched
	 * label falls back to index 0, so it returns the first code.
	 */
	public static String getSelectItemCode(Context ctx,String selectItem) {
		int index = 0 ;
		String[] selItems = ctx.getResources().getStringArray(R.array.CoachTrainFlag);
		for (int i = 0; i < selItems.length; i++) {
			if(selectItem.equals(selItems[i])){
				index = i;
				break;
			}
		}
		return ctx.getResources().getStringArray(R.array.CoachTrainFlagCode)[index];
	}
	
	/**
	 * Returns the position of the code, or 0 when absent, which cannot be told apart from a match
	 * at the first entry. An entry that is not numeric throws before a later match is reached.
	 */
	public static int getSelectItemCode(Context ctx,int selectItemCode) {
		int index = 0 ;
		String[] selItems = ctx.getResources().getStringArray(R.array.CoachTrainFlagCode);
		for (int i = 0; i < selItems.length; i++) {
			if(selectItemCode == Integer.parseInt(selItems[i])){
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Same parallel-array lookup as the train flag version, using FaceCrowd and FaceCrowdCode with
	 * the same fallback to the first code.
	 */
	public static String getFaceCrowdCode(Context ctx,String selectItem) {
		int index = 0 ;
		String[] selItems = ctx.getResources().getStringArray(R.array.FaceCrowd);
		for (int i = 0; i < selItems.length; i++) {
			if(selectItem.equals(selItems[i])){
				index = i;
				break;
			}
		}
		return ctx.getResources().getStringArray(R.array.FaceCrowdCode)[index];
	}
	
	public static String getStudentTypeName(Context context, String studentTypeCode) {
		int index = 0;
		String[] typeCodes = context.getResources().getStringArray(R.array.StudentTypeCode);
		// There is no break, so if a code appears twice the last position wins. No match falls
		// back to index 0.
		for(int i = 0; i < typeCodes.length; i++) {
			if(studentTypeCode.equals(typeCodes[i])) {
				index = i;
			}
		}
		return context.getResources().getStringArray(R.array.StudentTypeName)[index];
	}

	
	public static String getStudentTypeNameNoAge(Context context, String studentTypeCode) {
		int index = 0;
		String[] typeCodes = context.getResources().getStringArray(R.array.StudentTypeCode);
		for(int i = 0; i < typeCodes.length; i++) {
			if(studentTypeCode.equals(typeCodes[i])) {
				index = i;
			}
		}
		return context.getResources().getStringArray(R.array.StudentTypeNameNoAge)[index];
	}
	
	public static void callPhone(Context ctx,String phone) {
		// ACTION_DIAL opens the dialer pre-filled with the number and does not place the call.
		// NEW_TASK lets a non-Activity context start it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	
	public static boolean verifyIdCard(String idNumber) {
		boolean flag = false;
		flag = TextUtils.isEmpty(idNumber) ? false : Pattern.compile("").matcher(idNumber).matches();
		return flag;
	}
	
	/**
	 * Clears the two named local stores, "coachinfo" and "publishTrain".
	 */
	public static void cleanSaveInfo(Context ctx) {
		new LocalDataBase(ctx, "coachinfo").clean();
		new LocalDataBase(ctx, "publishTrain").clean();
	}
	
	/**
	 * Returns false when the intent has no extras or lacks the key. The two methods below follow
	 * the same rule with their own keys.
	 */
	public static boolean isFromSetting(Activity activity) {
		Bundle bundle = activity.getIntent().getExtras();
		boolean isFromSet = false;
		if (bundle != null) {
			isFromSet = bundle.getBoolean("FROM_SETTING", false);
		}
		return isFromSet;
	}
	
	public static boolean isFromApplyAgain(Activity activity) {
		Bundle bundle = activity.getIntent().getExtras();
		boolean isFromSet = false;
		if (bundle != null) {
			isFromSet = bundle.getBoolean("IS_APPLY_AGAIN", false);
		}
		return isFromSet;
	}
	
	public static boolean isFromMineLedong(Activity activity) {
		Bundle bundle = activity.getIntent().getExtras();
		boolean isFromMineLedong = false;
		if (bundle != null) {
			isFromMineLedong = bundle.getBoolean("FROM_MINE_LEDONG", false);
		}
		return isFromMineLedong;
	}
	
	/**
	 * Nothing happens when the file is missing. If the file exists but cannot be decoded,
	 * decodeFile returns null and the view is cleared. The image is decoded at full size.
	 */
	public static void setImgFromSD(ImageView iv,String filePath){
		File file = new File(filePath);
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(filePath);
			iv.setImageBitmap(bm);
		}
	}
	
	/**
	 * Returns the app's own versionName, or null if the lookup throws.
	 */
	public static String getVersion(Context context) {
		PackageManager manager;
		PackageInfo info = null;
		String versionName = null;
		try {
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Removes only one trailing occurrence. For example, "a,b,," with "," gives "a,b,".
	 */
	public static String removeLastSplitor(String str, String splitor) {
		StringBuilder sb = new StringBuilder(str);
		if (sb.toString().endsWith(splitor)) {
			sb.delete(sb.length() - splitor.length(), sb.length());
		}
		return sb.toString();
	}
	
	/**
	 * Rebuilds the id-to-name map from AppContext's category list on each call. A later duplicate
	 * id overwrites an earlier one, and an unknown id returns null.
	 */
	public static String getSportNameFromID(int sportID) {
		List<EntitySportID> category_list=AppContext.getInstance(). category_list;
		Map<Integer,String> sportsMap= new HashMap<Integer,String>();
		for(int i=0;i<category_list.size();i++){
			sportsMap.put(category_list.get(i).id, category_list.get(i).type);
		}
		return sportsMap.get(sportID);
	}
	
	public static int getSportIDFromName(String sportName) {
		List<EntitySportID> category_list=AppContext.getInstance(). category_list;
		Map<String,Integer> sportsMap= new HashMap<String,Integer>();
		for(int i=0;i<category_list.size();i++){
			sportsMap.put(category_list.get(i).type, category_list.get(i).id);
		}
		// Unboxing the map result means an unknown name throws NullPointerException rather than
		// returning a value.
		return sportsMap.get(sportName);
	}

	/**
	 * Holds the last profile parsed by getCoachInfoFromServer and is shared across callers.
	 */
	public static CoachInfo caochInfo;

	/**获取教练在服务器上的数据**/
    public static CoachInfo getCoachInfoFromServer(final Activity activity, final WhenGetCoachInfo whenGetCoachInfo)
    {
		((BaseActivity)activity).showProgDialog(5);
    	// The activity must be a BaseActivity, since the progress dialog and toast calls cast to
    	// it. The request is asynchronous and is sent with the current user's cid as the coachid
    	// query parameter.
    	HttpTools http = HttpTools.getInstance();
   	 	RequestParams param = new RequestParams();
   	 	param.addQueryStringParameter("coachid", AppContext.getInstance().userInfo.cid);
   		http.send(HttpRequest.HttpMethod.POST, "https://api.coach-service.example/coachinfo/getcoachinfo", param, new RequestCallBack<String>()
   		{
			@Override
			public void onFailure(HttpException error, String msg) 
			{
				((BaseActivity)activity).dismissProgDialog();
    			((BaseActivity)activity).showToast("");
    			// On network failure the activity is finished and the WhenGetCoachInfo callback is
    			// not invoked.
    			activity.finish();
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				String result = responseInfo.result;
				if(result != null)
				{
					EntityBase entity = GsonQuick.fromJsontoBean(result, EntityBase.class);
					// The response must parse as EntityBase with retCode 0. A null result,
					// unparsable JSON or any other code falls through to the null callback below.
					if(entity != null && entity.head.retCode == 0)
					{
						try
						{
							JSONObject body = new JSONObject(result).getJSONObject("body");
							// The new object is assigned before the fields are read. If any key is
							// missing, getString or getInt throws JSONException and the callback
							// still receives this partly filled object.
							caochInfo = new CoachInfo();
							caochInfo.coach_id = body.getString("coach_id");
							caochInfo.head_pic_url = body.getString("head_pic_url");
							caochInfo.name = body.getString("name");
							caochInfo.gender = body.getString("gender");
							caochInfo.train_flag = body.getString("train_flag");
							caochInfo.coach_level = body.getString("coach_level");
							caochInfo.train_age = body.getString("train_age");
							caochInfo.train_count = body.getString("train_count");
							caochInfo.star = body.getString("star");
							caochInfo.signature = body.getString("signature");
							caochInfo.price_1v1 = body.getString("price_1v1");
							caochInfo.last_action_time = body.getString("last_action_time");
							caochInfo.price_1v2 = body.getString("price_1v2");
							caochInfo.age = body.getString("age");
							caochInfo.height = body.getString("height");
							caochInfo.weight = body.getString("weight");
							caochInfo.fixed_location = body.getString("fixed_location");
							caochInfo.is_d2d = body.getString("is_d2d");
							caochInfo.d2d_location = body.getString("d2d_location");
							caochInfo.desc = body.getString("desc");
							caochInfo.experience = body.getString("experience");
							caochInfo.pic_list = body.getString("pic_list");
							caochInfo.phone = body.getString("phone");
							caochInfo.last_price_update_time = body.getString("last_price_update_time");
							caochInfo.student_count = body.getString("student_count");
							caochInfo.coach_mark = body.getString("coach_mark");
							caochInfo.data_confirmed = body.getString("data_confirmed");
							caochInfo.trian_hour = body.getString("trian_hour");
							caochInfo.pic_fix = body.getString("pic_fix");
							caochInfo.price_1v1_start = body.getInt("price_1v1_start");
							caochInfo.price_1v1_end = body.getInt("price_1v1_end");
							caochInfo.price_1v2_start = body.getInt("price_1v2_start");
							caochInfo.price_1v2_end = body.getInt("price_1v2_end");
							caochInfo.city_id = body.getString("city_id");
							caochInfo.city_name = body.getString("city_name");
						} 
						catch (JSONException e1)
						{
							e1.printStackTrace();
						}
						((BaseActivity)activity).dismissProgDialog();
						whenGetCoachInfo.gotCoachInfo(caochInfo);
						return;
					}
				}
				((BaseActivity)activity).dismissProgDialog();
				whenGetCoachInfo.gotCoachInfo(null);
			}
		});
   		// Returns immediately, before the request completes, so the value is whatever an earlier
   		// fetch left, possibly null. The fresh result arrives only through gotCoachInfo.
   		return caochInfo;
    }
}
