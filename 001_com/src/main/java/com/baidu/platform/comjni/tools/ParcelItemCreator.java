/*
 * Acts as the Parcelable.CREATOR for ParcelItem. createFromParcel reads a single Bundle, matching
 * what ParcelItem.writeToParcel writes, and newArray returns ParcelItem arrays of the requested
 * size.
 */
package com.baidu.platform.comjni.tools;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实现item的parcelable接口
 * 
 */
final class ParcelItemCreator implements Parcelable.Creator
{
	public ParcelItem readItem(Parcel p)
	{
		ParcelItem item = new ParcelItem();
		item.setBundle(p.readBundle());
		return item;
	}

	public ParcelItem[] newItemArray(int size)
	{
		return new ParcelItem[size];
	}

	@Override
	public Object createFromParcel(Parcel p)
	{
		return readItem(p);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newItemArray(size);
	}
	
}
