/*
 * Holds the on-screen PIN keypad geometry as ints: a start point, key width and height, gaps
 * between keys, and row and column counts. PINPadDevice.setKeyBoardInfo takes it as its argument.
 * Values come only from the eight-argument constructor or from a parcel, since the class declares
 * getters and no setters.
 */
package com.melvelia.basesdk.device.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/*
 * 	键盘的位置参数
 *	offset: 距离顶端和左端的距离.(KBD_Y_Offset).
 *	width,height: 键盘的宽度和高度.
 *	xGap,yGap: 键盘的左右和上下间隙.
 *	key_number: 每行和每列的按键个数.
 */
public class KeyboardPosition extends BaseParcelable implements Parcelable {

	/**
	 * Parameters are stored in the same order as the FieldNumber tags 1 to 8, so xStart is field 1
	 * and colNum is field 8.
	 */
	public KeyboardPosition(int xStart, int yStart, int keyWidth, int keyHeight, int keyXGap, int keyYGap, int rowNum, int colNum) {
		this.xStart = xStart;
		this.yStart = yStart;
		this.keyWidth = keyWidth;
		this.keyHeight = keyHeight;
		this.keyXGap = keyXGap;
		this.keyYGap = keyYGap;
		this.rowNum = rowNum;
		this.colNum = colNum;
	}

	@FieldNumber(1)
	private int xStart;
	@FieldNumber(2)
	private int yStart;
	@FieldNumber(3)
	private int keyWidth;
	@FieldNumber(4)
	private int keyHeight;
	@FieldNumber(5)
	private int keyXGap;
	@FieldNumber(6)
	private int keyYGap;
	@FieldNumber(7)
	private int rowNum;
	@FieldNumber(8)
	private int colNum;

	/**
	 * Leaves all eight values at 0, and with no setters declared here, such an instance keeps that
	 * all-zero layout unless it is filled from a parcel.
	 */
	public KeyboardPosition() {
		super();
	}

	public int getxStart() {
		return xStart;
	}

	public int getyStart() {
		return yStart;
	}

	public int getKeyWidth() {
		return keyWidth;
	}

	public int getKeyHeight() {
		return keyHeight;
	}

	public int getKeyXGap() {
		return keyXGap;
	}

	public int getKeyYGap() {
		return keyYGap;
	}

	public int getRowNum() {
		return rowNum;
	}

	public int getColNum() {
		return colNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeFromParcel(dest, flags);
	}

	/**
	 * CREATOR calls this to rebuild an instance from a parcel produced by writeToParcel, and both
	 * go through the inherited BaseParcelable helpers.
	 */
	protected KeyboardPosition(Parcel in) {
		readFromParcelable(in);
	}

	public static final Creator<KeyboardPosition> CREATOR = new Creator<KeyboardPosition>() {
		public KeyboardPosition createFromParcel(Parcel source) {
			return new KeyboardPosition(source);
		}

		public KeyboardPosition[] newArray(int size) {
			return new KeyboardPosition[size];
		}
	};

	@Override
	public String toString() {
		return "KeyboardPosition{" + "xStart=" + xStart + ", yStart=" + yStart + ", keyWidth=" + keyWidth + ", keyHeight=" + keyHeight + ", keyXGap=" + keyXGap + ", keyYGap=" + keyYGap + ", rowNum=" + rowNum + ", colNum=" + colNum + '}';
	}
}
