/*
 * Parcelable set of connection settings passed to MarsService: the long-link host and ports, the
 * short-link port, a product id used as the client version, and SSL and certificate-check
 * switches. magic is carried along, but MarsService does not read it. writeToParcel and the Parcel
 * constructor must keep the same field order, or every later field is read from the wrong place.
 */
package com.cydetec.sdk.mars;

import android.os.Parcel;
import android.os.Parcelable;

public class MarsServiceProfile implements android.os.Parcelable {

    public short magic;
    public short productID;//产品ID，作为客户端版本号设置给stn

    public String longLinkHost;//长连域名
    /**
     * May hold several ports; the whole array is passed to StnLogic.setLonglinkSvrAddr.
     */
    public int[] longLinkPorts;//长连port
    public int shortLinkPort;//短连port

    public boolean isSSLEnable;//是否开启ssl加密传输
    public boolean isCheckCrt;//是否校验证书

    public MarsServiceProfile(short magic, short productID, String longLinkHost, int[] longLinkPorts, int shortLinkPort, boolean isSSLEnable, boolean isCheckCrt) {
        this.magic = magic;
        this.productID = productID;
        this.longLinkHost = longLinkHost;
        this.longLinkPorts = longLinkPorts;
        this.shortLinkPort = shortLinkPort;
        this.isSSLEnable = isSSLEnable;
        this.isCheckCrt = isCheckCrt;
    }


    /**
     * Leaves every field at its default: null host and ports, zero for the numbers and false for
     * both switches.
     */
    public MarsServiceProfile() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The shorts are widened to int for the parcel and cast back on read; for example, magic
        // -2 is written as int -2 and read back as short -2.
        dest.writeInt(this.magic);
        dest.writeInt(this.productID);
        dest.writeString(this.longLinkHost);
        dest.writeIntArray(this.longLinkPorts);
        dest.writeInt(this.shortLinkPort);
        // The booleans travel as one byte each, 1 for true and 0 for false, after shortLinkPort
        // and in this order.
        dest.writeByte(isSSLEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(isCheckCrt ? (byte) 1 : (byte) 0);
    }

    protected MarsServiceProfile(Parcel in) {
        this.magic = (short) in.readInt();
        this.productID = (short) in.readInt();
        this.longLinkHost = in.readString();
        this.longLinkPorts = in.createIntArray();
        this.shortLinkPort = in.readInt();
        this.isSSLEnable = in.readByte() != 0;
        this.isCheckCrt = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MarsServiceProfile> CREATOR = new Parcelable.Creator<MarsServiceProfile>() {
        @Override
        public MarsServiceProfile createFromParcel(Parcel source) {
            return new MarsServiceProfile(source);
        }

        @Override
        public MarsServiceProfile[] newArray(int size) {
            return new MarsServiceProfile[size];
        }
    };

}
