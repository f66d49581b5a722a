/*
 * Static helpers shared across the app: distance and duration text, Android dialogs for alerts,
 * yes/no questions and a GPS-settings prompt, tag-based logging, and small string, colour and
 * resource conversions. The mutable distanceUnit switches getDistanceText, getDistanceTextLong
 * and, through it, formatText between metric and US output. The debug overloads funnel into one
 * Log.d call. logFailure wraps the varargs error as an error callback. Every dialog helper builds
 * and shows its dialog in the same call.
 */
package cn.norvatix.zoutour.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import cn.norvatix.zoutour.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import rx.functions.Action1;

public class Util {
	public static final int SIMPLEHUDNAVIE = 0;
	public static final int EMULATORNAVI = 1;
	public static final int SIMPLEGPSNAVI = 2;
	public static final int SIMPLEROUTENAVI = 3;
	public static final boolean DAY_MODE = false;
	public static final boolean NIGHT_MODE = true;
	public static final boolean YES_MODE = true;
	public static final boolean NO_MODE = false;
	public static final boolean OPEN_MODE = true;
	public static final boolean CLOSE_MODE = false;
	
    /** Used to distinguish between Metric Units (km, m) and US Units (mi, ft) */
    public static enum Units {METRIC, US};
    /**
     * Shared mutable setting, read on each call by both distance formatters; changing it switches
     * every later formatted distance between metres/kilometres and miles/feet.
     */
    public static Units distanceUnit = Units.METRIC;
	
	/**
	 * 是否是模拟器模式
	 */
	public static final String ISEMULATOR = "isemulator";
	
	/**
	 * 拥堵状况
	 */
	public static final String JAM = "jamrecalculation";
	/**
	 * 路线偏离重算
	 */
	public static final String DEVIATION = "deviationrecalculation";
	/**
	 * 区域广播
	 */
	public static final String CAMERA = "camerabroadcast";
	/**
	 * 路况播报
	 */
	public static final String TRAFFIC = "trafficbroadcast";
	/**
	 * 屏幕常亮
	 */
	public static final String SCREEN = "screenon";
	/**
	 * 主题切换
	 */
	public static final String THEME = "theme";
	/**
	 * 白天黑夜模式
	 */
	public static final String DAY_NIGHT_MODE = "daynightmode";
	/**
	 * 活动主页Tab
	 */
	public static final String ACTIVITYINDEX = "activityindex";
	
	/**
	 * Gets the current screen density
	 * @param context - The current context
	 * @return float - The current screens density
	 */
	public static float getDensity(Context context)
	{
		return context.getResources().getDisplayMetrics().density;
	}

	public static boolean isHighDensity(float density)
	{
		return density < 1.5;
	}
	public static boolean isHighDensity(Context context)
	{
		return isHighDensity(getDensity(context));
	}
	/**
	 * Convenience method
	 * @param context - Current context
	 * @param resId - Current resource id
	 * @return int[] - The integer array represented by the resId
	 */
	public static int[] getArrayIds(Context context, int resId)
	{
		// get a typed array of attributes
		TypedArray array = context.getResources().obtainTypedArray(resId);
		int length = array.length();
		int[] ids = new int[length];
		// Entries that are not resource references come back as 0, the default passed to
		// getResourceId.
		for (int i = 0; i < length; i++)
		{
			// gets the resource id of the attribute
			ids[i] = array.getResourceId(i, 0);
		}
		// The ids are copied out before recycle, since a recycled TypedArray must not be read
		// again.
		array.recycle();
		return ids;
	}
	
	private static final String TAG = generateTAG(Util.class);

	/**
	 * Replaces every %distance% placeholder with the long distance text, e.g. "Turn in %distance%"
	 * with 2345 under METRIC gives "Turn in 2.3km". A null message gives an empty string.
	 */
	public static CharSequence formatText(String message, int distance)
	{
		if (message == null)
		{
			return "";
		}
		String distanceText;
		distanceText =  getDistanceTextLong(distance);

		message = "" + message;
		message = message.replace("%distance%", distanceText);
		return message;
	}

