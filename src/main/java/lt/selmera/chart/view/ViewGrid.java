package lt.selmera.chart.view;

import java.util.Enumeration;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.tags.ChartPaintTags;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Cells are filled row by row in insertion order. Column and row weights share the free space in
 * proportion.
 */
public class ViewGrid extends CompositeView<ChartPaintTags> {

	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = 5453532610144009611L;
	protected int vGap = 5;
	protected int hGap = 5;
	protected int columns;
	protected int rows;
	protected int[] columnWeight;
	protected int[] rowWeight;
	/**
	 * The totals must equal the sums of the weight arrays, and the setters adjust them by
	 * difference.
	 */
	protected int totalRowWeight;
	protected int totalColumnWeight;

	/**
	 * Initializes grid layout with one column and one row
	 */
	public ViewGrid() {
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
	public ViewGrid(int columns, int rows) {
		super(columns * rows);
		this.style.setTag("viewGrid");
		this.columns = columns;
		this.rows = rows;
		this.columnWeight = new int[columns];
		for (int i = 0; i < columns; i++) {
			this.columnWeight[i] = 1;
		}
		this.rowWeight = new int[rows];
		for (int i = 0; i < rows; i++) {
			this.rowWeight[i] = 1;
		}
		this.totalRowWeight = rows;
		this.totalColumnWeight = columns;
	}

	/**
	 * Cells beyond the stored views count as empty instead of throwing.
	 */
	private boolean isViewEmpty(int row, int column) {
		boolean empty = true;
		try {
			empty = getView(row, column) == null;
		} catch (IndexOutOfBoundsException e) {
			// cells outside the stored views count as empty
		}
		return empty;
	}

	@Override
	public void addView(View view) {
		// A full grid grows by one row and keeps its column count, so a fifth view in a 2x2 grid
		// starts a third row.
		int count = getViewCount();
		int max = columns * rows;
		if (count >= max) {
			int newColumns = columns;
			int newRows = rows + 1;
			increaseSize(newRows, newColumns);
		}
		super.addView(view);

	}

	/**
	 * Checks if row and column index are inside bounds
	 * 
	 * @throws IndexOutOfBoundsException
	 *             if row or column is out of bounds
	 */
	protected void checkBounds(int row, int column) {
		checkRow(row);
		checkColumn(column);
	}

	/**
	 * Checks if column index is inside bounds
	 * 
	 * @throws IndexOutOfBoundsException
	 *             if column index is out of bound
	 */
	protected void checkColumn(int column) {
		if (column < 0 || column >= columns) {
			throw new IndexOutOfBoundsException("Column index is out of bounds: " + column + " of" + columns);
		}

	}

	/**
	 * Checks if row index is inside bounds
	 * 
	 * @throws IndexOutOfBoundsException
	 *             if row index is out of bound
	 */
	protected void checkRow(int row) {
		if (row < 0 || row >= rows) {
			throw new IndexOutOfBoundsException("Row index is out of bounds: " + row + " of" + rows);
		}

	}

	public int getHgap() {
		return hGap;
	}

	/**
	 * Calculates maximum size needed for all subviews
	 * 
	 * @return preferred size needed for inner views or it's static size.
	 */
	@Override
	public Dimension getPreferredSize(AbstractGraphics g) {
		Dimension size = super.getPreferredSize(g);
		// Only a 0x0 size from the superclass triggers the computation. Each cell then takes the
		// largest child size, so 3 columns with a widest child of 40 and hGap 5 give 40 * 3 + 5 *
		// 2 = 130.
		if (size.equals(new Dimension(0, 0))) {
			Enumeration<View> en = getViews();
			int widthMax = 0;
			int heightMax = 0;
			while (en.hasMoreElements()) {
				Dimension s = en.nextElement().getPreferredSize(g);
				widthMax = Math.max(widthMax, s.width);
				heightMax = Math.max(heightMax, s.height);
			}
			return new Dimension(widthMax * columns + hGap * (columns - 1), heightMax * rows + vGap * (rows - 1));
		}
		return size;
	}

	public int getVgap() {
		return vGap;
	}

	/**
	 * Returns view added to given cell
	 * 
	 * @param row
	 *            row index
	 * @param column
	 *            column index
	 * @return view or null
	 */
	protected View getView(int row, int column) {
		return views.get(getViewIndex(row, column));
	}

	/**
	 * Calculates subview reference index by row and column position
	 * 
	 * @param row
	 *            position row
	 * @param column
	 *            position column
	 * @return subview reference index
	 */
	protected int getViewIndex(int row, int column) {
		// Indexes are row-major. With 3 columns, row 1 column 2 maps to index 5, so changing the
		// column count moves existing views to other cells.
		return row * columns + column;
	}

	/**
	 * Increases size of grid up to requested sizes.
	 * 
	 * @param newRows
	 *            new numbers of rows
	 * @param newColumns
	 *            new number of columns
	 */
	protected void increaseSize(int newRows, int newColumns) {
		// newColumns and newRows must not be below the current counts, or the array copy throws.
		// New cells get weight 1 and the totals grow to match.
		int[] nColumnWeight = new int[newColumns];
		System.arraycopy(columnWeight, 0, nColumnWeight, 0, columns);
		for (int i = columns; i < newColumns; i++) {
			nColumnWeight[i] = 1;
			totalColumnWeight++;
		}
		columnWeight = nColumnWeight;
		int[] nRowWeight = new int[newRows];
		System.arraycopy(rowWeight, 0, nRowWeight, 0, rows);
		for (int i = rows; i < newRows; i++) {
			nRowWeight[i] = 1;
			totalRowWeight++;
		}
		rowWeight = nRowWeight;
		columns = newColumns;
		rows = newRows;
		views.ensureCapacity(newRows * newColumns);
	}

	@Override
	protected void layout(AbstractGraphics g) {
		// The space left after the gaps is divided by the total weight. A width of 210 with 3
		// columns, hGap 5 and weights 1, 1, 2 gives (210 - 10) / 4 = 50.
		double unitWidth = (getWidth() - hGap * (columns - 1)) / totalColumnWeight;
		double unitHeight = (getHeight() - vGap * (rows - 1)) / totalRowWeight;

		// The numerator is zero apart from floating error, so the offset is the grid origin.
		double offsetX = (getWidth() - totalColumnWeight * unitWidth - hGap * (columns - 1)) / 2.0 + getX();
		double offsetY = (getHeight() - totalRowWeight * unitHeight - vGap * (rows - 1)) / 2.0 + getY();
		Enumeration<View> en = getViews();
		int index = 0;
		while (en.hasMoreElements()) {
			int row = index / columns;
			int column = index % columns;
			int weightX = 0;
			for (int i = 0; i < column; i++) {
				weightX += columnWeight[i];
			}
			int weightY = 0;
			for (int i = 0; i < row; i++) {
				weightY += rowWeight[i];
			}
			View v = en.nextElement();
			// One gap per column or row before the cell: with weights 1 and 1, unit 50 and gap 5,
			// column 2 starts 2 * 50 + 2 * 5 = 110 pixels in.
			double px = weightX * unitWidth + column * hGap + offsetX;
			double py = weightY * unitHeight + row * vGap + offsetY;
			
			// Only y and height are rounded to whole pixels; x and width keep their fractions.
			py = Math.round(py);
			
			double dimX = columnWeight[column] * unitWidth; 
			double dimY = rowWeight[row] * unitHeight;
			
			dimY = Math.round(dimY);
			
			v.setBounds(new Rectangle2D(px, py, dimX, dimY));
			index++;
		}
	}

	public void setColumnWeight(int columnIndex, int weight) {
		checkColumn(columnIndex);
		// Changing a weight from 1 to 3 adds 2 to the total. The weight itself is not
		// range-checked.
		totalColumnWeight += weight - columnWeight[columnIndex];
		columnWeight[columnIndex] = weight;
	}

	/**
	 * Sets grid size. Shrinking is only allowed while the removed cells are
	 * empty.
	 * 
	 * @param rows
	 *            number of rows
	 * @param columns
	 *            number of columns
	 * @throws IllegalArgumentException
	 *             if removal of views are going to happen
	 */
	public void setGridSize(int rows, int columns) throws IllegalArgumentException {
		if (rows != this.rows || columns != this.columns) {
			if (rows < this.rows || columns < this.columns) {
				for (int row = 0; row < this.rows; row++) {
					for (int column = 0; column < this.columns; column++) {
						if ((row >= rows || column >= columns) && !isViewEmpty(row, column)) {
							throw new IllegalArgumentException(
									"You are trying to reduce grid size for non-empty cells." + " There is a view added to this grid at position: row=" + row
											+ " column=" + column);
						}
					}
				}
				int[] nColumnWeight = new int[columns];
				totalColumnWeight = 0;
				for (int i = 0; i < columns; i++) {
					nColumnWeight[i] = i < this.columns ? columnWeight[i] : 1;
					totalColumnWeight += nColumnWeight[i];
				}
				columnWeight = nColumnWeight;
				int[] nRowWeight = new int[rows];
				totalRowWeight = 0;
				for (int i = 0; i < rows; i++) {
					nRowWeight[i] = i < this.rows ? rowWeight[i] : 1;
					totalRowWeight += nRowWeight[i];
				}
				rowWeight = nRowWeight;
				this.columns = columns;
				this.rows = rows;
				views.trimToSize();
				views.ensureCapacity(rows * columns);
			} else {
				increaseSize(rows, columns);
			}
			// Layout is invalidated only when the size actually changed.
			invalidate();
		}
	}

	public void setHgap(int hgap) {
		this.hGap = hgap;
	}

	public void setRowWeight(int rowIndex, int weight) {
		checkRow(rowIndex);
		totalRowWeight += weight - rowWeight[rowIndex];
		rowWeight[rowIndex] = weight;
	}

	public void setVgap(int vgap) {
		this.vGap = vgap;
	}

	/**
	 * Invalidation of a child view is not passed on by the grid.
	 */
	@Override
	public void viewInvalidated(View view) {
	}
}
