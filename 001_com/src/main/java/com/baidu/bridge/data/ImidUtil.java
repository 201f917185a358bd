/*
 * Packs an id and a sub-id into one 64-bit long and splits it back, with the sub-id in the high 32
 * bits and the id in the low 32.
 */
package com.baidu.bridge.data;

public class ImidUtil {
	
	/**
	 * baiduid is masked to its low 32 bits, so for example pack(5, 2) = (2 << 32) | 5 =
	 * 8589934597, and getImid and getSubid then return 5 and 2.
	 */
	public static long pack(long baiduid, long mobileid){
		long imid64 = mobileid;
		imid64 <<= 32;
		imid64 |= (baiduid & 0xFFFFFFFFL);
		return imid64;
	}
	
	public static boolean isOver32Bit(long imid){
		// The comparison is strict, so 4294967296 itself returns false.
		return imid > 4294967296L;
	}
	
	public static int getImid(long imid64){
		return (int) (imid64 & 0xFFFFFFFFL);
	}
	
	public static int getSubid(long imid64){
		return (int) (imid64 >> 32);
	}

	
}
