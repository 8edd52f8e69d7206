// Stand-in for AChartEngine (a charting library not served by any registry here), written for this app's charts.
package org.achartengine.chart;

/**
 * Only carries the bar chart type passed to ChartFactory.getBarChartView; the drawing is done by
 * GraphicalView.
 */
public class BarChart {

	public enum Type {
		DEFAULT
	}
}
