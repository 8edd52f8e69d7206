// Stand-in for AChartEngine (a charting library not served by any registry here), written for this app's charts.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of the bar chart: axis ranges, text labels under the bars, titles and colours.
 * The number of numeric X labels and the grid colour are kept but not drawn.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	private int xLabels = 5;
	private float xLabelsAngle;
	private final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
	private String xTitle = "", yTitle = "";
	private boolean displayChartValues;
	private int axesColor = Color.GRAY;
	private int gridColor = Color.GRAY;
	private int marginsColor = Color.TRANSPARENT;
	private double barSpacing;

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setXLabelsAngle(float angle) {
		xLabelsAngle = angle;
	}

	public float getXLabelsAngle() {
		return xLabelsAngle;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	/**
	 * The gap between neighbouring bars, in bar widths.
	 */
	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}
}
