/*
 * Saves images to files under an external-storage folder and reads them back, with each save
 * reporting an int status code. Class loading first creates the dbPath and imagePath folders.
 * Name-based methods put the mutable static path (dbPath by default) in front of a bare file name,
 * while the ByPath methods take a full path. Loading decodes the file, sets its modification time
 * to now and turns the bitmap upright using its EXIF orientation. deleteExpiredCache later deletes
 * entries in dbPath whose modification time is too old, so images that are loaded again stay in
 * the cache longer.
 */
package com.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.baidu.bridge.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;

/**
 * 将bitmap以特定文件名保存在系统缓存中，或取出<br>
 */
public class LocalImageManager {

	private static final String TAG = "LocalImageManager";

	/**
	 * sdcard无效 (无sdcard或不可读写)
	 */
	public static final int ERR_SD_INVALID = -1;
	/**
	 * sdcard空间不足
	 */
	public static final int ERR_NO_SPACE = -2;
	/**
	 * 已存在文件
	 */
	public static final int ERR_FILE_EXISTS = -3;
	/**
	 * 创建文件失败
	 */
	public static final int ERR_CREATE_FILE = -4;
	/**
	 * io错误
	 */
	public static final int ERR_IO = -5;
	/**
	 * 成功
	 */
	public static final int SUCCESS = 0;

	/**
	 * Each path ends with File.separator, so a file name can be joined by plain string
	 * concatenation.
	 */
	public static String relativePath = "BaiduBridge" + File.separator;
	public static String relativeImagePath = relativePath + "BdImages" + File.separator;
	public static String dbPath = Environment.getExternalStorageDirectory() + File.separator + relativePath;
	public static String imagePath = Environment.getExternalStorageDirectory() + File.separator + relativeImagePath;


