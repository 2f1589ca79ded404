/*
 * Shows an hours, minutes and seconds countdown that refreshes itself once a second. setTimes
 * loads the three counters from the array and calls run(). run() decrements them through
 * ComputeTime, renders the zero-padded digits with styled spans and posts itself again one second
 * later. Nothing is shown unless setRun(true) was called before setTimes, because run() with the
 * flag false only clears the text.
 */
package com.jd.pet.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jd.pet.R;

/**
 * 
 * 定时倒数器
 * 
 */
public class TimeTextView extends TextView implements Runnable {

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);
		a.recycle();
	}

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);
		a.recycle();
	}

	private long[] times;
	Paint mPaint;

	public long[] getTimes() {
		return times;
	}

	public void setTimes(long[] times) {
		// Removing pending callbacks first keeps a repeated setTimes from running two
		// once-a-second chains. The array must hold at least three values: hours, minutes,
		// seconds.
		this.removeCallbacks(this);
		this.times = times;
		mhour = times[0];
		mmin = times[1];
		msecond = times[2];
		run();
	}

	private long mhour, mmin, msecond;// 小时，分钟，秒
	private boolean run = false;

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	private void ComputeTime() {
		// When all counters are zero or less, run is set false. The text cleared here is then
		// overwritten in the same run() call by the formatted zeros, and the next tick finds run
		// false and clears it.
		if (mhour <= 0 && msecond <= 0 && mmin <= 0) {
			setText("");
			run = false;
			return;
		}
		// Borrowing works like a clock: from 1:00:00 the seconds drop to -1 and wrap to 59,
		// borrowing a minute, which wraps to 59 and borrows an hour, giving 0:59:59.
		msecond--;
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour--;
				if (mhour < 0) {
					// 倒计时结束
					setText("");
					return;
				}
			}
		}
	}

	public void run() {
		if (run) {
			ComputeTime();
			String strTime = null;
			String strHour = mhour + "";
			String strMin = mmin + "";
			String strSec = msecond + "";
			if (mhour < 10) {
				strHour = "0" + mhour;
			}
			if (mmin < 10) {
				strMin = "0" + mmin;
			}
			if (msecond < 10) {
				strSec = "0" + msecond;
			}

			// The groups are separated by full-width colons. The spans below paint a gray
			// background and white text between them, give the two colons the colon color, and
			// find both colons through indexOf and lastIndexOf.
			strTime = " " + strHour + " ： " + strMin + " ： " + strSec + " ";
			SpannableString sp = new SpannableString(strTime);

			int grayBg = getResources().getColor(R.color.time_gray_bg);
			int colonColor = getResources().getColor(R.color.time_colon_bg);
			sp.setSpan(new BackgroundColorSpan(grayBg), 0,
					strTime.indexOf("："), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new BackgroundColorSpan(grayBg),
					strTime.indexOf("：") + 1, strTime.lastIndexOf("："), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new BackgroundColorSpan(grayBg),
					strTime.lastIndexOf("：") + 1, strTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(android.graphics.Color.WHITE), 0,
					strTime.indexOf("："), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(android.graphics.Color.WHITE),
					strTime.indexOf("：") + 1, strTime.lastIndexOf("："), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(android.graphics.Color.WHITE),
					strTime.lastIndexOf("：") + 1, strTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(
					new ForegroundColorSpan(colonColor),
					strTime.indexOf("："),
					strTime.indexOf("：") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(
					new ForegroundColorSpan(colonColor),
					strTime.lastIndexOf("："),
					strTime.lastIndexOf("：") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new RelativeSizeSpan(1f), 0, strTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(sp);
			this.postDelayed(this, 1000);
		} else {
			setText("");
		}
	}

}
