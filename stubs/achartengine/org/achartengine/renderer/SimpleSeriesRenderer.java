// Stand-in for AChartEngine (a charting library not served by any registry here), written for this app's charts.
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * The colour of one pie slice or one bar series.
 */
public class SimpleSeriesRenderer {
	private int color = Color.BLUE;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
