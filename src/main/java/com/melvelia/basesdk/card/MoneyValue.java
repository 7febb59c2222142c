/*
 * Pairs a block of user data bytes with an int money amount and passes them through Parcels. The
 * FieldNumber tags 1 and 2 mark the fields, and parcel writing and reading are handed to
 * BaseParcelable's writeFromParcel and readFromParcelable, so CREATOR and the protected
 * constructor only delegate.
 */
package com.melvelia.basesdk.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class MoneyValue extends BaseParcelable implements Parcelable {

    @FieldNumber(1)
    private byte[] userData;

    @FieldNumber(2)
    private int money;

    public MoneyValue(byte[] userData, int money) {
        // userData is kept by reference, not copied; money is a plain int with no range or sign
        // check here.
        this.userData = userData;
        this.money = money;
    }

    public byte[] getUserData() {
        return userData;
    }

    public int getMoney() {
        return money;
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
     * CREATOR's path for rebuilding an instance, with both fields restored by readFromParcelable.
     */
    protected MoneyValue(Parcel in) {
        readFromParcelable(in);
    }

    public static final Creator<MoneyValue> CREATOR = new Creator<MoneyValue>() {
        @Override
        public MoneyValue createFromParcel(Parcel source) {
            return new MoneyValue(source);
        }

        @Override
        public MoneyValue[] newArray(int size) {
            return new MoneyValue[size];
        }
    };

    @Override
    public String toString() {
        return "MoneyValue{" +
                "userData=" + ByteUtils.byteArray2HexString(userData) +
                ", money=" + money +
                '}';
    }
}
