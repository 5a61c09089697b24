package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned upright for the equalizer bands: the bottom is 0 and the top is getMax(). The
 * bar is laid out and drawn as a horizontal one with width and height swapped.
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The left end of the horizontal bar ends up at the bottom
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	/**
	 * The thumb position is recomputed in the swapped frame, since the base class places it by
	 * the real width.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	/**
	 * Maps y to progress within the track; the paddings of the horizontal bar lie along the
	 * height. For example, with no padding, y at a quarter of the height from the top gives
	 * three quarters of max.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// keep a scrolling parent from taking the drag
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int track = getHeight() - getPaddingLeft() - getPaddingRight();
			if (track > 0) {
				float pos = getHeight() - getPaddingLeft() - event.getY();
				int progress = Math.round(getMax() * pos / track);
				setProgress(Math.max(0, Math.min(getMax(), progress)));
			}
			break;
		default:
			break;
		}
		return true;
	}
}
