/*
 * Static helpers for app-level work, built on CommonUIUtil. They start activities, parse numbers
 * leniently, format cent amounts as yuan, format second timestamps, test bit flags, look up list
 * rows and build JSON extension objects and star-rating rows. Most parsing helpers catch
 * exceptions and fall back to a default (0, "" or false) rather than throwing.
 */
package com.selvirix.ledong.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvirix.ledong.entity.EntityBasicItem;
import com.selvirix.ledong.lib.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 与业务逻辑相关的工具类
 */
public class CommonUtil extends CommonUIUtil {
	/**
	 * 启动一个Activity
	 * 
	 * @param context
	 * @param bundle
	 * @param cls
	 */
	public static void startIntent(Context context, Bundle bundle, Class<?> cls) {

		Intent intent = new Intent();
		intent.setClass(context, cls);
		// NEW_TASK lets this start an activity from a non-Activity context such as the application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * 一种安全的parse int 策略
	 * 
	 * @param str
	 * @return
	 */
	public static int safeParseInt(String str) {
		// Any parse failure, for example null or "12a", leaves 0, so 0 cannot be told apart from
		// bad input.
		int i = 0;
		try {
			i = Integer.parseInt(str);
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * 安全的加法增加
	 * 
	 * @param map_val
	 * @param defval
	 * @return
	 */
	public static int addInteger(Integer map_val, int defval) {
		// A null map value counts as zero: addInteger(null, 3) is 3 and addInteger(4, 3) is 7.
		int i = map_val == null ? 0 : map_val;
		return defval + i;
	}

	/**
	 * 从字符串数组建立对等的List
	 * 
	 * @param arrayC
	 * @param arrayV
	 * @return
	 */
	public static List<EntityBasicItem> buildListFromArray(String[] arrayC,
			Integer[] arrayV) {

		List<EntityBasicItem> list = new ArrayList<EntityBasicItem>();
		// Arrays of different lengths yield an empty list rather than a partial one; a null array
		// throws.
		if (arrayC.length == arrayV.length) {
			int c = arrayC.length;

			for (int i = 0; i < c; i++) {
				EntityBasicItem it = new EntityBasicItem(arrayV[i], arrayC[i]);
				list.add(it);
			}
		}
		return list;
	}

	/**
	 * Always two decimals and at least one integer digit, e.g. 0.5 becomes "0.50".
	 */
	private static final DecimalFormat DF_CENT = new DecimalFormat("#0.00");

	/**
	 * 输入分，返回带¥符号的元字符串，最多保留两位小数，如果是整数以整数显示
	 */
	public static String buildYuanFromCentString(String cent) {
		// An empty or unparsable input stays 0 and yields "¥0".
		long yuan = 0;
		if (!TextUtils.isEmpty(cent)) {
			try {
				yuan = Long.parseLong(cent);
			} catch (Exception e) {
				// 忽略问题
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("\u00a5");
		// Whole yuan are shown without decimals, because integer and floating division agree: 1500
		// gives 15 == 15.0, so "15", while 1550 gives 15 against 15.5, so "15.50".
		sb.append(yuan / 100l == yuan / 100.0 ? yuan / 100l + ""
				: DF_CENT.format(yuan / 100.0));
		return sb.toString();
	}

	/**
	 * 输入分，返回以“元”结尾的金额字符串
	 * 
	 * @param cent
	 * @return
	 */
	public static String buildYuanFromCentString2(String cent) {
		long yuan = 0;
		if (!TextUtils.isEmpty(cent)) {
			try {
				yuan = Long.parseLong(cent);
			} catch (Exception e) {
				// 忽略问题
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("");
		// Same whole-versus-fraction rule as above, followed by "元": 1550 becomes "15.50元" and 200
		// becomes "2元".
		sb.append(yuan / 100l == yuan / 100.0 ? yuan / 100l + ""
				: DF_CENT.format(yuan / 100.0));
		sb.append("元");
		return sb.toString();
	}


	/**
	 * 输入分，返回不带单位的元金额字符串
	 * 
	 * @param cent
	 * @return
	 */
	public static String buildYuanFromCentString3(String cent) {
		long yuan = 0;
		if (!TextUtils.isEmpty(cent)) {
			try {
				yuan = Long.parseLong(cent);
			} catch (Exception e) {
				// 忽略问题
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("");
		// Same rule with no unit, so 200 becomes "2" and 205 becomes "2.05".
		sb.append(yuan / 100l == yuan / 100.0 ? yuan / 100l + ""
				: DF_CENT.format(yuan / 100.0));
		sb.append("");
		return sb.toString();
	}
	
	/**
	 * 将秒级时间戳按指定格式转换成日期字符串，失败时返回空串
	 * 
	 * @param seconds
	 * @param format
	 * @return String
	 */
	public static String buildDateFromS(String seconds, String format) {
		String res = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Seconds are scaled to milliseconds and formatted in the default time zone; a bad
			// pattern or number is printed and "" is returned.
			res = sdf.format(new Date(Long.parseLong(seconds) * 1000L));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 判断一个状态值和1的位运算
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isOne(String s) {
		return isOne(s, 1);
	}

	/**
	 * 判断一个状态是不是某个值，譬如1，2，4，8，16
	 * 
	 * @param s
	 * @param defautl
	 * @return
	 */
	public static boolean isOne(String s, int defautl) {
		boolean res = false;
		try {
			// True if the parsed value shares any bit with the mask: isOne("5", 4) gives 5 & 4 =
			// 4, so true, while isOne("2") gives 2 & 1 = 0, so false; non-numeric input is false.
			res = (Integer.parseInt(s) & defautl) != 0 ? true : false;
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * 获取listView中某个位置的child如果控件没有展示，将自动从adapter中取得新的view
	 * 
	 * @param mList
	 * @param position
	 * @return
	 * @throws Exception
	 *             View
	 */
	public static View getListChild(AbsListView mList, int position)
			throws Exception {
		final int firstListItemPosition = mList.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ mList.getChildCount() - 1;
		View ret = null;
		// The visible rows run from first to first + childCount - 1; outside that range the
		// adapter builds a fresh view with no recycled view, which is not attached to the list.
		if (position < firstListItemPosition
				|| position > lastListItemPosition) {
			ret = mList.getAdapter().getView(position, null, mList);
		} else {
			// Children are indexed from the first visible row: with first 10 and 5 children,
			// position 12 is child 2.
			final int childIndex = position - firstListItemPosition;
			ret = mList.getChildAt(childIndex);
		}
		return ret;
	}
	
	/**
	 * 构造访客信息字段
	 * 
	 * @param userId 用户的userId
	 * @param userNickname 用户的名字
	 * @param tel 用户的电话号码
	 * @param emai 用户的email
	 * @param desc 描述
	 * @return
	 */
		public static JSONObject buildWeiChatExt(String userId,String userNickname,String tel,String emai,String desc){
			JSONObject jobj = new JSONObject();
			try {
				JSONObject  visitor = new JSONObject ();
				// The userId goes into trueName, and the nickname is shown with the userId in
				// parentheses.
				visitor.put("trueName",	userId);
				visitor.put("phone",	tel);
				visitor.put("email",	emai);
				visitor.put("userNickname",userNickname + "(" + userId+")");
				visitor.put("description", desc);
				jobj.put("visitor", visitor);
			} catch (JSONException e) {
				// On a JSON error the trace is printed and the object built so far is returned.
				e.printStackTrace();
			}
			return jobj;
		}

		/**
		 * <p>
		 * 构造商品浏览字段
		 * 
		 * @return
		 */
		public static JSONObject buildTrackExt(String title, String price,
				String desc, String img_url, String item_url) {
			JSONObject jobj = new JSONObject();
			try {
				JSONObject visitor = new JSONObject();
				visitor.put("title", title);
				visitor.put("price", price);
				visitor.put("desc", desc);
				visitor.put("img_url", img_url);
				visitor.put("item_url", item_url);
				jobj.put("track", visitor);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jobj;
		}
	
		/**
		 * 设置教练星级
		 */	
		public static void setStar(Context mContext,LinearLayout coachlinearStat, String star_leval)
		{
			coachlinearStat.removeAllViews();
			// Throws for a null or non-numeric rating, after the row has already been emptied.
			float star = Float.parseFloat(star_leval);
			
			int starIndex = -1;
			// Adding 0.5 before truncating rounds half up: 3.5 gives 4 filled stars and 3.4 gives
			// 3.
			for (int i = 0; i < (int) (star + 0.5); i++) {
				ImageView iv = new ImageView(mContext);
				iv.setBackgroundResource(R.drawable.icon_star_on);
				coachlinearStat.addView(iv);
				starIndex = i;
			}
			
			int unstarIndex;
			if (starIndex == -1) {
				unstarIndex = 5;
			} else {
				// The empty stars fill up to five: 4 filled gives 1 empty, and a rating above 5
				// gives a negative count, so none are added.
				unstarIndex = 5 - (starIndex + 1);
			}
		
			for (int i = 0; i < unstarIndex; i++) {
				ImageView iv = new ImageView(mContext);
				iv.setBackgroundResource(R.drawable.icon_star_no);
				coachlinearStat.addView(iv);
			}
			
		}
		

		/**
		 * 显示list数组的内容
		 * 
		 * @param stringList
		 * @return String
		 */
		public static String getStringFromList(List<String> stringList) {
			StringBuilder builder = new StringBuilder();
			for (String string : stringList) {
				// Each entry is prefixed with "· " and ends with CRLF, the last one included; an
				// empty list gives "".
				builder.append("· " + string + "\r\n");
			}
			return builder.toString();
		}		
	
}
