/*
 * Grid whose views are placed in explicit cells instead of in adding order. A cell maps to the
 * flat index row * columns + column. setView and getView share that index. Plain addView and
 * setGridSize throw, so the grid keeps its constructed size. layout walks every cell and places
 * each non-null view using the column and row weights and the gaps.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.math.geom.Rectangle2D;

public class ViewGridIndexed extends ViewGrid {

	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = -9111871942572457015L;

	/**
	 * Initializes grid layout with one column and one row
	 */
	public ViewGridIndexed() {
		this(1, 1);
	}

	/**
	 * Initializes grid layout with specified number of columns and rows.
	 * 
	 * @param columns
	 *            number of columns in grid layout
	 * @param rows
	 *            number of rows in grid layout
	 */
	public ViewGridIndexed(int columns, int rows) {
		super(columns, rows);
	}

	private void setView(View view, int row, int column) {
		super.setView(getViewIndex(row, column), view);
	}

	@Override
	public void addView(View view) {
		throw new UnsupportedOperationException("Use addView(View,int,int) instead.");
	}

	/**
	 * Column comes before row here, unlike setView and getView; an out-of-range index throws
	 * IndexOutOfBoundsException from checkBounds.
	 */
	public void addView(View view, int column, int row) {
		checkBounds(row, column);
		setView(view, row, column);
	}

	@Override
	protected void layout(AbstractGraphics g) {
		// Unlike ViewGrid.layout, nothing is rounded. With width 210, two columns of weight 1 and
		// gap 10, unitWidth is 100 and column 1 starts 110 past offsetX.
		double unitWidth = (getWidth() - hGap * (columns - 1)) / totalColumnWeight;
		double unitHeight = (getHeight() - vGap * (rows - 1)) / totalRowWeight;
		
		double offsetX = (getWidth() - totalColumnWeight * unitWidth - hGap * (columns - 1)) / 2.0
				+ getX();
		double offsetY = (getHeight() - totalRowWeight * unitHeight - vGap * (rows - 1)) / 2.0
				+ getY();
		for (int column = 0; column < columns; column++) {
			for (int row = 0; row < rows; row++) {
				View v = getView(row, column);
				// Empty cells are skipped: they keep their share of space but no view is placed
				// there.
				if (v != null) {
					int weightX = 0;
					for (int i = 0; i < column; i++) {
						weightX += columnWeight[i];
					}
					int weightY = 0;
					for (int i = 0; i < row; i++) {
						weightY += rowWeight[i];
					}
					v.setBounds(new Rectangle2D(weightX * unitWidth + column * hGap + offsetX, weightY
							* unitHeight + row * vGap + offsetY, columnWeight[column] * unitWidth,
							rowWeight[row] * unitHeight));
				}
			}
		}
	}

	public void removeView(int column, int row) {
		checkBounds(row, column);
		if (getView(row, column) != null) {
			setView(null, row, column);
		}
	}

	@Override
	public void removeView(View view) {
		for (int column = 0; column < this.columns; column++) {
			for (int row = 0; row < this.rows; row++) {
				// Matches by identity; the scan goes column by column, and only the first match is
				// cleared.
				if (getView(row, column) == view) {
					removeView(column, row);
					return;
				}
			}
		}
	}

	@Override
	public void setGridSize(int rows, int columns) {
		throw new UnsupportedOperationException("Resizing of this type of grid is not supported.");
	}
}
