/*
 * Holds a device's TUSN string and an encrypt-factor byte array as a parcelable value that can be
 * passed across Android process boundaries. Writing and reading are both handed to the inherited
 * BaseParcelable helpers, and the two fields carry @FieldNumber tags 1 and 2.
 */
package com.melvelia.basesdk.device.hsm;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 机具基本信息对象
 */
public class DeviceTUSN extends BaseParcelable implements Parcelable {
    @FieldNumber(1)
    private String tusn;    //机具编号
    @FieldNumber(2)
    private byte[] encryptFactor;   //加密因子

    public String getTUSN() {
        return tusn;
    }

    public void setTUSN(String tusn) {
        this.tusn = tusn;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its bytes changes this
     * object too; the setter likewise keeps the caller's array.
     */
    public byte[] getEncryptFactor() {
        return encryptFactor;
    }

    public void setEncryptFactor(byte[] encryptFactor) {
        this.encryptFactor = encryptFactor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        this.writeFromParcel(dest, flags);
    }

    public DeviceTUSN() {
    }

    /**
     * CREATOR calls this to rebuild an instance from a parcel, and readFromParcelable fills the
     * fields instead of this constructor assigning them.
     */
    protected DeviceTUSN(Parcel in) {
        this.readFromParcelable(in);
    }

    public static final Parcelable.Creator<DeviceTUSN> CREATOR = new Parcelable.Creator<DeviceTUSN>() {
        @Override
        public DeviceTUSN createFromParcel(Parcel source) {
            return new DeviceTUSN(source);
        }

        @Override
        public DeviceTUSN[] newArray(int size) {
            return new DeviceTUSN[size];
        }
    };

    @Override
    public String toString() {
        // The encrypt factor goes through ByteUtils.byteArray2HexString, so it prints as text
        // rather than as an array reference.
        return "DeviceTUSN{" +
                "tusn='" + tusn + '\'' +
                ", encryptFactor=" + ByteUtils.byteArray2HexString(encryptFactor) +
                '}';
    }
}
