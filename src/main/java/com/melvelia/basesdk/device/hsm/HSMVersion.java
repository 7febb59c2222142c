/*
 * Carries four version strings reported for a security module (boot, core, application and
 * hardware) as a parcelable value with no setters. Values are set once through the public
 * constructor or restored from a parcel through CREATOR. Parcel writing and reading both go
 * through the inherited BaseParcelable helpers, with the fields tagged 1 to 4.
 */
package com.melvelia.basesdk.device.hsm;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 安全模块版本信息
 */
public class HSMVersion extends BaseParcelable implements Parcelable {
    @FieldNumber(1)
    private String bootVersion;
    @FieldNumber(2)
    private String coreVersion;
    @FieldNumber(3)
    private String appVersion;
    @FieldNumber(4)
    private String hwVersion;

    /**
     * No argument is checked, so any may be null, and toString then prints it as 'null' inside its
     * quotes.
     */
    public HSMVersion(String bootVersion, String coreVersion, String appVersion, String hwVersion) {
        this.bootVersion = bootVersion;
        this.coreVersion = coreVersion;
        this.appVersion = appVersion;
        this.hwVersion = hwVersion;
    }

    public String getBootVersion() {
        return bootVersion;
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        this.writeFromParcel(dest, flags);
    }

    /**
     * Protected so that only CREATOR and subclasses build instances from a parcel. The fields
     * start null and are filled by readFromParcelable.
     */
    protected HSMVersion(Parcel in) {
        this.readFromParcelable(in);
    }

    public static final Parcelable.Creator<HSMVersion> CREATOR = new Parcelable.Creator<HSMVersion>() {
        @Override
        public HSMVersion createFromParcel(Parcel source) {
            return new HSMVersion(source);
        }

        @Override
        public HSMVersion[] newArray(int size) {
            return new HSMVersion[size];
        }
    };

    @Override
    public String toString() {
        return "HSMVersion{" +
                "bootVersion='" + bootVersion + '\'' +
                ", coreVersion='" + coreVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", hwVersion='" + hwVersion + '\'' +
                '}';
    }
}
