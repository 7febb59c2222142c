/*
 * Lists the outcomes of an authorization check and makes each one parcelable by writing its
 * ordinal as a single int. The creator reads that int back and returns the constant with the same
 * ordinal, so the writer and the reader must use the same constant order.
 */
package com.melvelia.basesdk.device.hsm;

import android.os.Parcel;
import android.os.Parcelable;

public enum PreventState implements Parcelable {
    /**
     * Declaration order is the wire format: this constant travels as 0,
     * TRANSFER_PREVENT_STATE_PK_NOT_EXIST as 3 and TRANSFER_PREVENT_STATE_EXCEPTION as 10, so
     * inserting or reordering constants changes what existing parcels mean.
     */
    TRANSFER_PREVENT_STATE_PASS,                    //授权验证通过
    TRANSFER_PREVENT_STATE_LOCAL_INFO_NOT_EXIST,    //本地授权信息不存在
    TRANSFER_PREVENT_STATE_LOCAL_INFO_VERIFY_FAILED,//本地授权信息验证失败
    TRANSFER_PREVENT_STATE_PK_NOT_EXIST,            //公钥不存在
    TRANSFER_PREVENT_STATE_PK_VERIFY_FAILED,        //公钥验证失败
    TRANSFER_PREVENT_STATE_RANDOM_VERIFY_FAILED,    //随机数验证失败
    TRANSFER_PREVENT_STATE_SP_VERIFY_FAILED,        //服务商验签失败
    TRANSFER_PREVENT_STATE_SN_NOT_EXIST,            //SN不存在
    TRANSFER_PREVENT_STATE_SP_NOT_RESPONSE,         //服务商没有回应
    TRANSFER_PREVENT_STATE_ID_NOT_RESPONSE,         //用户ID没有回应
    TRANSFER_PREVENT_STATE_EXCEPTION;               //服务商服务异常

    /**
     * Create Parcelable
     */
    public static final Parcelable.Creator<PreventState> CREATOR = new Creator<PreventState>() {
        @Override
        public PreventState createFromParcel(Parcel source) {
            int index = source.readInt();   //index
            for (PreventState mCheckState : PreventState.values()) {
                if (mCheckState.ordinal() == index) {   //match the index
                    return mCheckState;
                }
            }
            // Reached when the int falls outside 0 to 10, for example -1 or 11. Callers then get
            // null rather than an exception.
            return null;
        }

        @Override
        public PreventState[] newArray(int size) {
            return new PreventState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
