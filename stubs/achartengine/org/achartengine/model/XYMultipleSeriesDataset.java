// Stand-in for AChartEngine (a charting library not served by any registry here), written for this app's charts.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of a bar chart; series i is drawn with the i-th series renderer.
 */
public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
