// Stand-in for AChartEngine (a charting library not served by any registry here), written for this app's charts.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings shared by the pie and the bar chart. Sizes are in pixels; margins are
 * { top, left, bottom, right }. The legend settings are kept but no legend is drawn.
 */
public class DefaultRenderer {
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private int[] margins = { 20, 30, 10, 20 };
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean showLegend = true;
	private boolean showLabels = true;
	private boolean fitLegend;
	private int labelsColor = Color.DKGRAY;

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setFitLegend(boolean fit) {
		fitLegend = fit;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}
}
