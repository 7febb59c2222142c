/*
 * Holds the result of a contactless card search as a Parcelable: an int card type, the card serial
 * bytes and a single SAK byte. writeToParcel and the Parcel constructor hand the work to inherited
 * BaseParcelable helpers, and @FieldNumber tags 1 to 3 label the three fields.
 */
package com.melvelia.basesdk.device.picc;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class PICCCardSearchResult extends BaseParcelable implements Parcelable {
	@FieldNumber(1)
	private int cardType;
	@FieldNumber(2)
	private byte[] cardCsn;
	@FieldNumber(3)
	private byte sak;

	public PICCCardSearchResult() {
		super();
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public byte[] getCardCsn() {
		return cardCsn;
	}

	public void setCardCsn(byte[] cardCsn) {
		this.cardCsn = cardCsn;
	}

	public byte getSak() {
		return sak;
	}

	public void setSak(byte sak) {
		this.sak = sak;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeFromParcel(dest, flags);
	}

	protected PICCCardSearchResult(Parcel in) {
		readFromParcelable(in);
	}

	public static final Creator<PICCCardSearchResult> CREATOR = new Creator<PICCCardSearchResult>() {
		public PICCCardSearchResult createFromParcel(Parcel source) {
			return new PICCCardSearchResult(source);
		}

		public PICCCardSearchResult[] newArray(int size) {
			return new PICCCardSearchResult[size];
		}
	};

	@Override
	public String toString() {
		// sak is masked with 0xff so it prints unsigned, e.g. a stored byte of -120 shows as 136;
		// cardCsn is rendered as hex by ByteUtils rather than as an array reference.
		return "PICCCardSearchResult{" + "cardType=" + cardType + ", cardCsn=" + ByteUtils.byteArray2HexString(cardCsn) + ", sak=" + (sak & 0xff) + '}';
	}
}
