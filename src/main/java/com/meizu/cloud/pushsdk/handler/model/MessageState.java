/*
 * Pairs a MessageV3 with a label, a state code and a count, and passes them through Parcels. Only
 * the message is set when the object is constructed from a message; the label stays null and the
 * two ints stay 0 until their setters are called. Parcel writing and reading both use the order
 * message, label, state, count, and changing one side without the other would misread every later
 * field. There is no getter for the label.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageState implements Parcelable {

    private MessageV3 message ;
    private String label ;
    private int state ;
    private int count ;

    public MessageState(MessageV3 message) {
        this.message = message ;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a mismatch shifts the int fields.
     */
    public MessageState(Parcel parcel) {
        this.message = parcel.readParcelable(MessageV3.class.getClassLoader());
        this.label = parcel.readString();
        this.state = parcel.readInt();
        this.count = parcel.readInt();
    }

    public MessageV3 getMessage () {
        return this.message ;
    }

    public void setState(int state) {
        this.state = state ;
    }

    public void setLabel(String label) {
        this.label = label ;
    }

    public int getState() {
        return this.state ;
    }

    public void setCount(int count) {
        this.count = count ;
    }

    public int getCount() {
        return count ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return ""
                + StringDecoder._se_v1("").intern() + message
                + StringDecoder._se_v1("").intern() + label + ""
                + StringDecoder._se_v1("").intern() + state + ""
                + StringDecoder._se_v1("").intern() + count + "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written in the same order the Parcel constructor reads.
        parcel.writeParcelable(this.message, flags);
        parcel.writeString(this.label);
        parcel.writeInt(this.state);
        parcel.writeInt(this.count);
    }

    public static final Parcelable.Creator<MessageState> CREATOR = new Parcelable.Creator<MessageState>() {

        public MessageState createFromParcel(Parcel source) {
            return new MessageState(source);
        }

        public MessageState[] newArray(int size) {
            return new MessageState[size];
        }
    };
}
