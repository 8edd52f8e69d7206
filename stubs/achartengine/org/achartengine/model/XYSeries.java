// Stand-in for AChartEngine (a charting library not served by any registry here), written for this app's charts.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points (x, y) in the order they were added. Built by CategorySeries.toXYSeries.
 */
public class XYSeries {
	private final List<double[]> points = new ArrayList<double[]>();

	XYSeries() {
	}

	void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
