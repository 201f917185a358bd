package com.baidu.bridge.view.imageloader;

/**
 * 图片的缩放类型
 *
 * @see ImageSize
 */
public enum ImageScaleType {

  /**
   * 缩放为2的指数 <br />
   * <b>注意：</b>这个选项是deprecated的，可以使用以下的代替：<br />
   * <b>使用{@link #IN_SAMPLE_POWER_OF_2}，缓存中源图片和目标图片的大小不一样，可以根据实际情况动态调整大小</b><br />
   * <b>或者使用:{@link #EXACTLY}，它会缩小图像到准确的大小</b>
   */
  @Deprecated
  POWER_OF_2,

  /**
   * 与{@link #POWER_OF_2}类似，这个选项不同点在于它不会使完整的图片加载，在计算过程中按需加载，
   */
  IN_SAMPLE_POWER_OF_2,

  /**
   * 过时的，使用 {@link #EXACTLY}，或者 {@link #IN_SAMPLE_POWER_OF_2}
   */
  @Deprecated
  EXACT,

  /**
   * 与{@link #POWER_OF_2}类似，这个选项不同点在于它不会使完整的图片加载，在计算过程中按需加载<br />
   * <b>与{@link #IN_SAMPLE_POWER_OF_2}进行对比，性能不好</b>
   */
  IN_SAMPLE_INT,

  /** 缩放为指定目标图片大小 */
  EXACTLY,

  /** 缩放为指定目标图片大小，但会拉伸（并不会维持图片的高宽比例）。这个选择可能会使图像伸展得很糟糕。 <b>不建议使用这种比例类型!</b>*/
  EXACTLY_STRETCHED
}
