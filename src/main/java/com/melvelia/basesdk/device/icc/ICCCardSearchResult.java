/*
 * Wraps the single card-status int from an IC card search so it can cross process boundaries as a
 * Parcelable. An instance from the no-arg constructor reports status 0 until setCardStatus is
 * called. Parceling is delegated to the inherited BaseParcelable helpers, with the field tagged 1.
 */
package com.melvelia.basesdk.device.icc;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * search ICC card result object
 */
public class ICCCardSearchResult extends BaseParcelable implements Parcelable {
    @FieldNumber(1)
    private int cardStatus; //卡片状态

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        this.writeFromParcel(dest, flags);
    }

    public ICCCardSearchResult() {
    }

    /**
     * CREATOR calls this to rebuild the status from a parcel through readFromParcelable.
     */
    protected ICCCardSearchResult(Parcel in) {
        this.readFromParcelable(in);
    }

    public static final Parcelable.Creator<ICCCardSearchResult> CREATOR = new Parcelable.Creator<ICCCardSearchResult>() {
        @Override
        public ICCCardSearchResult createFromParcel(Parcel source) {
            return new ICCCardSearchResult(source);
        }

        @Override
        public ICCCardSearchResult[] newArray(int size) {
            return new ICCCardSearchResult[size];
        }
    };

    @Override
    public String toString() {
        return "ICCCardSearchResult{" +
                "cardStatus=" + cardStatus +
                '}';
    }
}