	/**
	 * Joins with commas and no spaces, so {"a","b"} gives "a,b". An empty array gives "", a null
	 * array gives null, and a null element is written as the text null.
	 */
	public static String arrayToString(String[] array)
	{
		if (array == null)
		{
			return null;
		}
		StringBuilder builder = new StringBuilder();
		int length = array.length;
		for (int i = 0; i < length; i++)
		{
			builder.append(array[i]);
			if (i != length - 1)
			{
				builder.append(",");
			}
		}
		return builder.toString();
	}
	
	/**
	 * Formats a distance given in meters in the user's desired distance unit,
	 * with one decimal place below 10 units. The unit itself is not appended.
	 * @param distance - A distance in meters
	 * @return String - The distance in the format: <tt>#.#</tt> or <tt>##</tt>
	 */
	public static String getDistanceText(int distance)
	{
		int decimal;
		String decimalString;
		StringBuilder result = new StringBuilder();
		// Units should be metric
		if (Util.distanceUnit == Util.Units.METRIC)
		{
			// From 10km upward only whole kilometers are shown
			if (distance / 1000 >= 10)
			{
				// Integer division truncates, so 15999 m shows as 15.
				decimal = distance / 1000;
				result.append(Integer.toString(decimal));
			}
			else /* The distance was less than 10Km */
			{
				// Counts whole hundreds of metres: 2345 m gives 23, printed as 23/10 = 2, a dot,
				// then 23 % 10 = 3, i.e. "2.3". The fraction is truncated, not rounded.
				decimal = distance / 100;
				
				// Add the first decimal
				decimalString = String.valueOf(Integer.toString(decimal/10));
				result.append(decimalString).append(".");
				
				// Add the second decimal
				decimal = decimal % 10;
				
				result.append(Integer.toString(decimal));
			}
		}
		
		// The unit should be US
		else
		{
			double totalMiles = distance / 1609.344;
			// From 10 miles upward only whole miles are shown
			if (totalMiles >= 10)
			{
				decimal = (int) totalMiles;
				result.append(Integer.toString(decimal));
			}
			else /* The distance was less than 10 miles */
			{
				// A tenth of a mile in metres, so the quotient counts tenths: 5000 m gives 31,
				// printed as "3.1".
				double denominator = 160.9344;
				distance = (int) (distance / denominator);
				decimal = distance;
				
				// Add the first decimal
				decimalString = String.valueOf(Integer.toString(decimal/10));
				result.append(decimalString).append(".");
				
				// Add the second decimal
				decimal = decimal % 10;
				
				result.append(Integer.toString(decimal));
			}
		}
		return result.toString();
	}
	
	/**
	 * Unlike getDistanceText this appends the unit and picks it by size. Under METRIC 850 gives
	 * "850m", 2345 gives "2.3km" and 12345 gives "12km". Under US, 100 m is about 0.062 miles,
	 * times 5280 feet, giving "328ft".
	 */
	public static String getDistanceTextLong(int distance){
		String distanceText="";
		if(distanceUnit==Units.METRIC){
			if(distance<1000){
				distanceText=distance+"m";
			}else if(distance<10000){
				distanceText=distance/1000+"."+String.valueOf(distance/100%10)+"km";
			}else{
				distanceText=distance/1000+"km";
			}
		}else{
			double miles=(float) distance/1609.344;
			if(miles<.1){
				distanceText=(int)(miles*5280)+"ft";
			}else if(distance<1000){
				distanceText=(int)(miles)+"."+((int)(miles*10)%10)+"mi";
			}else{
				// Below 10 miles one truncated decimal is kept: 5000 m is about 3.107 miles,
				// (int)(31.07) % 10 = 1, giving "3.1mi".
				if(miles<10){
					distanceText=(int)(miles)+"."+((int)(miles*10)%10)+"mi";
				}else{
					distanceText=((int)miles)+"mi";
				}
				
			}
		}
		return distanceText;
	}
	
