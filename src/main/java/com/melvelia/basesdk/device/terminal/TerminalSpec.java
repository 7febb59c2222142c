/*
 * Describes a terminal device (manufacturer, model, OS version, API level, serial number, module
 * version and SDK version) and carries it across a Parcel. Both directions go through the
 * reflective BaseParcelable code: writeToParcel calls writeFromParcel, and the Parcel constructor
 * that CREATOR uses calls readFromParcelable. The bytes therefore follow the FieldNumber values 1
 * to 7, behind a length prefix, and do not depend on the order the fields are declared in.
 */
package com.melvelia.basesdk.device.terminal;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 终端设备信息
 */

public class TerminalSpec extends BaseParcelable implements Parcelable {
    
    /**
     * The FieldNumber value sets each field's position in the parcel; both ends must agree, so
     * renumbering or reusing a value breaks data sent by the other side.
     */
    @FieldNumber(1)
    private String manufacturer;
    @FieldNumber(2)
    private String model;
    @FieldNumber(3)
    private String OSVersion;//操作系统版本
    @FieldNumber(4)
    private String APILevel;//操作系统API
    @FieldNumber(5)
    private String serialNumber;//设备SN
    @FieldNumber(6)
    private String moduleVersion; //模块版本
    /**
     * The only int here, written with writeInt; the six String fields use writeString, which
     * accepts null.
     */
    @FieldNumber(7)
    private int    sdkVersion;//sdk版本

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public String getAPILevel() {
        return APILevel;
    }

    public void setAPILevel(String APILevel) {
        this.APILevel = APILevel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed on only to nested Parcelable fields, and this class has none.
        this.writeFromParcel(dest, flags);
    }
    
    public TerminalSpec() 
    {
        
    }
    
    /**
     * If the length prefix covers fewer fields than this class has, the rest keep their defaults
     * (null, or 0 for sdkVersion), and the position still ends after the whole block.
     */
    protected TerminalSpec(Parcel in) 
    {
        this.readFromParcelable(in);
    }

    public static final Parcelable.Creator<TerminalSpec> CREATOR = new Parcelable.Creator<TerminalSpec>() {
        @Override
        public TerminalSpec createFromParcel(Parcel source) 
        {
            return new TerminalSpec(source);
        }
        
        @Override
        public TerminalSpec[] newArray(int size) 
        {
            return new TerminalSpec[size];
        }
    };
    
    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public String toString() {
        return "TerminalSpec{" +
                "manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", OSVersion='" + OSVersion + '\'' +
                ", APILevel='" + APILevel + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", moduleVersion='" + moduleVersion + '\'' +
                ", sdkVersion=" + sdkVersion +
                '}';
    }
}
