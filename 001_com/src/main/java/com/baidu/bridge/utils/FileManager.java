/*
 * Stores images and raw bytes on external storage and reports each outcome as an int status code.
 * The createImageFile variants produce two cached copies of an image. First comes a large copy: a
 * byte copy, or a downscale when the source is over about 1 MB. Only when that succeeds do they
 * write a middle-size downscale, then pass the final code to OperateFinish and optionally show it
 * through showError. copy and writeByteArray2File call check to confirm the SD card is present and
 * has room. getCompressFilePreferred decodes with a computed sample size and re-encodes in a
 * format chosen from the source extension.
 */
package com.baidu.bridge.utils;

import com.baidu.rigel.util.JudgmentUtil;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.baidu.bridge.data.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {
    private static final String TAG = "FileManager";

    /**
     * Status codes returned by the int methods here and passed to OperateFinish; showError turns
     * each non-OK code into a toast.
     */
    public final static int OK = 1;

    public final static int NO_SDCARD = 225;

    public final static int NO_SPACE = 226;

    public final static int OTHER_ERROR = 227;

    public final static int DOES_NOT_SUPPORT = 228;

    public final static int SRC_FILE_NOT_EXIST = 229;

    /**
     * Callback receiving one status code when an operation ends; createImageFile calls it
     * synchronously on the caller's thread, while writeByteArray2File may call it from its
     * background task.
     */
    public interface OperateFinish {
        public void onOperateFinish(int code);
    }

    /**
     * 生成一张图
     * 
     * @param isShowError
     * @param fileName
     * @param finish
     */
    public static void createImageFile(boolean isShowError, String fileName, OperateFinish finish) {
        // Works on DOWNLOAD_DIR + fileName: a file over 1024*1024 bytes is downscaled to about
        // 800px on the longer side at quality 80 into LARGE_DIR, otherwise copied unchanged; a
        // 280px quality-100 copy goes to MIDDLE_DIR only when that first step returns OK.
        int code;
        File srcFile = new File(Constants.DOWNLOAD_DIR + fileName);
        if (FileUtils.getFileSizes(srcFile) > 1024 * 1024) {
            code = FileManager.getCompressFilePreferred(Constants.DOWNLOAD_DIR + fileName, Constants.LARGE_DIR + fileName, 800, Config.ARGB_8888, 80);
        } else {
            code = FileManager.copy(Constants.DOWNLOAD_DIR + fileName, Constants.LARGE_DIR + fileName);
        }

        // A failed large step ends here, toasting only when isShowError is set, and the source
        // file is kept.
        if (code != OK) {
            if (isShowError) {
                showError(code);
            }
            finish.onOperateFinish(code);
        } else {
            // showError ignores OK, so a toast appears here only if the middle step fails.
            code = FileManager.getCompressFilePreferred(Constants.DOWNLOAD_DIR + fileName, Constants.MIDDLE_DIR + fileName, 280, Config.ARGB_8888, 100);
            showError(code);
            finish.onOperateFinish(code);
            // The downloaded source is deleted once the large step succeeded, whether or not the
            // middle step did.
            File f = new File(Constants.DOWNLOAD_DIR + fileName);
            f.delete();
        }
    }

    /**
     * Same two-step pipeline, but reading from an arbitrary filePath with a threshold of 1024*1000
     * bytes, and leaving the source file in place.
     */
    public static void createImageFile(boolean isError, String filePath, String fileName, OperateFinish finish) {
        int code;
        File srcFile = new File(filePath);
        if (FileUtils.getFileSizes(srcFile) > 1024 * 1000) {
            code = FileManager.getCompressFilePreferred(filePath, Constants.LARGE_DIR + fileName, 800, Config.ARGB_8888, 80);
        } else {
            code = FileManager.copy(filePath, Constants.LARGE_DIR + fileName);
        }

        if (code != OK) {
            if (isError) {
                showError(code);
            }
            finish.onOperateFinish(code);
        } else {
            code = FileManager.getCompressFilePreferred(filePath, Constants.MIDDLE_DIR + fileName, 280, Config.ARGB_8888, 100);
            showError(code);
            finish.onOperateFinish(code);
        }
    }

    public static void createImageFile(boolean isShowError, Bitmap srcBitmap, String fileName, OperateFinish finish) {

        // A null or already recycled bitmap fails at once with SRC_FILE_NOT_EXIST.
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            if (isShowError) {
                showError(SRC_FILE_NOT_EXIST);
            }
            finish.onOperateFinish(SRC_FILE_NOT_EXIST);
            return;
        }

        // The bitmap is first saved as PNG under DOWNLOAD_DIR so the file-based pipeline can run
        // on it; the returned status of the save is not examined here.
        saveBitmapPng(srcBitmap, Constants.DOWNLOAD_DIR + fileName);

        int code;
        File srcFile = new File(Constants.DOWNLOAD_DIR + fileName);
        if (FileUtils.getFileSizes(srcFile) > 1024 * 1000) {
            code = FileManager.getCompressFilePreferred(Constants.DOWNLOAD_DIR + fileName, Constants.LARGE_DIR + fileName, 800, Config.ARGB_8888, 80);
        } else {
            code = FileManager.copy(Constants.DOWNLOAD_DIR + fileName, Constants.LARGE_DIR + fileName);
        }

        if (code != OK) {
            if (isShowError) {
                showError(code);
            }
            finish.onOperateFinish(code);
        } else {
            code = FileManager.getCompressFilePreferred(Constants.DOWNLOAD_DIR + fileName, Constants.MIDDLE_DIR + fileName, 280, Config.ARGB_8888, 100);
            showError(code);
            finish.onOperateFinish(code);
            // The caller's bitmap is recycled only on this path, so after a successful large step
            // the caller must not use it again; on failure it stays live.
            recycleBitmap(srcBitmap);
        }
    }

    /**
     * 错误信息
     * 
     * @param code
     */
    public static void showError(int code) {
        // Each code maps to a toast shown through Utils.showToastInOtherThread; OK is silent, and
        // OTHER_ERROR or any unknown code falls to default. The position of the default label does
        // not affect matching of the later case.
        LogUtil.d(TAG, "Code:" + code);
        switch (code) {
            case OK:
                break;
            case NO_SDCARD:
                Utils.showToastInOtherThread("没有sdcard");
                break;
            case NO_SPACE:
                Utils.showToastInOtherThread("SD卡 空间不足");
                break;
            case DOES_NOT_SUPPORT:
                Utils.showToastInOtherThread("文件格式不支持");
                break;
            default:
                Utils.showToastInOtherThread("文件操作错误");
                break;
            case SRC_FILE_NOT_EXIST:
                Utils.showToastInOtherThread("源文件不存在");
                break;
        }

    }

    public static void writeByteArray2File(final String filePath, final byte[] data, final OperateFinish finish) {
        // Storage is checked for data.length bytes on the calling thread and a failure is reported
        // there synchronously; otherwise the write runs through AsyncExecutor and finish receives
        // the code from writeFile inside that task.
        int code = check(data.length);
        if (code != OK) {
            finish.onOperateFinish(code);
            return;
        } else {
            AsyncExecutor.execute(new Thread() {

                @Override
                public void run() {
                    finish.onOperateFinish(FileManager.writeFile(filePath, data));
                }

            });
        }
    }

    public static int writeFile(String filePath, byte[] data) {

        // Creates parent directories and the file, then overwrites it with data, with no space
        // check. An exception while opening or writing yields OTHER_ERROR; the finally block still
        // closes both streams, and a close failure also returns OTHER_ERROR.
        OutputStream ostream = null;
        File dstFile;
        DataOutputStream dos = null;
        try {
            dstFile = makeDIRAndCreateFile(filePath);
            ostream = new FileOutputStream(dstFile);
            dos = new DataOutputStream(ostream);
            dos.write(data);
            dos.flush();
            ostream.flush();
        } catch (IOException e) {
            return OTHER_ERROR;
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (ostream != null) {
                    ostream.close();
                }
            } catch (IOException ex) {
                return OTHER_ERROR;
            }
        }

        return OK;
    }

    public static File makeDIRAndCreateFile(String fileName) {
        // Creates missing parent directories and an empty file, swallowing IO errors. The File is
        // returned whether or not creation succeeded, so callers find problems only when opening
        // it; if mkdirs fails the file is not created.
        File file = new File(fileName);

        File parentFile = new File(file.getParent());

        try {
            if (!parentFile.exists()) {
                if (parentFile.mkdirs()) {
                    file.createNewFile();
                }
            } else {
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
            return file;
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }

        return file;
    }

    /**
     * 检查SD卡是否存在及剩余空间
     * 
     * @param size
     * @return
     */
    public static int check(long size) {
        // NO_SDCARD takes precedence over the space test; size is compared directly with
        // Utils.getSDCardAvailable(), so both must use the same unit.
        if (!Utils.isSDCardExists()) {
            return NO_SDCARD;
        } else if (Utils.getSDCardAvailable() < size) {
            return NO_SPACE;
        } else {
            return OK;
        }

    }

    /**
     * 图片临时压缩
     * 
     * @param srcPath
     * @param dstPath
     * @param de_size
     * @param preferred
     * @param quality
     * @return
     */
    public static int getCompressFilePreferred(String srcPath, String dstPath, int de_size, Bitmap.Config preferred, int quality) {

        // The do/while(false) loop lets each failure break to the single return with code already
        // set.
        int code;

        do {
            if (JudgmentUtil.isNull(srcPath) || JudgmentUtil.isNull(dstPath)) {
                code = OTHER_ERROR;
                break;
            }

            File oriFile = new File(srcPath);

            if (oriFile.isDirectory() || de_size <= 0) {
                code = OTHER_ERROR;
                break;
            }

            // The first pass reads only the dimensions, not the pixels, so temp is the longer side
            // in pixels.
            Options options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);

            int temp = Math.max(options.outWidth, options.outHeight);

            options.inJustDecodeBounds = false;
            options.inPreferredConfig = preferred;
            options.inPurgeable = true;
            options.inInputShareable = true;

            // The sample size is the ratio of the longer side to de_size, rounded to nearest, or 1
            // when the image is smaller than de_size. Example: 2000px with de_size 800 gives
            // (2000+400)/800 = 3; 1000px with 280 gives 1140/280 = 4; 600px with 800 gives 1.
            options.inSampleSize = temp / de_size < 1 ? 1 : (temp + de_size / 2) / de_size;

            Bitmap tempfile = BitmapFactory.decodeFile(srcPath, options);
            // A null result means the file is missing or is not a decodable image.
            if (tempfile == null) {
                code = OTHER_ERROR;
                break;
            }
            File f = new File(dstPath);
            OutputStream ostream = null;
            int flag = 0;
            try {
                ostream = new FileOutputStream(f);
                flag = 1;
            } catch (FileNotFoundException e) {
                if (flag == 0) {
                    code = SRC_FILE_NOT_EXIST;
                    break;
                }
            }

            // The output format follows the extension of the source path, not dstPath; an
            // unrecognized extension yields DOES_NOT_SUPPORT after the decoded bitmap is recycled.
            CompressFormat type = FileManager.getImageFileType(srcPath);

            if (type != null) {
                tempfile.compress(type, quality, ostream);
                try {
                    ostream.flush();
                    ostream.close();
                    code = OK;
                } catch (IOException e) {
                    code = OTHER_ERROR;
                    break;
                } finally {
                    // The decoded bitmap is recycled whether flushing succeeds or fails.
                    recycleBitmap(tempfile);
                }
            } else {
                code = DOES_NOT_SUPPORT;
                recycleBitmap(tempfile);
                break;
            }
        } while (false);

        return code;
    }

    public static void recycleBitmap(Bitmap b) {
        // Tolerates null and repeated calls: an already recycled bitmap is left alone.
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    /**
     * 获取文件类型，用于压缩格式，只支持jpg, png
     * 
     * @param filePath
     * @return
     */
    public static CompressFormat getImageFileType(String filePath) {

        // Extension matching ignores case; any extension other than jpeg, jpg or png, or none at
        // all, returns null.
        String fileType = FileUtils.getFileExtensionsName(filePath);

        if (JudgmentUtil.isNotNull(fileType)) {
            if ("jpeg".equalsIgnoreCase(fileType)) {
                return CompressFormat.JPEG;
            } else if ("jpg".equalsIgnoreCase(fileType)) {
                return CompressFormat.JPEG;
            } else if ("png".equalsIgnoreCase(fileType)) {
                return CompressFormat.JPEG;
            }
        }
        return null;
    }

    /**
     * 文件复制
     * 
     * @param srcFile
     * @param destFile
     */
    public static int copy(String srcFile, String destFile) {
        // Makes sure the destination and its parent directories exist before delegating.
        File src = new File(srcFile);
        File dest = makeDIRAndCreateFile(destFile);
        return copy(src, dest);
    }

    /**
     * 文件复制
     * 
     * @param srcFile
     * @param destFile
     */
    public static int copy(File srcFile, File destFile) {
        // Returns SRC_FILE_NOT_EXIST, the result of check, OTHER_ERROR on a read or write failure,
        // or OK after both streams close.
        int code;
        do {
            if (!srcFile.exists()) {
                code = SRC_FILE_NOT_EXIST;
                break;
            }
            long length = srcFile.length();
            code = check(length);
            if (code != OK) {
                break;
            }

            InputStream is = null;
            OutputStream os = null;
            try {
                is = new BufferedInputStream(new FileInputStream(srcFile));
                os = new BufferedOutputStream(new FileOutputStream(destFile));
                // Streams the file in 256-byte chunks until read returns -1.
                byte[] buffer = new byte[256];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                code = OTHER_ERROR;
            } catch (IOException e) {
                code = OTHER_ERROR;
                break;
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    // A close failure breaks out before code = OK is reached, so the result stays
                    // OTHER_ERROR.
                    break;
                }
            }
            code = OK;
        } while (false);

        return code;
    }

    public static int saveBitmapPng(Bitmap bitmap, String filePath) {
        // Writes the bitmap as PNG at quality 100, creating directories first; returns OK only
        // when the stream opened and both flush and close succeeded, otherwise OTHER_ERROR.
        File f = makeDIRAndCreateFile(filePath);
        OutputStream ostream = null;
        int errorCode = OTHER_ERROR, flag = 0;
        try {
            ostream = new FileOutputStream(f);
            flag = 1;
        } catch (FileNotFoundException e) {

            if (flag == 0) {
                return errorCode;
            }
        }
        bitmap.compress(CompressFormat.PNG, 100, ostream);
        try {
            ostream.flush();
            ostream.close();
            errorCode = OK;
        } catch (IOException e) {

        }
        return errorCode;
    }
}
