/*
 * Carries a data block and its KSN, either as a Parcelable or as a flat byte layout that toBytes
 * builds and form reads back. The layout is a 4-byte big-endian data length, the data, a 4-byte
 * big-endian KSN length, then the KSN. The PIN pad's DUKPT encrypt, decrypt, PIN block and MAC
 * methods return this type.
 */
package com.melvelia.basesdk.device.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

import java.util.Arrays;

public class DukptCalcInfo extends BaseParcelable implements Parcelable {
	@FieldNumber(1)
	private byte[] data;
	@FieldNumber(2)
	private byte[] ksn;

	public DukptCalcInfo(byte[] data, byte[] ksn) {
		this.data = data;
		this.ksn = ksn;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getKsn() {
		return ksn;
	}

	/**
	 * Reads four bytes as a big-endian int, masking each with 0xff so a negative byte adds no sign
	 * bits; {0,0,1,2} gives 258, and intTo4Bytes(258) gives those bytes back.
	 */
	private static int byte4ToInt(byte[] four) {
		int ret = (four[0] & 0xff) << 24;
		ret += (four[1] & 0xff) << 16;
		ret += (four[2] & 0xff) << 8;
		ret += (four[3] & 0xff);
		return ret;
	}

	private static byte[] intTo4Bytes(int len) {
		return new byte[]{(byte) ((len >> 24) & 0xff), (byte) ((len >> 16) & 0xff), (byte) ((len >> 8) & 0xff), (byte) (len & 0xff)};
	}

	/**
	 * Returns null for null input or fewer than 8 bytes, the size of two empty length prefixes;
	 * otherwise each slice starts right after its prefix, e.g. {0,0,0,2,a,b,0,0,0,3,c,d,e} yields
	 * data {a,b} and ksn {c,d,e}. If a recorded length runs past the end, copyOfRange fills the
	 * rest with zeros.
	 */
	public static DukptCalcInfo form(byte[] bytes) {
		if (bytes == null || bytes.length < 8) return null;
		int dataLen = byte4ToInt(Arrays.copyOfRange(bytes, 0, 4));
		byte[] data = Arrays.copyOfRange(bytes, 4, 4 + dataLen);
		int ksnLen = byte4ToInt(Arrays.copyOfRange(bytes, 4 + dataLen, 4 + dataLen + 4));
		byte[] ksn = Arrays.copyOfRange(bytes, 4 + dataLen + 4, 4 + dataLen + 4 + ksnLen);
		return new DukptCalcInfo(data, ksn);
	}

	/**
	 * data and ksn must both be non-null; the array is 8 bytes plus both lengths, so 2 data bytes
	 * and 3 KSN bytes give 13.
	 */
	public byte[] toBytes() {
		byte[] result = new byte[4 + data.length + 4 + ksn.length];
		byte[] dataLen = intTo4Bytes(data.length);
		byte[] ksnLen = intTo4Bytes(ksn.length);

		System.arraycopy(dataLen, 0, result, 0, 4);
		System.arraycopy(data, 0, result, 4, data.length);
		System.arraycopy(ksnLen, 0, result, 4 + data.length, 4);
		System.arraycopy(ksn, 0, result, 4 + data.length + 4, ksn.length);

		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeFromParcel(dest, flags);
	}

	protected DukptCalcInfo(Parcel in) {
		readFromParcelable(in);
	}

	public static final Creator<DukptCalcInfo> CREATOR = new Creator<DukptCalcInfo>() {
		public DukptCalcInfo createFromParcel(Parcel source) {
			return new DukptCalcInfo(source);
		}

		public DukptCalcInfo[] newArray(int size) {
			return new DukptCalcInfo[size];
		}
	};

	@Override
	public String toString() {
		return "DukptCalcInfo{" + "data=" + ByteUtils.byteArray2HexString(data) + ", ksn=" + ByteUtils.byteArray2HexString(ksn) + '}';
	}
}
