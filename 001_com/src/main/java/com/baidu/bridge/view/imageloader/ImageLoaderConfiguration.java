/*
 * Holds the fixed settings an image loader reads: caches, downloader, default display options,
 * thread pool sizes and priorities, and the largest image size kept in memory. Instances come only
 * from Builder.build(), which first fills unset caches, downloader, display options and
 * memory-cache bounds from DefaultConfigurationFactory or the screen size, then hands the builder
 * to the private constructor. The constructor copies the builder's values and makes two
 * ThreadFactory objects that set the priority of network and disk threads. The fields are
 * package-private, so load tasks read them directly, for example configuration.diskCache and
 * configuration.memoryCache.
 */
package com.baidu.bridge.view.imageloader;

import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.concurrent.ThreadFactory;

/**
 *   IML配置类提供配置ImageLoader的一些附加功能，如缓存大小设置等
 */
public class ImageLoaderConfiguration {
  /** 内存缓存。默认使用{@link DefaultConfigurationFactory#createMemoryCache(Context, int)}  */
  final MemoryCache memoryCache;
  /** 磁盘缓存。默认使用{@link DefaultConfigurationFactory#createDiskCache(Context, FileNameGenerator, int, int)}  */
  final DiskCache diskCache;
  /** 图片下载器。默认使用DefaultConfigurationFactory#createImageDownloader(Context)  */
  final ImageDownloader downloader;
  /** DisplayImageOptions图片显示配置类 。默认使用{@link DisplayImageOptions#createDefault()}  */
  final DisplayImageOptions displayImageOptions;
  /** 磁盘缓存文件名称Generator。默认使用{@link DefaultConfigurationFactory#createFileNameGenerator()}  */
  final FileNameGenerator discCacheFileNameGenerator;

  /**网络线程数 */
  final int networkThreadPoolSize;
  /**网络线程优先级 */
  final int networkThreadPriority;

  /**磁盘线程数 */
  final int diskThreadPoolSize;
  /**磁盘线程优先级 */
  final int diskThreadPriority;

  /**内存缓存最大宽度 */
  final int maxImageWidthForMemoryCache;
  /**内存缓存最大高度 */
  final int maxImageHeightForMemoryCache;

  /**
   * Creates network threads; the priority is read from the builder each time a thread is made, not
   * from networkThreadPriority.
   */
  final ThreadFactory networkThreadFactory;

  /**
   * Creates disk threads; the priority is read from the builder each time a thread is made, not
   * from diskThreadPriority.
   */
  final ThreadFactory diskThreadFactory;

