/*
 * Wraps one Bundle as a Parcelable. writeToParcel stores only that bundle, and CREATOR rebuilds an
 * item by reading it back, so both sides must keep the same layout.
 */
package com.baidu.platform.comjni.tools;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于jni传递数据的parcel
 * 
 */
public class ParcelItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelItemCreator();

	private Bundle bundle;

	@Override
	public int describeContents() {
		return 0;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeBundle(this.bundle);
	}
}
