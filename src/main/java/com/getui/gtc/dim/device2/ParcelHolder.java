/*
 * Carries a list of Parcelables of one class through a Parcel. writeToParcel writes the element
 * class name and then the typed list, and the Parcel constructor reads them back in that order.
 * Before reading the list, the constructor resolves the element class's creator by reflection.
 */
package com.getui.gtc.dim.device2;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelHolder implements Parcelable {
    private String className;
    public List<Parcelable> items;

    /**
     * Any failure, such as an unknown class name or a missing field, is logged and leaves items
     * null, so deserialize then returns null.
     */
    public ParcelHolder(Parcel in) {
        try {
            this.className = in.readString();
            Class clazz = Class.forName(this.className);
            Field field = clazz.getDeclaredField(StringDecoder.decodeString("").intern());
            field.setAccessible(true);
            // field.get(null) reads a static field, so the named field must be static and hold a
            // Creator.
            Creator c = (Creator) field.get(null);
            this.items = new ArrayList<Parcelable>();
            in.readTypedList(this.items, c);
        } catch (Throwable e) {
            DimLog.warn(e);
        }
    }

    public ParcelHolder(List<Parcelable> objs) {
        try {
            this.items = objs;
            // The class name comes from the first element only. An empty list throws here, is
            // logged and leaves className null while items stays set.
            this.className = objs.get(0).getClass().getName();
        } catch (Throwable e) {
            DimLog.warn(e);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeTypedList(this.items);
    }

    public static final Parcelable.Creator<ParcelHolder> CREATOR = new Creator<ParcelHolder>() {
        @Override
        public final ParcelHolder createFromParcel(Parcel source) {
            return new ParcelHolder(source);
        }

        @Override
        public final ParcelHolder[] newArray(int size) {
            return new ParcelHolder[size];
        }
    };
}
