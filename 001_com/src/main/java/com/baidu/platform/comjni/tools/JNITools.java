package com.baidu.platform.comjni.tools;

/**
 * JNI 中的工具 Native方法
 */
public class JNITools {

	/**
	 * 获得距离
	 * 
	 * @param strData
	 */
	public static native void GetDistanceByMC(Object strData);

	/**
	 * 坐标加密
	 * 
	 * @param x
	 * @param y
	 * @param strCopyRight
	 * @param objPoint
	 */
	public static native boolean CoordinateEncryptEx(float x, float y,
			String strCopyRight, Object objPoint);


    /**
     * These methods have no Java body and this class loads no library, so calling one throws
     * UnsatisfiedLinkError unless a library defining it was loaded first.
     */
    public static native boolean TransGeoStr2Pt(Object strData);
    public static native boolean TransGeoStr2ComplexPt(Object strData);
    public static native void TransNodeStr2Pt(Object strData);
	
	public static native String GetToken();
}
