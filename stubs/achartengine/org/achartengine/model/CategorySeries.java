// Stand-in for AChartEngine (a charting library not served by any registry here), written for this app's charts.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Named values, drawn as pie slices or, through toXYSeries, as bars.
 */
public class CategorySeries {
	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}

	/**
	 * The i-th value becomes the point (i + 1, value), so bars sit at x = 1..n.
	 */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries();
		for (int i = 0; i < values.size(); i++) {
			series.add(i + 1, values.get(i));
		}
		return series;
	}
}