	/**
	 * Only acts when nothing exists at the path, so an existing folder is left alone.
	 */
	private static void mkdirs(String path) {
		File rootFile = new File(path);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
			try {
				rootFile.createNewFile();
			} catch (IOException e) {
				LogUtil.e(TAG, e.toString());
			}
		}
	}

	static {
		// Static fields are set in text order, so dbPath and imagePath already hold values here,
		// and path is only set after this block.
		mkdirs(dbPath);
		mkdirs(imagePath);
	}

	/**
	 * 缓存路径地址
	 */
	static String path = dbPath;

	/**
	 * 设定本地图像缓存路径
	 *
	 * @param path -
	 */
	public static void setPath(String path) {
		// Callers must end the value with a separator, because later calls join it to names as
		// path + filename. The change has no effect on deleteExpiredCache, which always reads
		// dbPath.
		LocalImageManager.path = path;
	}

	/**
	 * 清理bitmap缓存
	 */
	public static void clean() {
		File folder = new File(path);
		if (folder.exists() == false || folder.isDirectory() == false) {
			return;
		}
		// listFiles returns null on an I/O error. Only direct children are deleted, and delete
		// fails on a subfolder that still holds files.
		File file[] = folder.listFiles();
		if (file == null) {
			return;
		}
		for (int i = 0; i < file.length; i++) {
			file[i].delete();
		}
	}

	/**
	 * @see #saveBmpByPath(Bitmap, String)
	 */
	public static void asyncSaveBmpByPath(Bitmap bitmap, String filePath) {
		// The caller gets no status code, unlike saveBmpByPath.
		ImageIOWriteRequest writter = new ImageIOWriteRequest(bitmap, filePath);
		writter.startRequest();
	}
	
	/**
	 * 异步缓存bitmap
	 *
	 * @param bitmap   - 将要缓存的图片
	 * @param filename - 保存的文件名
	 */
	public static void asyncSaveBmpByName(Bitmap bitmap, String filename) {
		ImageIOWriteRequest writter = new ImageIOWriteRequest(bitmap, path + filename);
		writter.startRequest();
	}

	/**
	 * 将bitmap缓存
	 *
	 * @param bmp  - bitmap
	 * @param path - 路径地址
	 * @return 0 成功<br>
	 * -3 已存在文件<br>
	 * -4 创建文件失败<br>
	 * -5 io错误
	 */
	public static int saveBmpByPath(Bitmap bmp, String path) {
		// Starting at ERR_IO means a null bitmap or a caught IOException both return -5.
		int result = ERR_IO;
		if (bmp == null) {
			return result;
		}
		try {
			File file = new File(path);
			// An existing file is never overwritten, so saving the same path twice returns
			// ERR_FILE_EXISTS the second time.
			if (file.exists()) {
				result = ERR_FILE_EXISTS;
			} else {
				if (file.createNewFile()) {
					// 创建成功
					FileOutputStream stream = new FileOutputStream(file);
					// PNG is lossless, so the quality value 100 has no effect on the output.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
					stream.flush();
					stream.close();
					result = SUCCESS;
				} else {
					result = ERR_CREATE_FILE;
				}
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		}
		return result;
	}

	/**
	 * 将bitmap缓存
	 *
	 * @param bmp      - bitmap
	 * @param filename - 文件名
	 * @return 0 成功<br>
	 * -3 已存在文件<br>
	 * -4 创建文件失败<br>
	 * -5 io错误
	 */
	public static int saveBmp(Bitmap bmp, String filename) {
		// Same flow as saveBmpByPath, but the file is resolved against the current cache path.
		int result = ERR_IO;
		if (bmp == null) {
			return result;
		}
		try {
			File file = new File(path + filename);
			if (file.exists()) {
				result = ERR_FILE_EXISTS;
			} else {
				if (file.createNewFile()) {
					// 创建成功
					FileOutputStream stream = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
					stream.flush();
					stream.close();
					result = SUCCESS;
				} else {
					result = ERR_CREATE_FILE;
				}
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		}
		return result;
	}

	/**
	 * 缓存图片
	 *
	 * @param filename - 文件名
	 * @param in       - 输入流
	 * @return 0 成功<br>
	 * -3 已存在文件<br>
	 * -4 创建文件失败<br>
	 * -5 io错误
	 */
	public static int saveImage(String filename, InputStream in) {
		int result = ERR_IO;
		try {
			File file = new File(path + filename);
			if (file.exists()) {
				result = ERR_FILE_EXISTS;
			} else {
				if (file.createNewFile()) {
					// 创建文件
					FileOutputStream out = new FileOutputStream(file);
					// Copies the stream in chunks of at most 512 bytes, so a 1300-byte stream
					// takes three reads of 512, 512 and 276 bytes.
					byte[] buffer = new byte[512];

					// 读到末尾时长度为-1，以此结束循环
					try {
						for (int len = in.read(buffer); len != -1; len = in.read(buffer)) {
							out.write(buffer, 0, len);
						}
					} catch (Exception e) {
						LogUtil.e(TAG, e.toString());
						try {
							out.close();
						} catch (IOException ignored) {
						}
						// Deletes the partly written file so that a later save with the same name
						// does not fail with ERR_FILE_EXISTS.
						file.delete();
						return ERR_IO;
					}

					out.flush();
					out.close();
					result = SUCCESS;
				} else {
					result = ERR_CREATE_FILE;
				}
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			try {
				// The finally block closes the caller's stream on every return path, including the
				// early ERR_IO return above.
				in.close();
			} catch (Exception e) {
				LogUtil.e(TAG, e.toString());
			}

		}
		return result;
	}

	/**
	 * 缓存图片
	 *
	 * @param filename - 文件名
	 * @param buffer   - buffer
	 * @return 0 成功<br>
	 * -3 已存在文件<br>
	 * -4 创建文件失败<br>
	 * -5 io错误
	 */
	public static int saveImage(String filename, byte[] buffer) {
		int result = ERR_IO;
		try {
			File file = new File(path + filename);
			if (file.exists()) {
				result = ERR_FILE_EXISTS;
			} else {
				if (file.createNewFile()) {
					// 创建文件
					FileOutputStream out = new FileOutputStream(file);
					// Writes the whole array in one call.
					out.write(buffer);
					out.close();
					result = SUCCESS;
				} else {
					result = ERR_CREATE_FILE;
				}
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		}
		return result;
	}


	/**
	 * 取出缓存的图片
	 *
	 * @param pathname - 路径地址
	 * @param option   - BitmapFactory.Options
	 * @return bitmap
	 */
	public static Bitmap loadImageByPath(String pathname, BitmapFactory.Options option) {
		Bitmap bitmap = null;
		Bitmap returnBitmap = null;
		try {
			// With no options the file is decoded at full size.
			if (option == null)
				bitmap = BitmapFactory.decodeFile(pathname);
			else
				bitmap = BitmapFactory.decodeFile(pathname, option);
			if (bitmap != null) {

				// 修改时间为当前系统时间
				updateFileTime(pathname);

				ExifInterface exifInterface = null;
				try {
					exifInterface = new ExifInterface(pathname);
				} catch (IOException e) {
					LogUtil.e(TAG, e.toString());
				}
				if (exifInterface != null) {
					// A missing orientation tag falls back to 1 (normal), which leaves degree at
					// -1, so the decoded bitmap is returned unrotated.
					int inte = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
					int degree = -1;
					if (inte == ExifInterface.ORIENTATION_ROTATE_180) {
						degree = 180;
					} else if (inte == ExifInterface.ORIENTATION_ROTATE_90) {
						degree = 90;
					} else if (inte == ExifInterface.ORIENTATION_ROTATE_270) {
						degree = 270;
					}
					if (degree != -1) {
						Matrix matrix = new Matrix();
						matrix.postRotate(degree);
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// Rotating by 90 or 270 swaps the sides, for example 400x300 becomes
						// 300x400. The source bitmap is then recycled because only the rotated
						// copy is returned.
						returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
						bitmap.recycle();
						bitmap = null;
					} else {
						returnBitmap = bitmap;
					}
				}
			} else {
				// A file that fails to decode is treated as corrupt and removed, and the method
				// returns null.
				delImageByPath(pathname);
			}
		} catch (Exception e) {
			delImageByPath(pathname);
		} catch (OutOfMemoryError e) {
			LogUtil.e(TAG, e.toString());
			// Out of memory keeps the file, asks for garbage collection and returns null.
			System.gc();
		}

		return returnBitmap;
	}

	public static Bitmap loadImageByPath(String pathname) {
		return loadImageByPath(pathname, null);
	}

	/**
	 * 取出缓存的图片
	 *
	 * @param filename - 文件名
	 * @return bitmap
	 */
	public static Bitmap loadImage(String filename) {
		return loadImageByPath(path + filename);
	}

	public static Bitmap loadImage(String filename, BitmapFactory.Options option) {
		return loadImageByPath(path + filename, option);
	}

	/**
	 * 缓存图片大小
	 *
	 * @param filename - 文件名
	 * @return (byte)-1 文件不存在<br>
	 * other - 大小
	 */
	public static long getFileSize(String filename) {
		// Returns -1 when the file is missing, so a result of 0 means an empty file that exists.
		File file = new File(path + filename);
		if (file.exists() == false) {
			return (long) -1;
		} else {
			return file.length();
		}
	}

	public static long getFileSizeByPath(String pathName) {
		File file = new File(pathName);
		if (file.exists() == false) {
			return (long) -1;
		} else {
			return file.length();
		}
	}

	/**
	 * 删除缓存
	 *
	 * @param filename - 文件名
	 * @return true/false
	 */
	public static boolean delImage(String filename) {
		// Returns false both when the file is missing and when the delete fails.
		boolean bRet = false;
		try {
			File file = new File(path + filename);
			if (file.exists()) {
				bRet = file.delete();
			} else {
				bRet = false;
			}
		} catch (Exception e) {
			bRet = false;
			LogUtil.e(TAG, e.toString());
		}
		return bRet;
	}

	public static boolean delImageByPath(String path) {
		boolean bRet = false;
		try {
			File file = new File(path);
			if (file.exists()) {
				bRet = file.delete();
			} else {
				bRet = false;
			}
		} catch (Exception e) {
			bRet = false;
			LogUtil.e(TAG, e.toString());
		}
		return bRet;
	}

	public static void updateFileTime(String path) {
		try {
			File file = new File(path);
			long newModifiedTime = System.currentTimeMillis();
			// The result of setLastModified is not checked.
			file.setLastModified(newModifiedTime);
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}
	}

	/**
	 * Orders files by modification time in ascending order, so the oldest file sorts first.
	 */
	private static class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File arg0, File arg1) {
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}

	}

	/**
	 * The value is in milliseconds: 900000000 ms is 900000 s, which is 250 hours, about 10.4 days.
	 */
	public static final long MAX_CACHE_INTERVAL = 900000000;

	/**
	 * Each call starts a new thread and returns at once.
	 */
	public static void deleteExpiredCache() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Scans dbPath and not path, and does not go into subfolders. The BdImages folder
				// is itself an entry here, and deleting it only succeeds once it is empty.
				File file = new File(dbPath);
				File[] fileList = file.listFiles();
				if (fileList == null)
					return;

				for (int i = 0; i < fileList.length; ++i) {
					File f = fileList[i];
					long interval = System.currentTimeMillis() - f.lastModified();
					if (interval > MAX_CACHE_INTERVAL) {
						f.delete();
					}
				}
			}
		}).start();
	}
}
