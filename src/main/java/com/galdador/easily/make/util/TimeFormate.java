package com.galdador.easily.make.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.galdador.easily.make.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeFormate {

	/**
	 * 列表刷新时间: "刚刚" within a minute, minutes within an hour, then today, yesterday or the day
	 * before with the time, then the date, with the year when it is not this year.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getListTime(Resources res, long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff < 60 * 1000L) {
			return res.getString(R.string.justnow);
		}
		if (diff < 60 * 60 * 1000L) {
			return res.getString(R.string.min, diff / (60 * 1000L));
		}
		Calendar day = Calendar.getInstance();
		int year = day.get(Calendar.YEAR);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String clock = new SimpleDateFormat("HH:mm").format(time);
		int[] days = { R.string.today, R.string.yesterday, R.string.the_day_before_yesterday };
		for (int dayRes : days) {
			if (time >= day.getTimeInMillis()) {
				return res.getString(dayRes, clock);
			}
			day.add(Calendar.DAY_OF_YEAR, -1);
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		int format = then.get(Calendar.YEAR) == year ? R.string.date_format : R.string.year_format;
		return new SimpleDateFormat(res.getString(format)).format(time);
	}
}