	/**
	 * Decodes with the platform default charset. readLine strips line breaks and lines are
	 * appended with no separator, so "a\nb" returns "ab". A null stream gives "". The finally
	 * block closes the stream whether or not reading fails, and a read error still reaches the
	 * caller.
	 */
	public static String getInputString(InputStream in) throws IOException {

		if (in != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in), 8192);
			StringBuilder builder = new StringBuilder();
			String curLine = "";
			try {
				while ((curLine = reader.readLine()) != null) {
					builder.append(curLine);
				}
			} catch (IOException ioe) {
				throw ioe;
			} finally {
				in.close();
			}

			return builder.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * A null listener still closes the dialog, since AlertDialog buttons dismiss after their
	 * click.
	 */
	public static void showAlert(int message, Context context) {
		new AlertDialog.Builder(context)
		.setMessage(message)
		.setCancelable(true)
		.setPositiveButton(R.string.ok, null).create().show();
	}
	public static void showAlert(int titleId, int message, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	int title = titleId != -1 ?titleId: 0;
    	builder.setTitle(title)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(R.string.ok, null).create().show();
    	
	}
	
	/**
	 * Pattern.matches needs the whole string to match. The pattern accepts a local part of
	 * letters, digits and listed symbols with single dots between runs, then an @ and
	 * dot-terminated host labels. It ends with any two letters or one of the listed longer
	 * top-level names, in any letter case.
	 */
	public static boolean validateEmail(String email) {
		return Pattern
				.matches(
						"[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?\\.)+(?:[A-Za-z]{2}|[Cc][Oo][Mm]|[Oo][Rr][Gg]|[Nn][Ee][Tt]|[Ee][Dd][Uu]|[Gg][Oo][Vv]|[Mm][Ii][Ll]|[Bb][Ii][Zz]|[Ii][Nn][Ff][Oo]|[Mm][Oo][Bb][Ii]|[Nn][Aa][Mm][Ee]|[Aa][Ee][Rr][Oo]|[Aa][Ss][Ii][Aa]|[Jj][Oo][Bb][Ss]|[Mm][Uu][Ss][Ee][Uu][Mm])\\b",
						email);
	}
	
	/**
	 * 将秒数格式化为带单位的时间文本
	 */
	public static String getTime(int t,Context context){
		String subresult = "";
		float cout_time = 0;
		// Non-positive t gives an empty string. Otherwise the unit follows the range: below 60
		// seconds, below 3600 minutes, below 86400 hours, else days.
		if (t > 0) {
			if (t < 60) {
				subresult =  t + context.getResources().getString(R.string.traffic_place_sec_text);
			} else {
				if (t >= 60 && t < 3600) {
					// t/60 is integer division before the float store: 330 gives 5, the text
					// "5.0", and the substring keeps "5.0".
					cout_time = t/60;
					subresult = "" + cout_time; // 获得分钟数
					// 保留一位小数
					if(subresult.contains(".")){
						subresult = subresult.substring(0,subresult.indexOf(".")+2);
					}
					subresult = subresult + context.getResources().getString(R.string.traffic_place_min_text);
				} else {
					if (t >= 3600 && t < 86400) {
						cout_time = t/3600;
						subresult = "" + cout_time; // 获得小时
						// 保留一位小数
						if(subresult.contains(".")){
							subresult = subresult.substring(0,subresult.indexOf(".")+2);
						}
						subresult = subresult + context.getResources().getString(R.string.traffic_place_hr_text);
					} else {
						cout_time = t/86400;
						subresult = "" + cout_time; // 获得日数
						// 保留一位小数
						if(subresult.contains(".")){
							subresult = subresult.substring(0,subresult.indexOf(".")+2);
						}
						subresult = subresult + context.getResources().getString(R.string.traffic_place_d_text);
					}
				}
			}
		}
		
		return  subresult;
	}
	
