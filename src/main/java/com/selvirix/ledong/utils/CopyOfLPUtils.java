/*
 * Static helpers for an Android app cover screen-size and density scaling, bitmap decoding and
 * resizing, timestamp strings, hex conversion, mapping order-state and other codes to labels and
 * view styles through resource arrays, and a network fetch of coach data. The screen and scale
 * fields are shared static state: calculateScreenSize and setScaledParams write them, and the
 * getScaled methods read them, so scaled values depend on those having run first.
 * getCoachInfoFromServer fills the static caochInfo asynchronously and hands the result to a
 * WhenGetCoachInfo callback, not through its return value.
 */
package com.selvirix.ledong.utils;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.R;
import com.selvirix.ledong.adapter.CustomBitmapLoadCallBack;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.interfaces.WhenGetCoachInfo;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.AppContext;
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
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfLPUtils {

	/**
	 * Pixel size of the default display, written by calculateScreenSize; both stay 0 until it has
	 * run.
	 */
	public static int screenWidth_ = 0;
	public static int screenHeight_ = 0;
	/**
	 * Scale relative to a 320-unit baseline width, written by setScaledParams; SCALEDATE_H always
	 * mirrors SCALEDATE_W, and both are read by getScaledValue and getUserDeviceScaledValue.
	 */
	public static float SCALEDATE_W = 0;
	public static float SCALEDATE_H = 0;
	/**
	 * Display density saved alongside the scale; forced to 1 when the width given to
	 * setScaledParams is 320 or less.
	 */
	public static float DM_DENSITY = 0;
	/**
	 * Coach record from the last successful getCoachInfoFromServer response; each new success
	 * replaces it.
	 */
	public static CoachInfo caochInfo;

	/**
	 * 获取屏幕宽度和高度
	 * 
	 * @param Activity activity, activity引用
	 * @return int[] size size[0] = width; size[1] = height;
	 */
	public static int[] calculateScreenSize(Activity activity) {

		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm with the default display's size in physical pixels.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Besides returning the array, the size is cached in the static fields so other helpers
		// can read it without keeping the array.
		screenWidth_ = dm.widthPixels;
		screenHeight_ = dm.heightPixels;
		
		int[] winSize = {screenWidth_, screenHeight_};
		return winSize;
	}
	
	/** 
	 * 设置SCALE 
	 * @param width 
	 * @param height 
	 */ 
	private static void setScaledParams(float width, float height, float density) { 
		/** 
		 * 比例值，基于宽度 320 
		 */ 
		if (width > 320 ) { 
			// Width is divided by 320 density-independent units expressed in pixels. Example:
			// width 1080 at density 3 gives 1080 / 960 = 1.125; widths of 320 or less reset all
			// three fields to 1 and ignore density.
			SCALEDATE_W = (width/( 320f *density)); 
			SCALEDATE_H = SCALEDATE_W; 
			DM_DENSITY = density; 
		} else { 
			SCALEDATE_W = 1f; 
			SCALEDATE_H = 1f; 
			DM_DENSITY = 1f; 
		} 
	
	} 
	
	/** 
	 * 根据比例算值 
	 * @param originValue 
	 * @return 
	 */ 
	public static int getScaledValue(float originValue) { 
		float i = 0; 
		// Exact float comparison works because the else branch of setScaledParams assigns the
		// literal 1f.
		if (SCALEDATE_W ==1.f && DM_DENSITY == 1.f) { 
			i = originValue; 
		} else { 
			// The product is truncated before 1 is added, and the +1 applies on both paths.
			// Example: 20 with scale 1.125 and density 3 gives 67.5, then 67, then 68; with both
			// at 1, 20 gives 21. If setScaledParams has not run, both fields are 0, so this branch
			// yields 0 and the result is 1.
			i = (int) (originValue * SCALEDATE_W * DM_DENSITY); 
		} 
	
		return  (int) (i+1); 
	} 
	
	public static int getSystemScaledValue(int originValue) { 
		// Only density is applied, truncated, with no +1. Example: 15 at density 2.75 gives 41.25,
		// then 41.
		return ( DM_DENSITY ==1.f) ? originValue :  (int) (originValue * DM_DENSITY); 
		
	} 
	
	public static int getUserDeviceScaledValue(float originValue) { 
		float i = 0; 
		if (SCALEDATE_W ==1.f) { 
			i = originValue; 
		} else { 
			// Scale only, without density. Here the +1 is added before truncation, unlike
			// getScaledValue. Example: 20 * 1.125 = 22.5, then 23.5, then 23.
			i = originValue * SCALEDATE_W; 
		} 
	
		return  (int) (i+1); 
	} 

    /** 
     * 获取字体高度 
     * @param fontSize 
     * @return 
     */ 
    public static int getFontHeight(float fontSize) 
    {
            Paint paint = new Paint(); 
            paint.setTextSize(fontSize); 
            Paint.FontMetrics fm = paint.getFontMetrics(); 
            // Ascent is negative, so descent minus ascent is the full line height in pixels for
            // that text size, rounded up.
            return (int) Math.ceil(fm.descent - fm.ascent); 
    } 
	public static Bitmap decodeBitmap(Resources rs, int id)
	{
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		try 
		{
			// The purgeable flag is set by reflection; if getField fails, the exception is only
			// printed and decoding still goes ahead.
			Field field = BitmapFactory.Options.class.getField("inPurgeable");
			field.set(opts, true);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		try 
		{
			// Any decoding exception is printed and null is returned.
			bitmap = getBitmap(rs, id, opts);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}
	public static Bitmap getBitmap(Resources rs, int id, BitmapFactory.Options opts)
	{
		// decodeResource returns null when the resource can't be decoded as an image.
		Bitmap bitmap = BitmapFactory.decodeResource(rs,  id, opts);
		return bitmap;
	}
	
	/**
	 * 生成一定数目随机数
	 * @param int length 需要生成随机数数目
	 * @return String radString 返回的随机数
	 */
	public static String getRandom(int length) {
		
		// length must be at least 1, because number[0] is written unconditionally. Each character
		// is a digit 0 to 9 and the first may be 0, so the result is a digit string, not a number
		// of that magnitude.
		int[] number = new int[length];
		Random random = new Random();
		number[0] = Math.abs(random.nextInt()) % 10;
		String radString = String.valueOf(number[0]);
		for (int i = 1; i < length; i++) {
			number[i] = Math.abs(random.nextInt()) % 10;
			radString += String.valueOf(number[i]);
		}
		
		return radString;
	}

	
	public static String getCurrentTime()
	{
		// Builds a 17-character yyyyMMddHHmmssSSS string from the local clock. Month gets +1
		// because Calendar.MONTH is 0-based. Example: 9 March, 14:05:07.042 ends in
		// "0309140507042".
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		int millsecond = c.get(Calendar.MILLISECOND);

		String yearstr = String.valueOf(year);
		String monthstr = String.valueOf(month);
		if(month < 10)
			monthstr = "0" + monthstr;
		String daystr = String.valueOf(day);
		if(day < 10)
			daystr = "0" + daystr;
		String hourstr = String.valueOf(hour);
		if(hour < 10)
			hourstr = "0" + hourstr;
		String minutestr = String.valueOf(minute);
		if(minute < 10)
			minutestr = "0" + minutestr;
		String secondstr = String.valueOf(second);
		if(second < 10)
			secondstr = "0" + secondstr;
		String millsecondstr = String.valueOf(millsecond);
		// Milliseconds are padded to three digits: 5 becomes "005" and 42 becomes "042".
		if(millsecond < 10)
			millsecondstr = "00" + millsecondstr;
		else if(millsecond < 100)
			millsecondstr = "0" + millsecondstr;
		
		return yearstr+monthstr+daystr+hourstr+minutestr+secondstr+millsecondstr;
	}
	
	public static String getCurrentYMDTime()
	{
		// Returns an eight-character yyyyMMdd string for the local date.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);

		String yearstr = String.valueOf(year);
		String monthstr = String.valueOf(month);
		if(month < 10)
			monthstr = "0" + monthstr;
		String daystr = String.valueOf(day);
		if(day < 10)
			daystr = "0" + daystr;
		
		
		return yearstr+monthstr+daystr;
	}
	
	public static String getCurrentMDTime()
	{
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Neither part is padded, so the length varies: month 3 day 7 gives "37" and month 11 day
		// 25 gives "1125".
		String monthstr = String.valueOf(month)+"";
		
		String daystr = String.valueOf(day)+"";
	
		return monthstr+daystr;
	}
	
	public static int getCurrentMTime()
	{
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH) + 1;
		// Range is 1 to 12.
		return month;
	}

	public static int getCurrentDTime()
	{
		Calendar c = Calendar.getInstance();
		// Local day of month, 1 to 31.
		int day = c.get(Calendar.DAY_OF_MONTH);
		
       return day;
	}
	
	public static List<Date>  dateToWeek(Date mdate) {
		// getDay returns the weekday, with 0 for Sunday through 6 for Saturday. Subtracting that
		// many days lands on the preceding Sunday at the same time of day, and the loop then adds
		// 1 to 7 days, giving Monday through the following Sunday. Example: for a Wednesday, b is
		// 3, so fTime is the Sunday three days earlier.
		int b = mdate.getDay();
		List<Date> list = new ArrayList<Date>();
		// The largest offset, 6 days, is 518,400,000 ms, which still fits in int arithmetic.
		Long fTime = mdate.getTime() - b * 24 * 3600000;


		for (int a = 1; a <= 7; a++) {
			Date fdate = new Date();
		fdate.setTime(fTime + (a * 24 * 3600000));
		// The index always equals the current size, so this appends in order.
		list.add(a-1, fdate);
		}
		return list;
		
		}
	
	public static String getCurrentHMSTime()
	{
		Calendar c = Calendar.getInstance();
	
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		int millsecond = c.get(Calendar.MILLISECOND);

	
		String hourstr = String.valueOf(hour);
		if(hour < 10)
			hourstr = "0" + hourstr;
		String minutestr = String.valueOf(minute);
		if(minute < 10)
			minutestr = "0" + minutestr;
		String secondstr = String.valueOf(second);
		if(second < 10)
			secondstr = "0" + secondstr;
		String millsecondstr = String.valueOf(millsecond);
		if(millsecond < 10)
			millsecondstr = "00" + millsecondstr;
		if(millsecond < 100)
			millsecondstr = "0" + millsecondstr;
		
		// Returns a six-character HHmmss string only.
		return 		hourstr+minutestr+secondstr;
	}
	public static String XORArithmetic(String password,String cardnumber)
	{
		
		// password needs at least six characters so that s1 has the eight bytes read below. s2 is
		// "0000" plus the 12 characters of cardnumber that end just before its last one, so
		// cardnumber must have at least 13 characters or substring throws.
		String s1 ="06"+password+"";
		String s2 = "0000"+cardnumber.substring(cardnumber.length()-13, cardnumber.length()-1);
		byte[] b1 = s1.getBytes();
		byte[] b2 = s2.getBytes();
		byte[] b = new byte[16];
		// The first eight positions XOR the character codes and append each result as a decimal
		// number, not a hex digit. Example: '6' (54) against '0' (48) gives 6, and '0' against '0'
		// gives 0.
		String s = String.valueOf(b1[0]^b2[0]);
		for(int i=1;i<8;i++)
		{
			b[i] = (byte) (b1[i]^b2[i]);
			s += String.valueOf(b[i]);
		}
		for(int i=8;i<16;i++)
		{
			// Positions 8 to 15 of s2 are digits parsed one at a time; a non-digit throws
			// NumberFormatException. Each digit is XORed with 15, so digit 7 gives 8, appended as
			// "8", while digit 3 gives 12 and appends that branch's string.
			int x = Integer.valueOf(s2.substring(i,i+1));
			int y = 15;
			int z=x^y;
			if(z==10)
			{
				s+="";
			}
			else if(z==11)
			{
				s+="";
			}
			else if(z==12)
			{
				s+="";
			}
			else if(z==13)
			{
				s+="";
			}
			else if(z==14)
			{
				s+="";
			}
			else if(z==15)
			{
				s+="";
			}
			else
			{
				s+=String.valueOf(z);
			}
		}
		String PassWord=s;
		return PassWord;
		
	}
	public static void simulateKey(final int KeyCode)
	{
		// Runs on a new thread because Instrumentation.sendKeyDownUpSync may not be called from
		// the main thread. Failures are only logged.
		new Thread() {  
		    public void run() {  
		        try {   
		            Instrumentation inst=new Instrumentation();  
		            inst.sendKeyDownUpSync(KeyCode);
		        } catch (Exception e) {  
		            Log.e("Exception when sendKeyDownUpSync", e.toString());  
		        }  
		    }  
		    }.start();
	
	}
	//将十六进制字符串转换成字节数组
	public static byte[] HexString2Bytes(String hexstr) {
		// Odd-length input drops the last character, since length / 2 rounds down. Each pair gives
		// the high nibble then the low nibble. Example: "1f" gives 0x1F.
		byte[] b = new byte[hexstr.length() / 2];
		int j = 0;
		for (int i = 0; i < b.length; i++) {
			char c0 = hexstr.charAt(j++);
			char c1 = hexstr.charAt(j++);
			b[i] = (byte) ((parse(c0) << 4) | parse(c1));
		}
		return b;
	}

	private static final char[] ELLIPSIS = { '.', '.', '.' };
	/**
	 * Uppercase digit table shared by encode and decode; a character's index is its nibble value.
	 */
	private static String hexString = "0123456789ABCDEF";

	private static int parse(char c) {
		// The character is not validated: the mask keeps any result in 0 to 15. 'b' gives 11, 'F'
		// gives 15 and '7' gives 7.
		if (c >= 'a')
			return (c - 'a' + 10) & 0x0f;
		if (c >= 'A')
			return (c - 'A' + 10) & 0x0f;
		return (c - '0') & 0x0f;
	}

	/**
	 * 将字节数组转换成十六进制字符串
	 * @param bArray 字节数组
	 * @return 大写的十六进制字符串
	 */
	public static final String bytesToHexString(byte[] bArray) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF turns a signed byte into 0 to 255, and single-digit results get a
			// leading 0. Example: -1 gives "FF" and 10 gives "0A".
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	public static String encode(String str) {
		// Uses the platform default charset; each byte becomes two uppercase hex characters, high
		// nibble first.
		byte[] bytes = str.getBytes();
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
			sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));
		}
		return sb.toString();
	}

	public static String decode(String bytes) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(
				bytes.length() / 2);
		// Expects the even-length uppercase form that encode produces; odd length throws at
		// charAt(i + 1). The bytes are rebuilt with the default charset, so a round trip needs the
		// same charset on both ends.
		for (int i = 0; i < bytes.length(); i += 2)
			baos.write((hexString.indexOf(bytes.charAt(i)) << 4 | hexString
					.indexOf(bytes.charAt(i + 1))));
		return new String(baos.toByteArray());
	}

	/**
	 * 将对象打印到控制台，字节数组以十六进制字符串打印
	 * 
	 * @param obj
	 */
	public static void printOutToConsole(Object obj) {
		if (obj != null) {
			if (obj instanceof String) {
				System.out.println((String) obj);
			} else if (obj instanceof byte[]) {
				System.out.println(bytesToHexString((byte[]) obj));
			} else {
				System.out.println(obj);
			}
		} else {
			// Null prints as "null".
			System.out.println(obj + "");
		}

	}

	static Bitmap getBitmapFromDrawable(String bitmapName, Activity bv) {

		// 使用Java的反射机制
		Field[] fields = R.drawable.class.getDeclaredFields();
		int size = fields.length;
		for (int i = 0, len = size; i < len; i++) {
			String varName = fields[i].getName();
			if (varName.equals(bitmapName)) {
				try {
					// 设置此Field可访问
					boolean accessFlag = fields[i].isAccessible();
					fields[i].setAccessible(true);

					Object obj = fields[i].get(varName);
					fields[i].setAccessible(accessFlag);

					int id = Integer.parseInt(obj.toString());
					// 通过decodeBitmap返回Bitmap

					return decodeBitmap(bv, id);
				} catch (IllegalArgumentException e) {

				} catch (IllegalAccessException e) {
				}
			}
		}

		return null;
	}

	public static Bitmap decodeBitmap(Activity activity, int id) {

		Bitmap bitmap = null;
		// Every exception in this overload is swallowed, so a failed decode simply yields null.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		try {
			BitmapFactory.Options.class.getField("inPurgeable").set(opts, true);
		} catch (Exception e) {
		}
		try {
			bitmap = getBitmap(activity, id);
		} catch (Exception e) {
		}

		return bitmap;
	}

	/**
	 * 以RGB_565方式从资源读取Bitmap
	 * 
	 * @param id
	 * @return
	 */
	public static Bitmap getBitmap(Activity activity, int id) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and drops alpha. The purgeable and input-shareable
		// flags are ignored on newer Android releases.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = activity.getResources().openRawResource(id);
		Bitmap img = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The raw stream is closed after decoding; a failure to close is ignored.
			is.close();
		} catch (IOException e) {
		}
		return img;
	}

	/**
	 * 图片缩放
	 * 
	 * @param srcBitmap_  位图
	 * @param desW_    Desired Width
	 * @param dexH_    Desired Height
	 * @param mode_    0 : scale width and height separately, 1: scale both by the larger ratio
	 * @return  Scaled Bitmap Object
	 */
	public static Bitmap scaleImage(Bitmap srcBitmap_, int desW_, int dexH_, int mode_) {

		try {

			Matrix matrix = new Matrix();
			float srcW = 0, srcH = 0;
			float desW = 0, desH = 0;
			srcW = srcBitmap_.getWidth();
			srcH = srcBitmap_.getHeight();
			desW = desW_;
			desH = dexH_;
			// Mode 0 stretches to exactly desW by desH. Mode 1 applies the larger ratio to both
			// axes, keeping the aspect ratio while covering the target. Example: 200x100 to
			// 100x100 gives 100x100 in mode 0, but stays 200x100 in mode 1, since max(0.5, 1) is
			// 1. Any other mode leaves the matrix as identity.
			if (mode_ == 0)
				matrix.postScale(desW / srcW, desH / srcH);
			else if (mode_ == 1)
				matrix.postScale(Math.max(desW / srcW, desH / srcH),
						Math.max(desW / srcW, desH / srcH));
			if (srcBitmap_.getWidth() > 0 && srcBitmap_.getHeight() > 0)
				srcBitmap_ = Bitmap.createBitmap(srcBitmap_, 0, 0,
						srcBitmap_.getWidth(), srcBitmap_.getHeight(), matrix,
						true);
		} catch (Exception ex) {
		}
		// If anything throws, including a null source, the input is returned unchanged.
		return srcBitmap_;
	}
	
	public static String getTrainType(String type)
	{
		String typeStr = null;
		if(type!=null)
		{
			// Codes are powers of two from 1 to 32. Non-numeric text throws NumberFormatException,
			// and null input or an unlisted code returns null.
			switch (Integer.parseInt(type)) {
			case 1:
				typeStr = "";
				break;
			case 2:
				typeStr = "";
				break;
			case 4:
				typeStr = "";
				break;
			case 8:
				typeStr = "";
				break;
			case 16:
				typeStr = "";
				break;
			case 32:
				typeStr = "";
				break;

			default:
				break;
			}
	   
		}
		return typeStr;
		
	}
	
	/**
	 * 
	 * <性别drawable id获取>
	 */
	public static int getGenderRes(String gender)
	{
		int genderResId;
		// Any value other than Constant.GENDER.MAN, including empty, selects the woman drawable;
		// null throws NullPointerException.
		if (gender.equals(Constant.GENDER.MAN))
        {
			 genderResId = R.drawable.pic_man;
        }
        else
        {
        	genderResId = R.drawable.pic_woman;
        }
		return genderResId;
	}
	
	public static  String  getGender(String gender) {
		String gend;
		if (gender.equals(Constant.GENDER.MAN))
        {
			 gend = "";
        }
        else
        {
        	 gend = "";
        }
		return gend;
		
	}
	
	/**
	 * 
	 * <设置学员订单状态文字显示和背景和文字颜色>
	 */
	public static void setUserDealState(TextView tv, String state)
	{
		// Non-numeric or null state throws. States 6 and anything unlisted keep null text, black,
		// and resource 0, which setBackgroundResource treats as no background. Only state 2 uses
		// white text.
		int dealState = Integer.parseInt(state);
		int resId = 0;
		int fontColor = Color.BLACK;
		String stateStr = null;
		switch (dealState)
		{
		case 1:
			 stateStr= "";
			 resId = R.drawable.deal_state_org_bg;
			break;
		case 2:
			stateStr = "";
			 resId = R.drawable.deal_state_qqr_qzf_bg;
			 fontColor = Color.WHITE;
			break;
		case 3:
			 stateStr= "";
			 resId = R.drawable.deal_state_green_bg;
			break;
		case 4:
			stateStr = "";
			 resId = R.drawable.deal_state_red_bg;
			break;
		case 5:
			stateStr = "";
			 resId = R.drawable.deal_state_org_bg;
			break;
			
		case 7:
			stateStr = "";
			 resId = R.drawable.deal_state_org_bg;
			break;
		case 8:
			stateStr= "";
			 resId = R.drawable.deal_state_org_bg;
			break;
		default:
			break;
		}
		tv.setTextColor(fontColor);
		tv.setText(stateStr);
		tv.setBackgroundResource(resId);
	}
	
	/**
	 * <设置教练订单状态文字显示和背景和文字颜色>
	 */
	public static void setCoachDealState(TextView tv, String state)
	{
		// Same mapping as setUserDealState, except states 1 and 2 swap styles: state 1 gets the
		// white-text background here.
		int dealState = Integer.parseInt(state);
		int resId = 0;
		int fontColor = Color.BLACK;
		String stateStr = null;
		switch (dealState)
		{
		case 1:
			stateStr = "";
			resId = R.drawable.deal_state_qqr_qzf_bg;
			fontColor = Color.WHITE;
			break;
		case 2:
			stateStr = "";
			 resId = R.drawable.deal_state_org_bg;
			break;
		case 3:
			 stateStr= "";
			 resId = R.drawable.deal_state_green_bg;
			break;
		case 4:
			stateStr = "";
			 resId = R.drawable.deal_state_red_bg;
			break;
		case 5:
			stateStr = "";
			 resId = R.drawable.deal_state_org_bg;
			break;
			
		case 7:
			stateStr = "";
			 resId = R.drawable.deal_state_org_bg;
			break;
		case 8:
			stateStr= "";
			 resId = R.drawable.deal_state_org_bg;
			break;
		default:
			break;
		}
		tv.setTextColor(fontColor);
		tv.setText(stateStr);
		tv.setBackgroundResource(resId);
	}
	
	
	/**
	 * 
	 * <获取学员订单状态描述>
	 */
	public static String getUserDealStateDesc(String state)
	{
		int dealState = Integer.parseInt(state);
		
		// States 6 and any unlisted value return null; a non-numeric state throws.
		String stateStr = null;
		switch (dealState)
		{
		case 1:
			 stateStr= "正在等待教练确认";
			break;
		case 2:
			stateStr = "";
			break;
		case 3:
			 stateStr= "已经支付待上课";
			break;
		case 4:
			stateStr = "已确认并评价";
			break;
		case 5:
			stateStr = "";
			break;
			
		case 7:
			stateStr = "";
			break;
		case 8:
			stateStr= "";
			break;
		default:
			break;
		}
		return  stateStr;
	}
	
	/**
	 * <获取教练订单状态描述>
	 */
	public static String getCoachDealStateDesc(String state)
	{
		int dealState = Integer.parseInt(state);
		String stateStr = null;
		switch (dealState)
		{
		case 1:
			stateStr = "";
			break;
		case 2:
			stateStr = "正在等待学员支付\t";
			break;
		case 3:
			 stateStr= "已经支付待上课";
			break;
		case 4:
			stateStr = "已上课待评价";
			break;
		case 5:
			stateStr = "";
			break;
			
		case 7:
			stateStr = "";
			break;
		case 8:
			stateStr= "";
			break;
		default:
			break;
		}
		return  stateStr;
	}
	/**
	 * 
	 * <获取教练等级描述>
	 * @return 返回描述
	 */
	public static String getCoachLevel(String level)
	{
		int levelInt = Integer.parseInt(level);
		
		String levelStr = null;
		
		// Levels 2 to 4 share one label; any other level returns null.
		switch (levelInt)
		{
		case 1:
			levelStr = "";
			break;
		case 2:
		case 3:
		case 4:
			levelStr = "";
			break;
		default:
			break;
		}
		
		return levelStr;
	}
	/**
	 * 
	 * <根据时间戳生成格式化的时间字符串>
	 */
	public static String getmmss(long time)
	{
		// Formats the timestamp with the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("");
		return sdf.format(new Date(time));
	}


	/**
	 * 
	 * <加载图片>
	 */
	public static void loadImg(Context ctx,ImageView iv, String imgUrl)
	{
		BitmapUtils bitmapUtils = new BitmapUtils(ctx);
		// Both placeholders use the same default-head drawable. display loads asynchronously, and
		// CustomBitmapLoadCallBack handles the result.
		bitmapUtils =BitmapHelp.getBitmapUtils(ctx);
		//加载图片
	    bitmapUtils.configDefaultLoadingImage(R.drawable.pic_default_head);//默认背景图片
	    bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic_default_head);//加载失败图片
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.display(iv,imgUrl, new CustomBitmapLoadCallBack());
	}
	

	
	/**
	 * 
	 * <根据下角标获取所选择的标签>
	 */
	public static String getSelectItem(Context ctx, int index)
	{
		// index must lie inside the CoachTrainFlag array, or ArrayIndexOutOfBoundsException is
		// thrown.
		String selItem = ctx.getResources().getStringArray(R.array.CoachTrainFlag)[index];
		
		return  selItem;
		
	}
	
	//获取针对人群的值
	public static String getFaceCrowd(Context ctx, int index)
	{
		String selItem = ctx.getResources().getStringArray(R.array.FaceCrowd)[index];
		
		return  selItem;
		
	}
	/**
	 * 
	 * <根据界面选中的标签获取对应的code>
	 */
	public static String getSelectItemCode(Context ctx, String selectItem)
	{
		int index = 0;
		// CoachTrainFlag and CoachTrainFlagCode are parallel arrays matched by position. An
		// unmatched label leaves index at 0, so the first code is returned; null selectItem
		// throws.
		String selItems[] = ctx.getResources().getStringArray(R.array.CoachTrainFlag);
		for (int i = 0; i < selItems.length; i++)
		{
			if(selectItem.equals(selItems[i]))
			{
				index = i;
				break;
			}

		}
		
		return ctx.getResources().getStringArray(R.array.CoachTrainFlagCode)[index];
	}
	
	public static int getSelectItemCode(Context ctx, int selectItemCode)
	{
		int index = 0;
		// Returns the position of the code in CoachTrainFlagCode, or 0 if absent; every entry must
		// parse as an int.
		String selItems[] = ctx.getResources().getStringArray(R.array.CoachTrainFlagCode);
		for (int i = 0; i < selItems.length; i++)
		{
			if(selectItemCode==Integer.parseInt(selItems[i]))
			{
				index = i;
				break;
			}

		}
		return index;
	}
	
	
	//针对人群的点击
	public static String getFaceCrowdCode(Context ctx, String selectItem)
	{
		int index = 0;
		// The same parallel-array lookup over FaceCrowd and FaceCrowdCode, also falling back to
		// index 0.
		String selItems[] = ctx.getResources().getStringArray(R.array.FaceCrowd);
		for (int i = 0; i < selItems.length; i++)
		{
			if(selectItem.equals(selItems[i]))
			{
				index = i;
				break;
			}

		}
		
		return ctx.getResources().getStringArray(R.array.FaceCrowdCode)[index];
	}
	
	/**
	 * 
	 * <拨打电话>
	 */
	public static void callPhone(Context ctx, String phone)
	{
		// ACTION_DIAL only opens the dialer with the number filled in and needs no call
		// permission. FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""+phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	

	
	public static boolean verifyIdCard(String idNumber)
	{
		boolean flag = false;
		// Null or empty input returns false before any pattern is compiled; otherwise the whole
		// string must match.
		if (TextUtils.isEmpty(idNumber))
		{
			return flag;
		}
		String patternStr = "";
		Pattern pattern = Pattern.compile(patternStr);
		flag = pattern.matcher(idNumber).matches();
		
		return flag;
	}
	
	public static void cleanSaveInfo(Context ctx)
	{
		// Calls clean on the "coachinfo" store and then the "publishTrain" store.
		LocalDataBase ldb = new LocalDataBase(ctx, "coachinfo");
		ldb.clean();
		LocalDataBase publishLdb = new LocalDataBase(ctx, "publishTrain");
		publishLdb.clean();
	}
	
	public static boolean isFromSetting(Activity activity)
	{
		// False when the launching intent has no extras or lacks the key; isFromMineLedong follows
		// the same rule.
		Bundle bundle = activity.getIntent().getExtras();
		boolean isFromSet = false;
		if(bundle != null)
		{
			isFromSet = bundle.getBoolean("FROM_SETTING", false);
		}
		return isFromSet;
	}
	
	public static boolean isFromMineLedong(Activity activity)
	{
		Bundle bundle = activity.getIntent().getExtras();
		boolean isFromMineLedong = false;
		if(bundle != null)
		{
			isFromMineLedong = bundle.getBoolean("FROM_MINE_LEDONG", false);
		}
		return isFromMineLedong;
	}
	
	/**获取教练在服务器上的数据**/
    public static CoachInfo getCoachInfoFromServer(final Activity activity, final WhenGetCoachInfo whenGetCoachInfo)
    {
		((BaseActivity)activity).showProgDialog(5);
    	// activity must be a BaseActivity, or the casts throw ClassCastException. The coachid
    	// query value comes from AppContext's current userInfo.
    	HttpTools http = HttpTools.getInstance();
   	 	RequestParams param = new RequestParams();
   	 	param.addQueryStringParameter("coachid", AppContext.getInstance().userInfo.cid);
   		http.send(HttpRequest.HttpMethod.POST, "https://api.coach-service.example/coachinfo/getcoachinfo", param, new RequestCallBack<String>()
   		{
			// On failure the dialog is dismissed, a toast is shown and the activity finishes; the
			// callback is not invoked.
			@Override
			public void onFailure(HttpException error, String msg) 
			{
				((BaseActivity)activity).dismissProgDialog();
    			((BaseActivity)activity).showToast("");
    			activity.finish();
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				String result = responseInfo.result;
				if(result != null)
				{
					EntityBase entity = GsonQuick.fromJsontoBean(result, EntityBase.class);
					// Only retCode 0 counts as success. A null result, an unparsable entity or any
					// other code sends null to the callback.
					if(entity != null && entity.head.retCode == 0)
					{
						try
						{
							// getString and getInt throw on the first missing key. The catch then
							// lets the callback receive a record filled only up to that key.
							JSONObject body = new JSONObject(result).getJSONObject("body");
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
   		// Returns at once, before the request completes, so this is the record from an earlier
   		// fetch or null; callers should use the callback instead.
   		return caochInfo;
    }
    
    public static void setImgFromSD(ImageView iv, String filePath)
    {
    	File file = new File(filePath);
    	// A missing file leaves the view unchanged. decodeFile reads at full resolution and
    	// returns null for undecodable data, which clears the image.
    	if(file.exists())
    	{
    		Bitmap bm = BitmapFactory.decodeFile(filePath);
    		iv.setImageBitmap(bm);
    	}
    }
}
