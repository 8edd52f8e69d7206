/*
 * Draws a tab icon that follows its tab's checked state. onStateChange scans the state set for
 * state_checked and, when the flag changes, stores it and asks for a redraw. draw then fills the
 * bounds with a light band before painting the icon. The intrinsic size is half of the shared
 * WIDTH, read when a tab sets this drawable.
 */
package lzh.benben.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A tab's icon, half as wide as a tab (WIDTH, set by Main.commit), on a light band while its tab
 * is checked.
 */
public class ButtonStateDrawable extends Drawable {
	/**
	 * Shared by every instance; the default 64 gives 32-pixel icons, and a change only affects
	 * drawables sized after it.
	 */
	public static int WIDTH = 64;
	private final Drawable icon;
	private final Paint paint = new Paint();
	private boolean checked;

	public ButtonStateDrawable(Context context, int imageId) {
		icon = context.getResources().getDrawable(imageId);
		paint.setColor(0xFFBBD6F2);
	}

	@Override
	public void draw(Canvas canvas) {
		if (checked) {
			canvas.drawRect(getBounds(), paint);
		}
		// The icon is given this drawable's bounds on every draw, so it follows whatever bounds
		// the TextView assigns.
		icon.setBounds(getBounds());
		icon.draw(canvas);
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		boolean now = false;
		for (int s : state) {
			if (s == android.R.attr.state_checked) {
				now = true;
			}
		}
		// Returning false when the flag is unchanged tells the framework that no redraw is needed.
		if (now == checked) {
			return false;
		}
		checked = now;
		invalidateSelf();
		return true;
	}

	@Override
	public int getIntrinsicWidth() {
		return WIDTH / 2;
	}

	@Override
	public int getIntrinsicHeight() {
		return WIDTH / 2;
	}

	@Override
	public void setAlpha(int alpha) {
		icon.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		icon.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
