/*
 * Draws a round progress indicator: onDraw paints the background ring, then in STROKE style with
 * text enabled the centred percentage, then the progress as an arc or a filled wedge starting at
 * twelve o'clock. Colors, sizes, max, style and text visibility come from the RoundProgressBar
 * styled attributes when the view is built. Progress changes only through setProgress, which
 * clamps the value and asks for a redraw.
 */
package com.galdador.easily.make.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galdador.easily.make.R;

/**
 * 圆形进度条: a ring with the progress drawn as an arc (style STROKE, with the percentage in the
 * middle when textIsDisplayable) or as a filled sector (style FILL).
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * One paint serves all three passes in onDraw, so each pass sets its own style, width and
	 * color first.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on each draw instead of a new rectangle.
	 */
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	/**
	 * Stays within 0 to max, since setProgress is its only writer.
	 */
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
		textColor = a.getColor(R.styleable.RoundProgressBar_roundBartextColor, Color.RED);
		// The fallbacks are raw pixels: 15 px text and a 5 px ring.
		textSize = a.getDimension(R.styleable.RoundProgressBar_roundBartextSize, 15);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both centre coordinates use half the width, so the ring fills a square as wide as the
		// view from its top-left.
		float centre = getWidth() / 2f;
		// Half the stroke is taken off so the stroke's outer edge meets the view's edge, e.g.
		// width 100 and stroke 10 give radius 45.
		float radius = centre - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		if (textIsDisplayable && style == STROKE) {
			// The percentage is truncated, e.g. progress 1 of max 3 gives 33%.
			String percent = (int) (progress * 100f / max) + "%";
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// The baseline at centre plus half the text size places the digits around the middle.
			canvas.drawText(percent, centre - paint.measureText(percent) / 2, centre + textSize / 2, paint);
		}

		paint.setStyle(style == FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		// An angle of -90 starts at the top, and the sweep is progress as a share of 360, e.g. 25
		// of 100 sweeps 90 degrees; useCenter is true only for FILL, which makes a wedge to the
		// centre.
		canvas.drawArc(oval, -90, 360f * progress / max, style == FILL, paint);
	}

	/**
	 * 设置进度, kept between 0 and max; may be called from any thread.
	 */
	public synchronized void setProgress(int progress) {
		// postInvalidate rather than invalidate lets threads other than the UI thread call this.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
