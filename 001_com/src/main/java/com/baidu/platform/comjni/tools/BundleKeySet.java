/*
 * Copies a Bundle's keys into a String array in the key set's iteration order. A null or empty
 * Bundle yields null rather than an empty array.
 */
package com.baidu.platform.comjni.tools;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

public class BundleKeySet
{
	/**
	 * 获取bundle中所有的key值
	 * @return 所有的key值
	 */
	public String[] getBundleKeys(Bundle bundle)
	{
		String[] keys = null;
		if (null != bundle && !bundle.isEmpty())
		{
			Set keySet = bundle.keySet();
			int size = keySet.size();
			keys = new String[size];
			int i = 0;
			Iterator it = keySet.iterator();
			while (it.hasNext())
			{
				keys[i++] = it.next().toString();
			}
		}
		return keys;
	}
}
