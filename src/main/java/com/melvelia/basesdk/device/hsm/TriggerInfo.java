/*
 * Describes a tamper-trigger reading: a triggering register, a current register, a trigger count
 * and a trigger mode. The mode is compared against the TRIGGER_LEVEL constants, and three
 * predicates combine mode and registers to tell whether a trigger is active, whether triggering is
 * enabled and whether a removal step is needed. Values are set only through the constructor, or
 * rebuilt from a parcel through the inherited BaseParcelable helpers.
 */
package com.melvelia.basesdk.device.hsm;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 防拆触发信息
 */
public class TriggerInfo extends BaseParcelable implements Parcelable {
    /**
     * 防拆触发
     */
    /**
     * 禁用
     */
    public static final byte TRIGGER_LEVEL_DISABLED = 0;
    /**
     * 后台指令脱触
     */
    public static final byte TRIGGER_LEVEL_REMOVE_BY_BACKEND = 1;
    /**
     * 任意APDU脱除防拆触发
     */
    public static final byte TRIGGER_LEVEL_REMOVE_BY_ANY_DATA = 2;

    @FieldNumber(1)
    private int mTriggeringRegisterValue;
    @FieldNumber(2)
    private int mCurrentRegisterValue;
    @FieldNumber(3)
    private int mTriggerCount;
    @FieldNumber(4)
    private int mTriggerMode;

    public TriggerInfo(int triggeringRegisterValue,
                       int currentRegisterValue,
                       int triggerCount,
                       int triggerMode) {
        this.mTriggeringRegisterValue = triggeringRegisterValue;
        this.mCurrentRegisterValue = currentRegisterValue;
        this.mTriggerCount = triggerCount;
        this.mTriggerMode = triggerMode;
    }

    public int getTriggeringRegisterValue() {
        return mTriggeringRegisterValue;
    }

    public int getCurrentRegisterValue() {
        return mCurrentRegisterValue;
    }

    public int getTriggerCount() {
        return mTriggerCount;
    }

    public int getTriggerMode() {
        return mTriggerMode;
    }

    /**
     * 触发状态
     */
    public boolean isTriggering() {
        // Both registers must be nonzero. Triggering 1 with current 1 gives true, while current 0
        // gives false even when triggering is set.
        return (mCurrentRegisterValue != 0) && (mTriggeringRegisterValue != 0);
    }

    /**
     * 启用状态
     * <p>
     * 判断防拆触发是否启用
     */
    public boolean isTriggerEnabled() {
        // The int mode is compared with the byte constant after widening, so only a mode of
        // exactly 0 counts as disabled, and 1, 2 or any other value counts as enabled.
        return mTriggerMode != TRIGGER_LEVEL_DISABLED;
    }

    /**
     * 脱触
     * <p>
     * 判断是否需要脱触操作
     */
    public boolean needRemoveTrigger() {
        // Mode 1 with triggering 5 and current 0 returns true here while isTriggering returns
        // false. Because this needs current to be 0 and isTriggering needs it nonzero, the two
        // never hold together.
        return mTriggerMode != TRIGGER_LEVEL_DISABLED
                && mCurrentRegisterValue == 0
                && mTriggeringRegisterValue != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        this.writeFromParcel(dest, flags);
    }

    protected TriggerInfo(Parcel in) {
        this.readFromParcelable(in);
    }

    public static final Parcelable.Creator<TriggerInfo> CREATOR = new Parcelable.Creator<TriggerInfo>() {
        public TriggerInfo createFromParcel(Parcel source) {
            return new TriggerInfo(source);
        }

        public TriggerInfo[] newArray(int size) {
            return new TriggerInfo[size];
        }
    };

    @Override
    public String toString() {
        return "TriggerInfo{" +
                "mTriggeringRegisterValue=" + mTriggeringRegisterValue +
                ", mCurrentRegisterValue=" + mCurrentRegisterValue +
                ", mTriggerCount=" + mTriggerCount +
                ", mTriggerMode=" + mTriggerMode +
                '}';
    }
}