  /**
   * Reachable only through Builder.build(), so every builder passed here has already had its empty
   * fields filled in.
   */
  private ImageLoaderConfiguration(final ImageLoaderConfiguration.Builder builder) {
    memoryCache = builder.memoryCache;
    diskCache = builder.diskCache;

    downloader = builder.downloader;

    displayImageOptions = builder.displayImageOptions;
    discCacheFileNameGenerator = builder.diskCacheFileNameGenerator;

    networkThreadPoolSize = builder.networkThreadPoolSize;
    networkThreadPriority = builder.networkThreadPriority;

    diskThreadPoolSize = builder.diskThreadPoolSize;
    diskThreadPriority = builder.diskThreadPriority;

    maxImageWidthForMemoryCache = builder.maxImageWidthForMemoryCache;
    maxImageHeightForMemoryCache = builder.maxImageHeightForMemoryCache;

    // The anonymous factory captures the builder itself, so if the builder's priority changes
    // after build(), threads created later get the new value.
    networkThreadFactory = new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r){
        Thread t = new Thread(r);
        // Thread.setPriority throws IllegalArgumentException for values outside MIN_PRIORITY (1)
        // to MAX_PRIORITY (10); the default of 4 is one below NORM_PRIORITY (5).
        t.setPriority(builder.networkThreadPriority);
        return t;
      }
    };

    diskThreadFactory = new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r){
        Thread t = new Thread(r);
        t.setPriority(builder.diskThreadPriority);
        return t;
      }
    };
  }

  /**
   * ImageLoaderConfiguration的建造者类
   */
  public static class Builder {

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, used as the disk cache size unless discCacheSize() is
     * called.
     */
    public static final int DEFAULT_DISC_CACHE_SIZE = 100 * 1024 * 1024;
    public static final int DEFAULT_DISC_CACHE_FILE_COUNT = 100;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; build() does not read it, because memoryCacheSize starts
     * at 0.
     */
    public static final int DEFAULT_MEMORY_CACHE_SIZE = 5 * 1024 * 1024;

    public static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 3;
    public static final int DEFAULT_NETWORK_THREAD_PRIORITY = 4;

    public static final int DEFAULT_DISK_THREAD_POOL_SIZE = 4;
    public static final int DEFAULT_DISK_THREAD_PRIORITY = 4;

    /**
     * Needed by build() to read the screen metrics and to create the default caches and
     * downloader, so it must not be null when build() runs.
     */
    private Context context;
    /**
     * Stays 0 unless memoryCacheExtraOptions() sets it; build() reads 0 as unset and uses the
     * screen width instead.
     */
    private int maxImageWidthForMemoryCache;
    private int maxImageHeightForMemoryCache;

    /**
     * Left at 0 unless memoryCacheSize() is called, because that setter rejects 0; in that case
     * build() passes 0 to createMemoryCache.
     */
    private int memoryCacheSize = 0;
    /**
     * Used only when build() has to create a default disk cache; it is ignored if diskCache()
     * supplied one.
     */
    private int diskCacheSize = DEFAULT_DISC_CACHE_SIZE;
    private int diskCacheFileCount = DEFAULT_DISC_CACHE_FILE_COUNT;

    private MemoryCache memoryCache;
    private DiskCache diskCache;

    private ImageDownloader downloader;

    private DisplayImageOptions displayImageOptions;

    private int networkThreadPoolSize = DEFAULT_NETWORK_THREAD_POOL_SIZE;
    private int networkThreadPriority = DEFAULT_NETWORK_THREAD_PRIORITY;

    private int diskThreadPoolSize = DEFAULT_DISK_THREAD_POOL_SIZE;
    private int diskThreadPriority = DEFAULT_DISK_THREAD_PRIORITY;

    /**
     * Used only when build() creates the default disk cache, and given a default only in that
     * case, so it may stay null when a disk cache was supplied.
     */
    private FileNameGenerator diskCacheFileNameGenerator;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * 设置图片加载的缓存大小配置
     *
     * @param maxImageWidthForMemoryCache 内存缓存最大宽度
     * @param maxImageHeightForMemoryCache 内存缓存最大高度
     * @return {@link ImageLoaderConfiguration.Builder}
     */
    public Builder memoryCacheExtraOptions(int maxImageWidthForMemoryCache, int maxImageHeightForMemoryCache) {
      // Passing 0 for either value makes build() replace that value with the screen size. For
      // example, (0, 800) on a 1080x1920 screen gives 1080x800.
      this.maxImageWidthForMemoryCache = maxImageWidthForMemoryCache;
      this.maxImageHeightForMemoryCache = maxImageHeightForMemoryCache;
      return this;
    }

    /**
     * 设置该配置下的图片内存缓存 {@link DefaultConfigurationFactory#createMemoryCache}提供默认内存缓存
     * 如果该项已经配置，那么就没必要配置{@link ImageLoaderConfiguration.Builder#memoryCacheSize(int)}
     *
     * @param memoryCache {@link DefaultConfigurationFactory#createMemoryCache} is used if param wasn't set
     * @return {@link ImageLoaderConfiguration.Builder}
     */
    public Builder memoryCache(MemoryCache memoryCache) {
      this.memoryCache = memoryCache;
      return this;
    }

    /**
     * 设置内存缓存的大小，如果已经设置了 {@link ImageLoaderConfiguration.Builder#memoryCache(MemoryCache)} ，
     * 就没有必要设置该项。如果该参数小于等于0，就会抛出异常
     *
     * @param memoryCacheSize 内存缓存的大小
     * @return {@link ImageLoaderConfiguration.Builder}
     */
    public Builder memoryCacheSize(int memoryCacheSize) {
      // Rejects 0 as well as negative sizes, for example memoryCacheSize(0) throws, so a stored
      // value of 0 can only mean the setter was never called.
      if (memoryCacheSize <= 0) throw new IllegalArgumentException("memoryCacheSize 不允许小于等于0");

      this.memoryCacheSize = memoryCacheSize;
      return this;
    }

    public Builder diskCache(DiskCache diskCache){
      this.diskCache = diskCache;
      return this;
    }

    /**
     * 设置磁盘缓存的大小
     *
     * @param maxCacheSize 缓存最大的大小
     * @return {@link ImageLoaderConfiguration.Builder}.
     */
    public Builder discCacheSize(int maxCacheSize) {
      // The size takes effect only if build() creates the default disk cache, that is, when
      // diskCache() was not given one.
      if (maxCacheSize <= 0) throw new IllegalArgumentException("discCacheSize 不允许小于等于0");

      diskCacheSize = maxCacheSize;
      return this;
    }

    /**
     * 设置磁盘缓存的最大的图片个数
     *
     * @param maxFileCount 最大的图片个数.
     * @return {@link ImageLoaderConfiguration.Builder}
     */
    public Builder discCacheFileCount(int maxFileCount) {
      // Like the disk size, the count takes effect only when build() creates the default disk
      // cache.
      if (maxFileCount <= 0) throw new IllegalArgumentException("maxFileCount 不允许小于等于0");

      diskCacheFileCount = maxFileCount;
      return this;
    }

    /**
     * 图片下载着
     *
     * @param imageDownloader 实现ImageDownloader接口类
     * @return {@link ImageLoaderConfiguration.Builder}
     */
    public Builder imageDownloader(ImageDownloader imageDownloader) {
      this.downloader = imageDownloader;
      return this;
    }

    /**
     * 为imageLoader设置{@link DisplayImageOptions} ，该方法可以不用设置，
     * DisplayImageOptions如果为空，我们可以在{@link com.baidu.bridge.view.imageloader.ImageLoaderConfiguration.Builder#build()}中为displayImageOptions 创建一个默认的配置项，
     */
    public Builder displayImageOptions(DisplayImageOptions defualtDisplayImageOptions) {
      this.displayImageOptions = defualtDisplayImageOptions;
      return this;
    }

    /**
     * 为磁盘缓存创造一个文件名称生成器
     *
     * @param discCacheFileNameGenerator {@link DefaultConfigurationFactory#createFileNameGenerator()}
     * @return {@link ImageLoaderConfiguration.Builder}
     */
    public Builder fileNameGenerator(FileNameGenerator discCacheFileNameGenerator){
      this.diskCacheFileNameGenerator = discCacheFileNameGenerator;
      return this;
    }

    /** 构建配置*/
    public ImageLoaderConfiguration build() {
      // Defaults must be filled in before construction, because the constructor copies the
      // builder's fields as they stand.
      initEmptyFiledsWithDefaultValues();
      return new ImageLoaderConfiguration(this);
    }

    private void initEmptyFiledsWithDefaultValues() {

      // Screen metrics come from the context's resources, so the bounds follow the screen of the
      // device at build time.
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

      // Only exactly 0 counts as unset; a negative width set through memoryCacheExtraOptions is
      // kept as it is.
      if (maxImageWidthForMemoryCache == 0) {
        maxImageWidthForMemoryCache = displayMetrics.widthPixels;
      }
      if (maxImageHeightForMemoryCache == 0) {
        maxImageHeightForMemoryCache = displayMetrics.heightPixels;
      }

      // A supplied disk cache is used as given, and in that case neither the file name generator
      // nor the disk size and count defaults are applied.
      if (diskCache == null) {
        // A supplied generator is kept and passed into the default disk cache, so file names
        // follow it.
        if (diskCacheFileNameGenerator == null){
          diskCacheFileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();
        }
        // The default disk cache is built from the current diskCacheSize and diskCacheFileCount,
        // so those setters must be called before build().
        diskCache = DefaultConfigurationFactory.createDiskCache(context, diskCacheFileNameGenerator, diskCacheSize, diskCacheFileCount);
      }

      if (memoryCache == null) {
        // memoryCacheSize is passed through as it stands, 0 when no size was set.
        memoryCache = DefaultConfigurationFactory.createMemoryCache(context, memoryCacheSize);
      }

      if (downloader == null) {
        // Creates the default downloader only when imageDownloader() was not called or was given
        // null.
        downloader = DefaultConfigurationFactory.createImageDownloader(context);
      }

      if (displayImageOptions == null) {
        // Used when displayImageOptions() was not called or was given null.
        displayImageOptions = DisplayImageOptions.createSimple();
      }
    }
  }
}
