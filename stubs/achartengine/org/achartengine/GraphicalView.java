// Stand-in for AChartEngine (a charting library not served by any registry here), written for this app's charts.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Map;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Draws either a pie (from a CategorySeries) or a bar chart (from an XYMultipleSeriesDataset).
 */
public class GraphicalView extends View {
	private final CategorySeries pieSeries;
	private final XYMultipleSeriesDataset dataset;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.pieSeries = series;
		this.dataset = null;
		this.renderer = renderer;
	}

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.pieSeries = null;
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(renderer.getLabelsTextSize());
		if (pieSeries != null) {
			drawPie(canvas);
		} else {
			drawBars(canvas, (XYMultipleSeriesRenderer) renderer);
		}
	}

	/**
	 * Slices start at 12 o'clock and go clockwise. A value of zero or less gets no slice.
	 */
	private void drawPie(Canvas canvas) {
		int[] m = renderer.getMargins();
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		double total = 0;
		for (int i = 0; i < pieSeries.getItemCount(); i++) {
			total += Math.max(0, pieSeries.getValue(i));
		}
		if (total <= 0 || right <= left || bottom <= top) {
			return;
		}
		float cx = (left + right) / 2, cy = (top + bottom) / 2;
		// The pie takes 70% of the smaller side, leaving room around it for the labels; narrower
		// still if the widest label would not fit beside it.
		float radius = Math.min(right - left, bottom - top) * 0.35f;
		if (renderer.isShowLabels()) {
			float widest = 0;
			for (int i = 0; i < pieSeries.getItemCount(); i++) {
				widest = Math.max(widest, paint.measureText(pieSeries.getCategory(i)));
			}
			radius = Math.max(Math.min(radius, (right - left) / 2 - widest - 12), radius / 3);
		}
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float textSize = renderer.getLabelsTextSize();
		float start = -90;
		for (int i = 0; i < pieSeries.getItemCount(); i++) {
			double value = pieSeries.getValue(i);
			if (value <= 0) {
				continue;
			}
			float sweep = (float) (value / total * 360);
			paint.setColor(seriesColor(i));
			canvas.drawArc(oval, start, sweep, true, paint);
			if (renderer.isShowLabels()) {
				// A short tick out of the middle of the slice, then the label beside it.
				double mid = Math.toRadians(start + sweep / 2);
				float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
				paint.setColor(renderer.getLabelsColor());
				canvas.drawLine(cx + cos * radius, cy + sin * radius, cx + cos * (radius + 8), cy + sin * (radius + 8), paint);
				paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
				canvas.drawText(pieSeries.getCategory(i), cx + cos * (radius + 12), cy + sin * (radius + 12) + textSize / 3, paint);
			}
			start += sweep;
		}
	}

	/**
	 * Bars are centred on their x and grow from 0 (or from the Y axis min if that is above 0).
	 * They are clipped to the plot area, the rectangle inside the margins, the Y labels and title
	 * on the left, and the X labels and title below.
	 */
	private void drawBars(Canvas canvas, XYMultipleSeriesRenderer r) {
		int[] m = r.getMargins();
		int width = getWidth(), height = getHeight();
		float textSize = r.getLabelsTextSize();
		boolean showLabels = r.isShowLabels();
		// The turned X labels need as much height as the widest of them.
		double angle = Math.toRadians(r.getXLabelsAngle());
		float band = 0;
		if (showLabels) {
			for (String label : r.getXTextLabels().values()) {
				band = Math.max(band, (float) (paint.measureText(label) * Math.abs(Math.sin(angle)) + textSize * Math.abs(Math.cos(angle))));
			}
		}
		band = Math.min(band, height / 3f);
		float left = m[1] + textSize * 3, top = m[0], right = width - m[3], bottom = height - m[2] - textSize * 2 - band;
		if (right <= left || bottom <= top) {
			return;
		}

		paint.setColor(r.getMarginsColor());
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);

		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(r.getXTitle(), (left + right) / 2, height - m[2], paint);
		canvas.save();
		canvas.rotate(-90, m[1], (top + bottom) / 2);
		canvas.drawText(r.getYTitle(), m[1], (top + bottom) / 2, paint);
		canvas.restore();

		double xMin = r.getXAxisMin(), yMin = r.getYAxisMin();
		if (r.getXAxisMax() <= xMin || r.getYAxisMax() <= yMin) {
			return;
		}
		double xScale = (right - left) / (r.getXAxisMax() - xMin);
		double yScale = (bottom - top) / (r.getYAxisMax() - yMin);

		if (showLabels) {
			paint.setTextAlign(Paint.Align.RIGHT);
			for (int i = 0; i <= 5; i++) {
				double v = yMin + (r.getYAxisMax() - yMin) * i / 5;
				canvas.drawText(format(v), left - 4, (float) (bottom - (v - yMin) * yScale) + textSize / 3, paint);
			}
			paint.setTextAlign(Paint.Align.LEFT);
			for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
				float x = (float) (left + (e.getKey() - xMin) * xScale);
				if (x >= left && x <= right) {
					canvas.save();
					canvas.rotate(r.getXLabelsAngle(), x, bottom + 4);
					canvas.drawText(e.getValue(), x, bottom + 4 + textSize, paint);
					canvas.restore();
				}
			}
		}

		// Each x has one X unit of width: the bars take 1 / (1 + barSpacing) of it, side by side
		// when there are several series.
		int count = dataset.getSeriesCount();
		float barWidth = (float) (xScale / (1 + r.getBarSpacing()) / Math.max(1, count));
		float base = (float) (bottom - (Math.max(0, yMin) - yMin) * yScale);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(seriesColor(s));
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - xMin) * xScale) - barWidth * count / 2 + barWidth * s;
				float y = (float) (bottom - (series.getY(i) - yMin) * yScale);
				canvas.save();
				canvas.clipRect(left, top, right, bottom);
				canvas.drawRect(x, Math.min(y, base), x + barWidth, Math.max(y, base), paint);
				canvas.restore();
				float mid = x + barWidth / 2;
				if (r.isDisplayChartValues() && mid >= left && mid <= right) {
					float valueY = Math.min(bottom, Math.max(top, Math.min(y, base)));
					canvas.drawText(format(series.getY(i)), mid, valueY - 4, paint);
				}
			}
		}
	}

	private int seriesColor(int index) {
		int count = renderer.getSeriesRendererCount();
		return count == 0 ? Color.BLUE : renderer.getSeriesRendererAt(index % count).getColor();
	}

	/**
	 * Rounded to cents, without ".0" for whole numbers.
	 */
	private static String format(double v) {
		double rounded = Math.round(v * 100) / 100.0;
		return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
	}
}
