/*
 * Bundles the settings for building a PIN block, which PINPadDevice.listenForPinBlock receives
 * along with a listener and a timeout. The constructor sets the key algorithm, key index, PIN
 * block mode, card number, PAN block and input length limits. Setters cover the remaining options
 * and the two limits, while the first five have no setter, so changing them needs a new object. It
 * is a Parcelable whose thirteen fields carry @FieldNumber tags 1 to 13, handled by inherited
 * BaseParcelable helpers.
 */
package com.melvelia.basesdk.device.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class PinBlockBuildInfo extends BaseParcelable implements Parcelable {
	@FieldNumber(1)
	private int keyAlgorithmType;
	@FieldNumber(2)
	private int keyIndex;
	@FieldNumber(3)
	private int pinBlockMode;
	@FieldNumber(4)
	private String cardNO;
	@FieldNumber(5)
	private long amount;

	@FieldNumber(6)
	private boolean dukptKey;
	@FieldNumber(7)
	private int deriveType;

	@FieldNumber(8)
	private int minInputLen;
	@FieldNumber(9)
	private int maxInputLen;
	@FieldNumber(10)
	private boolean enableByPass;
	@FieldNumber(11)
	private boolean voicePrompt;
	@FieldNumber(12)
	private byte[] panBlock;
	@FieldNumber(13)
	private int pinRetryCount;

	/**
	 * Parameter order differs from field-number order: panBlock, field 12, comes fifth, before
	 * minInputLen and maxInputLen. amount, dukptKey, deriveType, enableByPass, voicePrompt and
	 * pinRetryCount start at 0 or false until their setters run.
	 */
	public PinBlockBuildInfo(int keyAlgorithmType, int keyIndex, int pinBlockMode, String cardNO, byte[] panBlock, int minInputLen, int maxInputLen) {
		this.keyAlgorithmType = keyAlgorithmType;
		this.keyIndex = keyIndex;
		this.pinBlockMode = pinBlockMode;
		this.cardNO = cardNO;
		this.panBlock = panBlock;
		this.minInputLen = minInputLen;
		this.maxInputLen = maxInputLen;
	}

	public void setMinInputLen(int minInputLen) {
		this.minInputLen = minInputLen;
	}

	public void setMaxInputLen(int maxInputLen) {
		this.maxInputLen = maxInputLen;
	}

	public void setEnableByPass(boolean enableByPass) {
		this.enableByPass = enableByPass;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setVoicePrompt(boolean voicePrompt) {
		this.voicePrompt = voicePrompt;
	}

	public void setDukptKey(boolean dukptKey) {
		this.dukptKey = dukptKey;
	}

	public void setDeriveType(int deriveType) {
		this.deriveType = deriveType;
	}

	public void setPinRetryCount(int pinRetryCount) {
		this.pinRetryCount = pinRetryCount;
	}

	public int getKeyAlgorithmType() {
		return keyAlgorithmType;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public int getPinBlockMode() {
		return pinBlockMode;
	}

	public int getDeriveType() {
		return deriveType;
	}

	public int getMinInputLen() {
		return minInputLen;
	}

	public int getMaxInputLen() {
		return maxInputLen;
	}

	public boolean isEnableByPass() {
		return enableByPass;
	}

	public boolean isDukptKey() {
		return dukptKey;
	}

	public String getCardNO() {
		return cardNO;
	}

	public long getAmount() {
		return amount;
	}

	public boolean isVoicePrompt() {
		return voicePrompt;
	}

	public byte[] getPanBlock() {
		return panBlock;
	}

	public int getPinRetryCount() {
		return pinRetryCount;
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
	 * CREATOR calls this instead of the public constructor, so every field value, including those
	 * that have no setter, comes from the parcel written by writeToParcel.
	 */
	protected PinBlockBuildInfo(Parcel in) {
		readFromParcelable(in);
	}

	public static final Creator<PinBlockBuildInfo> CREATOR = new Creator<PinBlockBuildInfo>() {
		public PinBlockBuildInfo createFromParcel(Parcel in) {
			return new PinBlockBuildInfo(in);
		}

		public PinBlockBuildInfo[] newArray(int size) {
			return new PinBlockBuildInfo[size];
		}
	};

	/**
	 * panBlock is shown as hex via ByteUtils, while cardNO is printed as stored, between single
	 * quotes.
	 */
	@Override
	public String toString() {
		return "PinBlockBuildInfo{" + "keyAlgorithmType=" + keyAlgorithmType + ", keyIndex=" + keyIndex + ", pinBlockMode=" + pinBlockMode + ", cardNO='" + cardNO + '\'' + ", amount=" + amount + ", dukptKey=" + dukptKey + ", deriveType=" + deriveType + ", minInputLen=" + minInputLen + ", maxInputLen=" + maxInputLen + ", enableByPass=" + enableByPass + ", voicePrompt=" + voicePrompt + ", panBlock=" + ByteUtils.byteArray2HexString(panBlock) + '}';
	}
}