	/**
	 * Yes opens the system location-source settings through the given context and closes the
	 * dialog; No only closes it.
	 */
	public static void showGPSDisabled(final Context context) {
		AlertDialog.Builder alterDlgBuilder = new AlertDialog.Builder(context).setMessage(
				R.string.openGPSSettingPrompt).setTitle(
				R.string.toast_gps_disabled);
		
		DialogInterface.OnClickListener positivesListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent gpsIntent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(gpsIntent);
				dialog.dismiss();
			}
		};
		DialogInterface.OnClickListener negetiveListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		alterDlgBuilder.setPositiveButton(R.string.yes, positivesListener)
				.setNegativeButton(R.string.no, negetiveListener).create()
				.show();

	}

	public static boolean currentIsMainThread() {
		// True only when the calling thread is the main Looper's thread.
		return !(Thread.currentThread() != Looper.getMainLooper().getThread());
	}
	
	public static void verbose(String tag, String detail) {
	}

	public static void warn(String tag, String detail) {
	}

	public static void error(String tag, String detail, Exception e) {
	}

	/**
	 * The error handler of a request whose failure is only logged, as "request failed: error".
	 */
	public static Action1<Throwable> logFailure(final String tag, final String request) {
		return new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// Two String arguments resolve to the varargs error(String, Object...), which logs
				// through Log.e.
				error(tag, request + " failed: " + throwable);
			}
		};
	}

	/**
	 * Util.class gives "cn.norvatix.zoutour.utils.Util".
	 */
	public static String generateTAG(Class c) {
		StringBuilder stringbuilder = (new StringBuilder(String.valueOf(c
				.getPackage().getName()))).append(".");
		return stringbuilder.append(c.getSimpleName()).toString();
	}
	
	
	/**
	 * Concatenates String.valueOf of each argument with no separator: error(tag, "id=", 5) logs
	 * "id=5", and a null argument becomes the text null.
	 */
	public static void error(String tag, Object... objects) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < objects.length; i++) {
			sb.append(String.valueOf(objects[i]));
		}
		Log.e(tag, sb.toString());
	}

	public static void debug(String tag, Object... objects) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < objects.length; i++) {
			sb.append(String.valueOf(objects[i]));
		}
		// A String argument resolves to debug(String, String), not back to this varargs method, so
		// there is no recursion.
		debug(tag, sb.toString());
	}

	public static void debug(String tag, String msg) {
			Log.d(tag, msg);
	}

	/**
	 * With the system property zoutour.server set (e.g. http://127.0.0.1:4567), the scheme and host of
	 * url are replaced by it and the path is kept; without it url is returned as it is.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("zoutour.server");
		// Only a leading lowercase scheme, "://" and the host part up to the first slash are
		// replaced. A url with a capitalised scheme or no "://" comes back unchanged.
		return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
	}

	public static boolean isEmpty(String data) {
		return data == null || data.trim().length() == 0;
	}
	
	public static void showYesNoAlert(Context context, int titleStringId,
			int questionStringId, DialogInterface.OnClickListener clickListener) {
		String question = context.getString(questionStringId);
		Util.showYesNoAlert(context, titleStringId, question, clickListener);
	}

	public static void showYesNoAlert(Context context, int titleStringId,
			String question, DialogInterface.OnClickListener clickListener) {
		// Both buttons share clickListener, which tells them apart by its which argument,
		// DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
		new AlertDialog.Builder(context)
				.setTitle(titleStringId)
				.setMessage(question)
				.setCancelable(true)
				.setPositiveButton(R.string.yes, clickListener)
				.setNegativeButton(R.string.no, clickListener).create().show();
	}

	/**
	 * Drops the alpha byte and returns the RGB part as lowercase hex: 0xFF3366CC gives "3366cc".
	 * After masking the value fits in 24 bits, so %06x yields exactly six digits and the substring
	 * keeps them all.
	 */
	public static String getColorStr(int Color) {
		int ALPHA_MASK = 0xFF << 24;
		int pureColor = Color & ~ALPHA_MASK;
		
		String dimHex = String.format("%06x", pureColor);
		
		int dimLength = dimHex.length();
		
		// last six hex digits (RGB part)
		return dimHex.substring(dimLength - 6);

	}
}
