/*
 * Holds one EMV application's terminal parameters as a parcelable record, with a setter and a
 * getter for each field, so it can be built field by field and passed to EMVDevice.addAID or
 * returned from getAID. Twenty-one fields carry FieldNumber tags 1 to 21, and writeToParcel and
 * the Parcel constructor delegate to BaseParcelable, so adding a field means giving it a new tag.
 * Most values are raw byte arrays stored by reference with no length or format check, while the
 * two percentages are ints and the switches are booleans.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class AID extends BaseParcelable implements Parcelable {

    /**
     * Kept as an int rather than a TransType so the parceled field is a primitive; the getter and
     * setter convert between the two.
     */
    @FieldNumber(1)
    private int transType;

    @FieldNumber(2)
    private byte[] aid;

    @FieldNumber(3)
    private boolean fullMatch;

    @FieldNumber(4)
    private byte[] appVerNum;

    /**
     * tacDefault, tacOnline and tacDecline are separate byte arrays; none of the setters checks
     * length, and each array is kept by reference.
     */
    @FieldNumber(5)
    private byte[] tacDefault;

    @FieldNumber(6)
    private byte[] tacOnline;

    @FieldNumber(7)
    private byte[] tacDecline;              // TAC值集合

    /**
     * floorLimit and threshold are byte arrays rather than numbers, so their encoding is whatever
     * the caller puts in; nothing here converts them.
     */
    @FieldNumber(8)
    private byte[] floorLimit;

    @FieldNumber(9)
    private byte[] threshold;

    /**
     * The two percentages are plain ints with no range check, so values outside 0 to 100 are kept
     * as given.
     */
    @FieldNumber(10)
    private int maxTargetPercent;

    @FieldNumber(11)
    private int targetPercent;

    @FieldNumber(12)
    private byte[] termDDOL;                // 终端默认DDOL

    @FieldNumber(13)
    private boolean randomTransSelect;      // 是否随机交易

    @FieldNumber(14)
    private boolean velocityCheck;

    @FieldNumber(15)
    private boolean supportStatusCheck;

    @FieldNumber(16)
    private boolean allowZeroAmountCheck;

    /**
     * The three limit fields from here on are raw byte arrays with the same caller-defined
     * encoding and no checks.
     */
    @FieldNumber(17)
    private byte[] cvmRequiredLimit;

    @FieldNumber(18)
    private byte[] contactlessTransactionLimit;

    @FieldNumber(19)
    private byte[] contactlessFloorLimit;

    @FieldNumber(20)
    private byte[] riskManData;

    @FieldNumber(21)
    private boolean allowZeroAmountOfflineTrans;

    public TransType getTransType() {
        // Converts the stored int with TransType.valueOf on every call; an object built with the
        // no-argument constructor and never given a type holds 0 here.
        return TransType.valueOf(transType);
    }

    public void setTransType(TransType transType) {
        // Stores only the enum's getType value; passing null throws NullPointerException.
        this.transType = transType.getType();
    }

    public byte[] getAid() {
        return aid;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public boolean isFullMatch() {
        return fullMatch;
    }

    public void setFullMatch(boolean fullMatch) {
        this.fullMatch = fullMatch;
    }

    public byte[] getAppVerNum() {
        return appVerNum;
    }

    public void setAppVerNum(byte[] appVerNum) {
        this.appVerNum = appVerNum;
    }

    public byte[] getTacDefault() {
        return tacDefault;
    }

    public void setTacDefault(byte[] tacDefault) {
        this.tacDefault = tacDefault;
    }

    public byte[] getTacOnline() {
        return tacOnline;
    }

    public void setTacOnline(byte[] tacOnline) {
        this.tacOnline = tacOnline;
    }

    public byte[] getTacDecline() {
        return tacDecline;
    }

    public void setTacDecline(byte[] tacDecline) {
        this.tacDecline = tacDecline;
    }

    public byte[] getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(byte[] floorLimit) {
        this.floorLimit = floorLimit;
    }

    public byte[] getThreshold() {
        return threshold;
    }

    public void setThreshold(byte[] threshold) {
        this.threshold = threshold;
    }

    public int getMaxTargetPercent() {
        return maxTargetPercent;
    }

    public void setMaxTargetPercent(int maxTargetPercent) {
        this.maxTargetPercent = maxTargetPercent;
    }

    public int getTargetPercent() {
        return targetPercent;
    }

    public void setTargetPercent(int targetPercent) {
        this.targetPercent = targetPercent;
    }

    public byte[] getTermDDOL() {
        return termDDOL;
    }

    public void setTermDDOL(byte[] termDDOL) {
        this.termDDOL = termDDOL;
    }

    public boolean isRandomTransSelect() {
        return randomTransSelect;
    }

    public void setRandomTransSelect(boolean randomTransSelect) {
        this.randomTransSelect = randomTransSelect;
    }

    public boolean isVelocityCheck() {
        return velocityCheck;
    }

    public void setVelocityCheck(boolean velocityCheck) {
        this.velocityCheck = velocityCheck;
    }

    public boolean isSupportStatusCheck() {
        return supportStatusCheck;
    }

    public void setSupportStatusCheck(boolean supportStatusCheck) {
        this.supportStatusCheck = supportStatusCheck;
    }

    public boolean isAllowZeroAmountCheck() {
        return allowZeroAmountCheck;
    }

    public void setAllowZeroAmountCheck(boolean allowZeroAmountCheck) {
        this.allowZeroAmountCheck = allowZeroAmountCheck;
    }

    public byte[] getCvmRequiredLimit() {
        return cvmRequiredLimit;
    }

    public void setCvmRequiredLimit(byte[] cvmRequiredLimit) {
        this.cvmRequiredLimit = cvmRequiredLimit;
    }

    public byte[] getContactlessTransactionLimit() {
        return contactlessTransactionLimit;
    }

    public void setContactlessTransactionLimit(byte[] contactlessTransactionLimit) {
        this.contactlessTransactionLimit = contactlessTransactionLimit;
    }

    public byte[] getContactlessFloorLimit() {
        return contactlessFloorLimit;
    }

    public void setContactlessFloorLimit(byte[] contactlessFloorLimit) {
        this.contactlessFloorLimit = contactlessFloorLimit;
    }

    public byte[] getRiskManData() {
        return riskManData;
    }

    public void setRiskManData(byte[] riskManData) {
        this.riskManData = riskManData;
    }

    public boolean isAllowZeroAmountOfflineTrans() {
        return allowZeroAmountOfflineTrans;
    }

    public void setAllowZeroAmountOfflineTrans(boolean allowZeroAmountOfflineTrans) {
        this.allowZeroAmountOfflineTrans = allowZeroAmountOfflineTrans;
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
     * Leaves every array null, every switch false and both percentages and transType at 0 until
     * the setters are called.
     */
    public AID() {
    }

    /**
     * Used by CREATOR when an AID is read back from a Parcel; all twenty-one fields come from
     * readFromParcelable.
     */
    protected AID(Parcel in) {
        readFromParcelable(in);
    }

    public static final Creator<AID> CREATOR = new Creator<AID>() {
        @Override
        public AID createFromParcel(Parcel source) {
            return new AID(source);
        }

        @Override
        public AID[] newArray(int size) {
            return new AID[size];
        }
    };

    @Override
    public String toString() {
        // transType is printed as its raw int, not as the TransType name, and each byte array is
        // printed in hex.
        return "AID{" +
                "transType=" + transType +
                ", aid=" + ByteUtils.byteArray2HexString(aid) +
                ", fullMatch=" + fullMatch +
                ", appVerNum=" + ByteUtils.byteArray2HexString(appVerNum) +
                ", tacDefault=" + ByteUtils.byteArray2HexString(tacDefault) +
                ", tacOnline=" + ByteUtils.byteArray2HexString(tacOnline) +
                ", tacDecline=" + ByteUtils.byteArray2HexString(tacDecline) +
                ", floorLimit=" + ByteUtils.byteArray2HexString(floorLimit) +
                ", threshold=" + ByteUtils.byteArray2HexString(threshold) +
                ", maxTargetPercent=" + maxTargetPercent +
                ", targetPercent=" + targetPercent +
                ", termDDOL=" + ByteUtils.byteArray2HexString(termDDOL) +
                ", randomTransSelect=" + randomTransSelect +
                ", velocityCheck=" + velocityCheck +
                ", supportStatusCheck=" + supportStatusCheck +
                ", allowZeroAmountCheck=" + allowZeroAmountCheck +
                ", cvmRequiredLimit=" + ByteUtils.byteArray2HexString(cvmRequiredLimit) +
                ", contactlessTransactionLimit=" + ByteUtils.byteArray2HexString(contactlessTransactionLimit) +
                ", contactlessFloorLimit=" + ByteUtils.byteArray2HexString(contactlessFloorLimit) +
                ", riskManData=" + ByteUtils.byteArray2HexString(riskManData) +
                ", allowZeroAmountOfflineTrans=" + allowZeroAmountOfflineTrans +
                '}';
    }
}
