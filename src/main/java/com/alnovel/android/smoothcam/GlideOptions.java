/*
 * Holds no fields of its own: every option a chain sets lives in the inherited RequestOptions
 * state, and the class exists so that chained calls keep a type that GlideRequest and
 * GlideRequests accept. The class and every override are final, so no further subclass can change
 * what the casts return. Callers should keep and use the returned object, as @CheckResult asks:
 * when the superclass is auto-cloning, the receiver stays as it was and only the returned copy
 * carries the new option.
 */
package com.alnovel.android.smoothcam;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Generated API for Glide: the {@link RequestOptions} that {@link GlideRequest} and
 * {@link GlideRequests} work with. Each option method only calls the superclass and narrows the
 * return type, so chains keep the GlideOptions type. The superclass methods return this object
 * itself, or a clone of it when auto-cloning is on; clone() keeps the runtime class, so the casts
 * hold either way.
 */
@SuppressWarnings({"unused", "unchecked"})
@SuppressLint({"BadMethodUse", "CheckResult"})
public final class GlideOptions extends RequestOptions {

  /**
   * @see RequestOptions#sizeMultiplier(float)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // The factor scales the target size before loading, within the annotated range of 0 to 1; for
    // example 0.5 on a 400×300 target asks for 200×150.
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  /**
   * @see RequestOptions#useUnlimitedSourceGeneratorsPool(boolean)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    // The flag decides whether source loads may run on an unbounded thread pool instead of the
    // default one.
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  /**
   * @see RequestOptions#onlyRetrieveFromCache(boolean)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions onlyRetrieveFromCache(boolean flag) {
    // With true, the load uses only cached data and fails rather than fetching the source.
    return (GlideOptions) super.onlyRetrieveFromCache(flag);
  }

  /**
   * @see RequestOptions#diskCacheStrategy(DiskCacheStrategy)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    // The strategy decides which data, original or transformed, is written to and read from the
    // disk cache.
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  /**
   * @see RequestOptions#priority(Priority)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions priority(@NonNull Priority priority) {
    // The priority orders this load against other loads waiting for the same executors.
    return (GlideOptions) super.priority(priority);
  }

  /**
   * @see RequestOptions#placeholder(Drawable)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions placeholder(@Nullable Drawable drawable) {
    // Shown in the target while the load is still running.
    return (GlideOptions) super.placeholder(drawable);
  }

  /**
   * @see RequestOptions#placeholder(int)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions placeholder(@DrawableRes int resourceId) {
    // The same placeholder, given as a drawable resource id that is resolved when the request
    // needs it.
    return (GlideOptions) super.placeholder(resourceId);
  }

  /**
   * @see RequestOptions#fallback(Drawable)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions fallback(@Nullable Drawable drawable) {
    // Shown instead of loading when the model is null, as opposed to error, which covers loads
    // that fail.
    return (GlideOptions) super.fallback(drawable);
  }

  /**
   * @see RequestOptions#fallback(int)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions fallback(@DrawableRes int resourceId) {
    // Resource-id form of the fallback.
    return (GlideOptions) super.fallback(resourceId);
  }

  /**
   * @see RequestOptions#error(Drawable)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions error(@Nullable Drawable drawable) {
    // Shown when the load fails.
    return (GlideOptions) super.error(drawable);
  }

  /**
   * @see RequestOptions#error(int)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions error(@DrawableRes int resourceId) {
    // Resource-id form of the error drawable.
    return (GlideOptions) super.error(resourceId);
  }

  /**
   * @see RequestOptions#theme(Resources.Theme)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions theme(@Nullable Resources.Theme theme) {
    // The theme is used to resolve the resource-id drawables of this request that depend on theme
    // attributes.
    return (GlideOptions) super.theme(theme);
  }

  /**
   * @see RequestOptions#skipMemoryCache(boolean)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions skipMemoryCache(boolean skip) {
    // True bypasses the memory cache for this load; the disk cache still follows
    // diskCacheStrategy.
    return (GlideOptions) super.skipMemoryCache(skip);
  }

  /**
   * @see RequestOptions#override(int, int)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions override(int width, int height) {
    // Fixes the load size in pixels instead of using the target view's measured size; for example
    // 200, 100 decodes for a 200×100 box.
    return (GlideOptions) super.override(width, height);
  }

  /**
   * @see RequestOptions#override(int)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions override(int size) {
    // Square form: override(300) asks for the same size as override(300, 300).
    return (GlideOptions) super.override(size);
  }

  /**
   * @see RequestOptions#signature(Key)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions signature(@NonNull Key key) {
    // The key becomes part of the cache key, so changing it, for example to a file's modified
    // time, forces a fresh load of the same model.
    return (GlideOptions) super.signature(key);
  }

  /**
   * @see RequestOptions#set(Option, Object)
   */
  @Override
  @CheckResult
  @NonNull
  public final <T> GlideOptions set(@NonNull Option<T> option, @NonNull T value) {
    // Stores one typed option for decoders and encoders; the type parameter ties the value's type
    // to the option's.
    return (GlideOptions) super.set(option, value);
  }

