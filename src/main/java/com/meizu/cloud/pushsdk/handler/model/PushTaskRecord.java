/*
 * Holds one task's record: a message id, an int status taken from a JSON envelope, and a
 * MessageEnvelope built from the extra info and signature fields. It is built either from those
 * strings or from a Parcel. writeToParcel writes payload, messageId and status in the order the
 * Parcel constructor reads them, so the two must change together.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTaskRecord implements Parcelable{
    private MessageEnvelope payload;
    private String messageId;
    private int status;

    public PushTaskRecord(Parcel in) {
        payload = in.readParcelable(MessageEnvelope.class.getClassLoader());
        messageId = in.readString();
        status = in.readInt();
    }

    public PushTaskRecord(String payloadJsonEnvelope,String messageId,
                         String extraInfo,String sign,String signType){
        // The key looked up in the envelope below is the text StringDecoder returns here.
        String keyStatus = StringDecoder.decodeString("").intern();
        this.messageId = messageId;
        try {
            JSONObject jsonObject = new JSONObject(payloadJsonEnvelope);
            // isNull is true both for an absent key and for JSON null, and in either case status
            // stays 0.
            if(!jsonObject.isNull(keyStatus))
                status = jsonObject.getInt(keyStatus);
        } catch (JSONException e) {
            DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern()+e.getMessage());
        }
        // Built from extraInfo, sign and signType whether or not the envelope parsed.
        payload = new MessageEnvelope(extraInfo,sign,signType);
    }

    public MessageEnvelope getPayload() {
        return payload;
    }

    public int getStatus() {
        return status;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins labels returned by StringDecoder with payload, messageId and status.
     */
    public String toString(){
        return StringDecoder.decodeString("").intern() + payload + StringDecoder.decodeString("").intern() + messageId + ""
                + StringDecoder.decodeString("").intern() + status + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(payload, flags);
        dest.writeString(messageId);
        dest.writeInt(status);
    }

    public static final Creator<PushTaskRecord> CREATOR = new Creator<PushTaskRecord>() {
        @Override
        public PushTaskRecord createFromParcel(Parcel in) {
            return new PushTaskRecord(in);
        }

        @Override
        public PushTaskRecord[] newArray(int size) {
            return new PushTaskRecord[size];
        }
    };
}
