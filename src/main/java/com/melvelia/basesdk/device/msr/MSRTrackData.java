/*
 * Carries the result of a magnetic stripe read: raw bytes and an error code for each of three
 * tracks, plus parsed strings for card number, expiry date, service code, serial number, card type
 * and card area. Every field has a public setter, so a producer fills the object piece by piece
 * and a consumer reads it after it crosses a process boundary as a Parcelable. Serialization goes
 * through the inherited BaseParcelable helpers, with the fields tagged 1 to 12. toString masks
 * card data before it can reach a log.
 */
package com.melvelia.basesdk.device.msr;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 磁条卡数据对象
 */
public class MSRTrackData extends BaseParcelable implements Parcelable {
    @FieldNumber(1)
    private byte[] track1;
    @FieldNumber(2)
    private byte[] track2;
    @FieldNumber(3)
    private byte[] track3;
    /**
     * Each error code defaults to 0 when its setter is never called, and it is stored whether or
     * not its track bytes are present.
     */
    @FieldNumber(4)
    private int track1ErrorCode;
    @FieldNumber(5)
    private int track2ErrorCode;
    @FieldNumber(6)
    private int track3ErrorCode;
    /**
     * These strings start explicitly null, so each getter returns null until its setter runs.
     */
    @FieldNumber(7)
    private String cardNo = null;
    @FieldNumber(8)
    private String expiryDate = null;
    @FieldNumber(9)
    private String serviceCode = null;
    @FieldNumber(10)
    private String serialNum = null;
    @FieldNumber(11)
    private String cardType = null;
    @FieldNumber(12)
    private String cardArea = null;

    public MSRTrackData() {
    }

    /**
     * Field initializers run before readFromParcelable, so any field it leaves unset stays null or
     * 0.
     */
    protected MSRTrackData(Parcel in) {
        this.readFromParcelable(in);
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it alter this object.
     * The other track getters and setters behave the same way.
     */
    public byte[] getTrack1() {
        return track1;
    }

    public void setTrack1(byte[] track1) {
        this.track1 = track1;
    }

    public byte[] getTrack2() {
        return track2;
    }

    public void setTrack2(byte[] track2) {
        this.track2 = track2;
    }

    public byte[] getTrack3() {
        return track3;
    }

    public void setTrack3(byte[] track3) {
        this.track3 = track3;
    }

    public int getTrack1ErrorCode() {
        return track1ErrorCode;
    }

    public void setTrack1ErrorCode(int track1ErrorCode) {
        this.track1ErrorCode = track1ErrorCode;
    }

    public int getTrack2ErrorCode() {
        return track2ErrorCode;
    }

    public void setTrack2ErrorCode(int track2ErrorCode) {
        this.track2ErrorCode = track2ErrorCode;
    }

    public int getTrack3ErrorCode() {
        return track3ErrorCode;
    }

    public void setTrack3ErrorCode(int track3ErrorCode) {
        this.track3ErrorCode = track3ErrorCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardArea() {
        return cardArea;
    }

    public void setCardArea(String cardArea) {
        this.cardArea = cardArea;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        this.writeFromParcel(dest, flags);
    }

    public static final Creator<MSRTrackData> CREATOR = new Creator<MSRTrackData>() {
        @Override
        public MSRTrackData createFromParcel(Parcel source) {
            return new MSRTrackData(source);
        }

        @Override
        public MSRTrackData[] newArray(int size) {
            return new MSRTrackData[size];
        }
    };

    /**
     * Math.max keeps substring from getting a negative start, so a ten-digit card number prints as
     * four stars plus its last four digits, and a three-digit one as four stars plus all three.
     * Serial number, card type and card area print unmasked.
     */
    @Override
    public String toString() {
        // The tracks print only their length, the expiry date and service code only whether they
        // are set, and the card number only its last four digits, so a log of this object carries
        // no card data.
        return "MSRTrackData{" +
                "track1=" + (track1 == null ? null : track1.length + " bytes") +
                ", track2=" + (track2 == null ? null : track2.length + " bytes") +
                ", track3=" + (track3 == null ? null : track3.length + " bytes") +
                ", track1ErrorCode=" + track1ErrorCode +
                ", track2ErrorCode=" + track2ErrorCode +
                ", track3ErrorCode=" + track3ErrorCode +
                ", cardNo='" + (cardNo == null ? null : "****" + cardNo.substring(Math.max(0, cardNo.length() - 4))) + '\'' +
                ", expiryDate='" + (expiryDate == null ? null : "****") + '\'' +
                ", serviceCode='" + (serviceCode == null ? null : "***") + '\'' +
                ", serialNum='" + serialNum + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardArea='" + cardArea + '\'' +
                '}';
    }
}
