package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class ScoreGraph extends JComponent
{
	/**
	This array contains the values for the graph to display.
	For unknown values, there is a special value of <code>Short.MAX_VALUE</code>.
			<br>
	<code>null</code> means that  values have not been loaded yet.
	*/
	private short[] values = null;

				/**
				This object is run when the graph is first painted
				while the values are still missing.
				*/
				private Runnable run;

			private Formatter formatter;

				public final String title;

	//////////
	// constructor
	//////////

	/**
	 *@param title The title to display for the type of data being graphed.
	 *@param r Run on the first paint while no values are set.
	 *@param formatter Will be used for axes, labels, legends, etc.
	 */

	public ScoreGraph(String title, Runnable r, Formatter formatter) {
		
		super();
		this.title = title;
		run = r;
		this.formatter = formatter;
	}

	//////////
	// public methods
	//////////

	public void setValues(short[] v)
	{
		values = v;
		repaint();
	}

	/**
	@param g the graphics object to draw on
	*/
	public void paint(Graphics g) {
		
		if(values == null)
		{
			// While values are missing, run is called on the first paint only and then cleared.
			// Later paints draw nothing until setValues supplies data.
			if(run == null) return;

			run.run();
			run = null;
			return;
		}

		g.setColor(UIManager.getColor("org.garbefen.stdBg"));
		g.fillRect(0, 0, getWidth(), getHeight());
		// This leaves a 4-pixel margin on every side: the origin shifts by 4 and both dimensions
		// shrink by 8.
		g.translate(4, 4);
		g.setFont(UIManager.getFont("Label.font"));
		drawGraph(g, getWidth() - 8, getHeight() - 8, values, title, formatter);
	}
	// end of paint(Graphics)

	//////////
	// public static methods
	//////////

	/**
	@param g the Graphics object on which to paint
	@param w the width of the area in which to draw
	@param h the height of the area in which to draw
	@param values the values to graph, one per day; clamped in place
	@param title the title inserted into the heading string
	@param formatter object that specifies how the data itself may be formatted
	*/
	public static void drawGraph(Graphics g, int w, int h, short[] values,
		String title, Formatter formatter)
	{
		// rename the variables for convenience
						int dataCt = values.length;
						Graphics2D g2 = (Graphics2D)g;
						g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
						g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
						g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		// get the general font info
			Font font = g2.getFont();

		//////////
		// display the title
		//////////

			// put together the string to display
		final Calendar now = Calendar.getInstance(formatter.locale);
		final Calendar start = (Calendar)now.clone();
		
		// There is one value per day, the last one today's, so start lies dataCt - 1 days before
		// now, and at now with no value. For example, 30 values reach back 29 days.
		start.add(Calendar.DAY_OF_YEAR, -Math.max(dataCt - 1, 0));

		final String heading = formatter.format(values.length > 1 ? 1526746053
				: 2131481738, new Object[] { title,
				start.getTime(), now.getTime() });

		// find the size and position of the text
			Rectangle2D bounds = font.getStringBounds(heading, g2.getFontRenderContext());

		// display it
		g2.setColor(Color.black);
		g2.drawString(heading,
								(float)((w - bounds.getWidth()) * .5 - bounds.getMinX()),
								(float)(-bounds.getMinY()));	// move out of the margin

		// With zero or one value, only the heading is drawn.
		if(values.length <= 1) return;

		//////////
		// build the time axis
		//////////

		// find the points where the ticks occur -- generate the strings -- find the bounding boxes -- find the maximum height beneath the axis and above it

			// these data are indexed by time-axis points
			final java.util.ArrayList monthTimes = new java.util.ArrayList();
			final java.util.ArrayList monthStrs = new java.util.ArrayList();
			final java.util.ArrayList monthExt = new java.util.ArrayList();
			final java.util.ArrayList yearTimes = new java.util.ArrayList();
			final java.util.ArrayList yearStrs = new java.util.ArrayList();
			final java.util.ArrayList yearExt = new java.util.ArrayList();
			int prevYear = -1;

												// find the maximum height beneath the time axis
			double axisHt = 0, bottomOfAxis = 0;

												// set the starting date to midnight
												start.set(Calendar.HOUR_OF_DAY, 0);
												// and the end too, so the axis spans the days of the values
												now.set(Calendar.HOUR_OF_DAY, 0);
												final Date endTime = now.getTime();
												final Date startTime = start.getTime();

												                        // Month ticks begin on the 1st of the start month,
												                        // which can precede startTime. drawAxis places that
												                        // first label at startTime instead.
												                        start.set(Calendar.DAY_OF_MONTH, 1);
												                        final DateFormatSymbols symbols = new DateFormatSymbols(formatter.locale);
												                        while(start.getTime().compareTo(endTime) < 0)
												                        {
												                                monthTimes.add(start.getTime());

												// put the tick labels into the dates arrays, and get the sizes of the strings
												                                final String label = symbols.getShortMonths()[start
												                                        .get(Calendar.MONTH)];
												                                monthStrs.add(label);
												                                bounds = font.getStringBounds(label, g2.getFontRenderContext());
												                                monthExt.add(bounds);
												                                if (bounds.getHeight() > axisHt) axisHt = bounds.getHeight();
												                                if (bounds.getMinY() < bottomOfAxis) bottomOfAxis = bounds.getMinY();
												
												// put in yearly ticks if necessary
												                                if (start.get(Calendar.YEAR) != prevYear)
												                                {
												                                        prevYear = start.get(Calendar.YEAR);
												                                        yearTimes.add(start.getTime());
												                                        final String yearLabel = Integer.toString(prevYear);
												                                        yearStrs.add(yearLabel);
												                                        bounds = font.getStringBounds(yearLabel, g2.getFontRenderContext());
												                                        yearExt.add(bounds);
												// account for the height here, too
												                                        if(bounds.getHeight() > axisHt) axisHt = bounds.getHeight();
												                                        if(bounds.getMinY() < bottomOfAxis) bottomOfAxis =
												                                        		bounds.getMinY();
												                                }

												                                start.add(Calendar.MONTH, 1);
												                        }

												bottomOfAxis = -bottomOfAxis;	// make it the same sign as the axis height

												//////////
												// scale the graph vertically
												//////////

													// find the data range
													int high = Integer.MIN_VALUE, low = Integer.MAX_VALUE;

													for(int day = 0; day < dataCt; ++day)
													{
														// Short.MAX_VALUE marks an unknown day. It is
														// skipped here, and every other value is clamped in
														// the caller's array.
														if(values[day] == Short.MAX_VALUE) continue;

														values[day] = (short)Math.min(Math.max(values[day],
																formatter.getMin()), formatter.getMax());
														
														if(values[day] > high)
															high = values[day];
														if(values[day] < low)
															low = values[day];
													}

													// When all known values are equal, this widens the
													// range by one so that vSc has a nonzero
													// denominator.
													if(low == high) ++high;	// avoid dividing by zero

													int step = formatter.getStep();
													// The range is rounded outward to multiples of step.
													// For example, step 5 with values 12..23 gives
													// 10..25 and four labels: 10, 15, 20, 25.
													low = (int)(step * Math.floor(low / ((double)step)));
													high = (int)(step * Math.ceil(high / ((double)step)));

												// display the vertical axis with ticks at convenient points
												// get the longest width and the hightest height of the labels
													int s;
													double labelWidth = 0, labelHeight = 0;
													final String[] labels = new String[1 + (high - low) / step];
																			// low to high, stepping by step
													final Rectangle2D[] labelBounds =
														new Rectangle2D[1 + (high - low) / step];
																							// corresponding to above

													for(s = low; s <= high; s += step)
													{
														final int ix = (s - low) / step;

														labels[ix] = formatter.getLabel(s);
														labelBounds[ix] = font.getStringBounds(labels[ix],
																g2.getFontRenderContext());

														if(labelBounds[ix].getWidth() > labelWidth) labelWidth =
																labelBounds[ix].getWidth();
														if(labelBounds[ix].getHeight() > labelHeight) labelHeight =
																labelBounds[ix].getHeight();
													}

												//////////
												// draw the frame
												//////////

													final int gutterWidth = (int)Math.ceil(labelWidth) + 2;
													// bounds now holds the extent of the last time-axis label
													final int titleHeight = (int)Math.ceil(bounds.getHeight()) + 2;
													final int graphWidth = w - gutterWidth;
													// This reserves room for two axis rows (months, then
													// years) plus 4 pixels of padding.
													final int graphHeight = h - titleHeight - (int)Math.ceil(2 * axisHt) - 4;
													
													g2.fillRect(gutterWidth, titleHeight, graphWidth, graphHeight);

												//////////
												// draw the graph
												//////////

												// set the tick marks' scales
													if(dataCt == 0) return;
													// dataCt is at least 2 here. For example, width 301
													// with 31 values gives 10 pixels per day.
													final float hSc = (graphWidth - 1f) / (dataCt - 1);

													final float hOff = gutterWidth + .5f;
													// vSc is negative so larger values plot higher: high
													// maps to titleHeight + .5 and low to the bottom
													// row. The .5 centres 1-pixel strokes on pixels.
													final float vSc = (graphHeight - 1f) / (low - high);
													final float vOff = titleHeight - high * vSc + .5f;

												// display the vertical axis with ticks at convenient points
													final GeneralPath line = new GeneralPath(
															GeneralPath.WIND_EVEN_ODD, dataCt);
													final BasicStroke pen = new BasicStroke(1);
													int ix = 0;

													for(s = low; s <= high; s += step, ++ix)
													{
														line.moveTo(0 * hSc + hOff, s * vSc + vOff);
														line.lineTo((graphWidth - 1f) * 1 + hOff,
																s * vSc + vOff);

														// Labels are right-aligned to the widest label and
														// roughly centred on their grid line.
														g2.drawString(labels[ix],
																(float)(labelWidth - labelBounds[ix].getMaxX()),
																(float)(vOff + s * vSc -
																labelBounds[ix].getMinY() * .5));
													}

													g2.setColor(new Color(.5f, .5f, .5f));
													g2.fill(pen.createStrokedShape(line));
													line.reset();

												int day;

												// plot the points

													// true while no line segment is open
													boolean betweenSegments = true;

												// start the path at the first value
													line.moveTo(0 * hSc + hOff,
															values[0] * vSc + vOff);

													for(day = 0; day < dataCt; ++day)
													if(values[day] == Short.MAX_VALUE)
													{
														// end the open segment a little past the previous value
														if(!betweenSegments)
														{
															// A run of known days ends a quarter day past its
															// last value, and the next run starts a quarter day
															// before its first. A lone known day therefore shows
															// as a half-day stub.
															line.lineTo((day - .75f) * hSc + hOff,
																	values[day - 1] * vSc + vOff);
															betweenSegments = true;
														}
													}
													else
													{
														// if no segment is open, start a new line segment
														if(betweenSegments)
														{
															// if we just arrived at the first good day, move to the beginning of the graph, not half the width of a month over
															line.moveTo(day == 0 ? hOff :
																	(day - .25f) * hSc + hOff,
																	values[day] * vSc + vOff);

															betweenSegments = false;
														}
														// continue the line segment
														else line.lineTo(day * hSc + hOff,
																values[day] * vSc + vOff);
													}

												// if the data ended at a valid point, stretch the line to this end of the graph
													if(!betweenSegments && dataCt > 1)
														line.lineTo(
																(dataCt - 1) * hSc + hOff,
																values[dataCt - 1] * vSc + vOff);

													g2.setColor(Color.green);
													g2.fill(pen.createStrokedShape(line));

											////////
											// display the months and years
											////////

											g2.setColor(Color.black);
												// The month row is given yearTimes, so a month that
												// starts a year gets no month tick; the year row
												// draws the longer tick there.
												drawAxis(g2, pen, hOff, titleHeight + graphHeight - .5f, graphWidth - 1f,
														(float)(bottomOfAxis + 2.5), (float)(axisHt + 2.5), monthTimes,
														monthStrs, monthExt, yearTimes, startTime.getTime(),
														endTime.getTime());
												drawAxis(g2, pen, hOff, titleHeight + graphHeight + -.5f, graphWidth - 1f,
														(float)(bottomOfAxis + axisHt + 4.5), (float)(2 * axisHt + 4.5),
														yearTimes, yearStrs, yearExt, null,
														startTime.getTime(), endTime.getTime());

											// The white frame is stroked last so that it overlays
											// the plot edges.
											g2.setColor(Color.white);
											g2.fill(pen.createStrokedShape(new Rectangle2D.Float(
													gutterWidth + .5f, titleHeight + .5f, graphWidth - 1,
													graphHeight - 1)));
	}
	// end of drawGraph()

	private static void drawAxis(Graphics2D g, BasicStroke pen,
		float hOff, float y1, float width,
		float y2, float tick, ArrayList times, ArrayList strs, ArrayList exts,
		ArrayList years, long startTime, long endTime)
	{
		final GeneralPath line = new GeneralPath();
		Rectangle2D r;

		// if the axis is just a month's name, center it
			if(times.size() == 1)
			{
				r = (Rectangle2D)exts.get(0);
				g.drawString((String)strs.get(0),
						(float)(hOff + (width - r.getWidth()) * .5 -
							r.getMinX()),
						y1 + y2);
				return;
			}

		int nextY = 0;
		long nextYTime = 0;

		if((years != null) && years.size() > 1)
		{
			nextY = years.size() - 1;
			nextYTime = ((Date)years.get(nextY)).getTime();
		}

		// display the times
		int i;
		long time;
		float x, lastX = 0;

			// The loop runs right to left so lastX holds the x of the label to the right, which
			// the leftmost label is checked against.
			for(i = times.size() - 1; i >= 0; --i)
			{
				// The first month may begin before startTime, so it is pinned to the left edge.
				if(i == 0) time = startTime;
				else time = ((Date)times.get(i)).getTime();

				// x is linear in time across an axis of the given width. startTime lies at hOff and
				// endTime at hOff + width.
				x = hOff + (float)(time - startTime) /
					(endTime - startTime) * width;

				// put in a tick mark if no year will stand in its place
				if(nextYTime == time)
				{
					--nextY;
					if(nextY >= 0) nextYTime = ((Date)years.get(nextY)).getTime();
				}
				else if(i > 0)
				{
					line.moveTo(x, y1);
					line.lineTo(x, y1 + tick);
				}

				// display the month if there is room
				r = (Rectangle2D)exts.get(i);

				// A label is drawn only if it ends before the right edge. The leftmost label must
				// also end 3 pixels short of its right neighbour.
				if((x + 2 + r.getMaxX() < hOff + width) &&
					(i > 0 || x + 3 + r.getMaxX() < lastX))
					g.drawString((String)strs.get(i), x + 2, y1 + y2);

				lastX = x;
			}
			g.fill(pen.createStrokedShape(line));
	}
	// end of drawAxis()
}
