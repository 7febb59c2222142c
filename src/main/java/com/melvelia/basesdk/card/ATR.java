/*
 * Carries a card's answer-to-reset bytes and its historical bytes across Parcel boundaries. The
 * two fields carry FieldNumber tags 1 and 2, and writeToParcel and the Parcel constructor delegate
 * to BaseParcelable's writeFromParcel and readFromParcelable, so this class holds no serialization
 * logic of its own.
 */
package com.melvelia.basesdk.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class ATR extends BaseParcelable implements Parcelable {

    @FieldNumber(1)
    private byte[] atr;

    @FieldNumber(2)
    private byte[] histBytes;

    public ATR(byte[] atr, byte[] histBytes) {
        // Stores the arrays by reference, so later changes the caller makes to them show through
        // getAtr and getHistBytes.
        this.atr = atr;
        this.histBytes = histBytes;
    }

    public byte[] getAtr() {
        return atr;
    }

    public byte[] getHistBytes() {
        return histBytes;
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
     * Used only by CREATOR, which fills the fields through readFromParcelable when the object is
     * rebuilt from a Parcel.
     */
    protected ATR(Parcel in) {
        readFromParcelable(in);
    }

    public static final Creator<ATR> CREATOR = new Creator<ATR>() {
        @Override
        public ATR createFromParcel(Parcel source) {
            return new ATR(source);
        }

        @Override
        public ATR[] newArray(int size) {
            return new ATR[size];
        }
    };

    @Override
    public String toString() {
        return "ATR{" +
                "atr=" + ByteUtils.byteArray2HexString(atr) +
                ", histBytes=" + ByteUtils.byteArray2HexString(histBytes) +
                '}';
    }
}