  /**
   * @see RequestOptions#decode(Class)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions decode(@NonNull Class<?> resourceClass) {
    // Fixes the resource class the load decodes to, such as Bitmap.
    return (GlideOptions) super.decode(resourceClass);
  }

  /**
   * @see RequestOptions#encodeFormat(Bitmap.CompressFormat)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    // Compression format used when transformed bitmaps are written to the disk cache.
    return (GlideOptions) super.encodeFormat(format);
  }

  /**
   * @see RequestOptions#encodeQuality(int)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
    // Quality from 0 to 100 for that encoding; it matters for lossy formats such as JPEG, not PNG.
    return (GlideOptions) super.encodeQuality(quality);
  }

  /**
   * @see RequestOptions#frame(long)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions frame(@IntRange(from = 0) long frameTimeMicros) {
    // Picks the video frame at this time in microseconds, so two seconds in is 2000000.
    return (GlideOptions) super.frame(frameTimeMicros);
  }

  /**
   * @see RequestOptions#format(DecodeFormat)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions format(@NonNull DecodeFormat format) {
    // Preferred bitmap config; PREFER_RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888 when
    // no alpha is needed.
    return (GlideOptions) super.format(format);
  }

  /**
   * @see RequestOptions#disallowHardwareConfig()
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions disallowHardwareConfig() {
    // Keeps decoded bitmaps out of hardware memory, so their pixels can be read or drawn on a
    // software Canvas.
    return (GlideOptions) super.disallowHardwareConfig();
  }

  /**
   * @see RequestOptions#downsample(DownsampleStrategy)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    // How the source is scaled down while decoding toward the requested size.
    return (GlideOptions) super.downsample(strategy);
  }

  /**
   * @see RequestOptions#timeout(int)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions timeout(@IntRange(from = 0) int timeoutMs) {
    // Timeout in milliseconds for fetching the source, chiefly for network loads.
    return (GlideOptions) super.timeout(timeoutMs);
  }

  /**
   * @see RequestOptions#optionalCenterCrop()
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions optionalCenterCrop() {
    // Optional variant: applied only to resource types that have a matching transformation and
    // skipped for the others instead of failing the load.
    return (GlideOptions) super.optionalCenterCrop();
  }

  /**
   * @see RequestOptions#centerCrop()
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions centerCrop() {
    // Scales to fill the target and crops the overflow: 400×200 into 100×100 scales by 0.5 to
    // 200×100 and trims 50 from each side.
    return (GlideOptions) super.centerCrop();
  }

  /**
   * @see RequestOptions#optionalFitCenter()
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions optionalFitCenter() {
    // Optional variant of fitCenter, skipped for resource types it can't handle.
    return (GlideOptions) super.optionalFitCenter();
  }

  /**
   * @see RequestOptions#fitCenter()
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions fitCenter() {
    // Scales to fit inside the target while keeping the aspect ratio: 400×200 into 100×100 becomes
    // 100×50.
    return (GlideOptions) super.fitCenter();
  }

  /**
   * @see RequestOptions#optionalCenterInside()
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions optionalCenterInside() {
    // Optional variant of centerInside, skipped for resource types it can't handle.
    return (GlideOptions) super.optionalCenterInside();
  }

  /**
   * @see RequestOptions#centerInside()
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions centerInside() {
    // Like fitCenter but never scales up: a 50×50 image in a 100×100 target stays 50×50.
    return (GlideOptions) super.centerInside();
  }

  /**
   * @see RequestOptions#optionalCircleCrop()
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions optionalCircleCrop() {
    // Optional variant of circleCrop, skipped for resource types it can't handle.
    return (GlideOptions) super.optionalCircleCrop();
  }

  /**
   * @see RequestOptions#circleCrop()
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions circleCrop() {
    // Center-crops to a square and masks the result to a circle.
    return (GlideOptions) super.circleCrop();
  }

  /**
   * @see RequestOptions#transform(Transformation)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
    // Required form: the bitmap transformation is applied to the loaded resource, and a resource
    // that can't take it fails the load.
    return (GlideOptions) super.transform(transformation);
  }

  /**
   * @see RequestOptions#transforms(Transformation[])
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    // Several bitmap transformations applied in array order, each to the output of the one before.
    return (GlideOptions) super.transforms(transformations);
  }

  /**
   * @see RequestOptions#optionalTransform(Transformation)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    // Optional form of transform: a resource type the transformation doesn't fit is loaded
    // untransformed.
    return (GlideOptions) super.optionalTransform(transformation);
  }

  /**
   * @see RequestOptions#optionalTransform(Class, Transformation)
   */
  @Override
  @CheckResult
  @NonNull
  public final <T> GlideOptions optionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
    // Registers the transformation only for resources of resourceClass, skipped when it doesn't
    // apply.
    return (GlideOptions) super.optionalTransform(resourceClass, transformation);
  }

  /**
   * @see RequestOptions#transform(Class, Transformation)
   */
  @Override
  @CheckResult
  @NonNull
  public final <T> GlideOptions transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
    // Required form for one resource class, so a resource of that class that can't take it fails
    // the load.
    return (GlideOptions) super.transform(resourceClass, transformation);
  }

  /**
   * @see RequestOptions#dontTransform()
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions dontTransform() {
    // Removes every transformation set so far in this chain, including default ones.
    return (GlideOptions) super.dontTransform();
  }

  /**
   * @see RequestOptions#dontAnimate()
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions dontAnimate() {
    // Turns off the cross-fade or other transition when the resource is shown.
    return (GlideOptions) super.dontAnimate();
  }

  /**
   * @see RequestOptions#apply(RequestOptions)
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideOptions apply(@NonNull RequestOptions other) {
    // Copies the options set in other onto this chain; options that other doesn't set are kept.
    return (GlideOptions) super.apply(other);
  }
}
