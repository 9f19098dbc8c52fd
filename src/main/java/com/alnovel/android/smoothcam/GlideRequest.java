/*
 * Wraps Glide's RequestBuilder so that every option call returns this typed GlideRequest and calls
 * can be chained. Each option method routes its setting through GlideOptions: it reuses the
 * builder's options if they are already a GlideOptions, otherwise copies the current
 * requestOptions into a new GlideOptions, applies one setting and stores the result back in
 * requestOptions. The remaining overrides delegate to RequestBuilder and only narrow the return
 * type by casting, so callers keep a GlideRequest after listener, apply, transition, thumbnail,
 * clone and load. Option calls change this builder in place and return it, so anyone holding the
 * same builder sees the new settings.
 */
package com.alnovel.android.smoothcam;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Generated API for Glide: a {@link RequestBuilder} whose option methods apply their changes
 * through {@link GlideOptions}.
 */
@SuppressWarnings("unused")
@SuppressLint({"BadMethodUse", "CheckResult"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
  // Builds a request whose result type is transcodeClass while taking its other state from an
  // existing builder; getDownloadOnlyRequest uses it to switch the type to File. It is
  // package-private, so only code in this package can call it directly.
  GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  // Starts a fresh request tied to the given Glide instance and RequestManager that produces
  // results of transcodeClass.
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
               @NonNull Class<TranscodeType> transcodeClass) {
    super(glide, requestManager, transcodeClass);
  }

  // Overridden so that download-only requests stay GlideRequest rather than plain RequestBuilder.
  // The copy is typed File, keeps the settings carried over from this request, and then has
  // DOWNLOAD_ONLY_OPTIONS, a constant inherited from RequestBuilder, applied on top.
  @Override
  @CheckResult
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * @see GlideOptions#sizeMultiplier(float)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float
      sizeMultiplier) {
    // Every option method below follows this pattern. getMutableOptions() supplies the options
    // this builder may change; if that object is already a GlideOptions it takes the setting
    // directly, otherwise a new GlideOptions first has the current requestOptions applied so that
    // earlier settings carry over. The result replaces requestOptions and the method returns this,
    // so calls chain. Example: sizeMultiplier(0.5f) on a 200x100 target asks for a 100x50 load;
    // the annotation limits the value to 0.0 through 1.0.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions())
        : new GlideOptions().apply(this.requestOptions)).sizeMultiplier(sizeMultiplier);
    return this;
  }

  /**
   * @see GlideOptions#useUnlimitedSourceGeneratorsPool(boolean)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean
      flag) {
    // The flag is passed through unchanged; the same reuse-or-copy step decides which GlideOptions
    // object records it.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .useUnlimitedSourceGeneratorsPool(flag);
    return this;
  }

  /**
   * @see GlideOptions#onlyRetrieveFromCache(boolean)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean
      onlyRetrieveFromCache) {
    // When true, the load is limited to cached data, so a cache miss ends in failure rather than a
    // fetch from the source.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .onlyRetrieveFromCache(onlyRetrieveFromCache);
    return this;
  }

  /**
   * @see GlideOptions#dontAnimate()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> dontAnimate() {
    // Turns off the transition animation for this request's result.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .dontAnimate();
    return this;
  }

  /**
   * @see GlideOptions#dontTransform()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> dontTransform() {
    // Clears the transformations set earlier on these options, so call order matters: a centerCrop
    // or transform call made after this one still takes effect.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .dontTransform();
    return this;
  }

  /**
   * @see GlideOptions#disallowHardwareConfig()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    // Keeps Glide from decoding into hardware bitmaps, which is needed when the pixels must be
    // read or drawn on a software canvas.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .disallowHardwareConfig();
    return this;
  }

  /**
   * @see GlideOptions#priority(Priority)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    // Affects the order in which this load is scheduled relative to other pending loads; it does
    // not start or cancel anything itself.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .priority(priority);
    return this;
  }

  /**
   * @see GlideOptions#error(Drawable)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    // Sets the image shown when the load fails; the annotation allows a null drawable.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .error(drawable);
    return this;
  }

  /**
   * @see GlideOptions#error(int)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
    // Resource-id form of error, resolved when the image is actually needed rather than at this
    // call.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .error(resourceId);
    return this;
  }

  /**
   * @see GlideOptions#placeholder(Drawable)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    // Shown while the load is in progress, before either the result or the error image replaces
    // it.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .placeholder(drawable);
    return this;
  }

  /**
   * @see GlideOptions#placeholder(int)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .placeholder(resourceId);
    return this;
  }

  /**
   * @see GlideOptions#fallback(Drawable)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    // Used when the model passed to load is null. The error image covers a different case: a
    // non-null model that fails to load.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .fallback(drawable);
    return this;
  }

  /**
   * @see GlideOptions#fallback(int)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
    // Resource-id form of fallback; the same null-model rule applies.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .fallback(resourceId);
    return this;
  }

  /**
   * @see GlideOptions#signature(Key)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> signature(@NonNull Key key) {
    // The key becomes part of the cache key, so changing it makes earlier cached results for the
    // same model miss.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .signature(key);
    return this;
  }

  /**
   * @see GlideOptions#override(int, int)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Fixes the load size in pixels instead of taking it from the target. Example: override(300,
    // 200) decodes for a 300x200 area whatever the size of the view.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .override(width, height);
    return this;
  }

  /**
   * @see GlideOptions#override(int)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> override(int size) {
    // Square shorthand: override(300) asks for 300x300.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .override(size);
    return this;
  }

  /**
   * @see GlideOptions#theme(Resources.Theme)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    // Theme used when resolving resources for this request; null is allowed.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .theme(theme);
    return this;
  }

  /**
   * @see GlideOptions#timeout(int)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> timeout(int timeoutMs) {
    // The value is in milliseconds, so 2500 means two and a half seconds; it applies to fetches
    // that support a timeout, such as HTTP.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .timeout(timeoutMs);
    return this;
  }

  /**
   * @see GlideOptions#optionalCenterCrop()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional forms apply the crop only where a transformation is registered for the decoded
    // type and skip other types. The required centerCrop below does not skip, so such a load fails
    // instead.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .optionalCenterCrop();
    return this;
  }

  /**
   * @see GlideOptions#centerCrop()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> centerCrop() {
    // Scales the image to fill the requested size and crops the overflow; a later transform call
    // on the same options replaces it.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .centerCrop();
    return this;
  }

  /**
   * @see GlideOptions#optionalFitCenter()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalFitCenter() {
    // Same optional rule as optionalCenterCrop, using fit-center scaling, which keeps the whole
    // image inside the requested size.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .optionalFitCenter();
    return this;
  }

  /**
   * @see GlideOptions#fitCenter()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> fitCenter() {
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .fitCenter();
    return this;
  }

  /**
   * @see GlideOptions#optionalCenterInside()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCenterInside() {
    // Center-inside only scales down: an image already smaller than the requested size keeps its
    // size.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .optionalCenterInside();
    return this;
  }

  /**
   * @see GlideOptions#centerInside()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> centerInside() {
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .centerInside();
    return this;
  }

  /**
   * @see GlideOptions#optionalCircleCrop()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    // Crops to a circle inscribed in the requested size, making the area outside the circle
    // transparent, but only for types that support it.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .optionalCircleCrop();
    return this;
  }

  /**
   * @see GlideOptions#circleCrop()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> circleCrop() {
    // Required form of the circle crop; a decoded type that cannot take it fails the load.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .circleCrop();
    return this;
  }

  /**
   * @see GlideOptions#frame(long)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
    // The time is in microseconds, so frame(2_000_000) picks the video frame near the two-second
    // mark; the annotation requires a value of 0 or more.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .frame(frameTimeMicros);
    return this;
  }

  /**
   * @see GlideOptions#downsample(DownsampleStrategy)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
    // Controls how the decoded size is derived from the source size and the requested size.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .downsample(strategy);
    return this;
  }

  /**
   * @see GlideOptions#format(DecodeFormat)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    // Preferred pixel format for decoded bitmaps. For example, PREFER_RGB_565 uses 2 bytes per
    // pixel against 4 for ARGB_8888, halving the memory needed.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .format(format);
    return this;
  }

  /**
   * @see GlideOptions#decode(Class)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .decode(resourceClass);
    return this;
  }

  /**
   * @see GlideOptions#encodeFormat(Bitmap.CompressFormat)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
    // Compression format used when a transformed bitmap is written to the disk cache.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .encodeFormat(format);
    return this;
  }

  /**
   * @see GlideOptions#encodeQuality(int)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
    // Quality from 0 to 100 for that compression; for example, 90 with JPEG trades a little detail
    // for smaller files.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .encodeQuality(quality);
    return this;
  }

  /**
   * @see GlideOptions#skipMemoryCache(boolean)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
    // When true, the in-memory cache is neither read nor written for this load; diskCacheStrategy
    // controls the disk cache separately.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .skipMemoryCache(skip);
    return this;
  }

  /**
   * @see GlideOptions#diskCacheStrategy(DiskCacheStrategy)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    // Chooses whether source data, decoded resources, both or neither are written to and read from
    // disk; for example, NONE disables both.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .diskCacheStrategy(strategy);
    return this;
  }

  /**
   * @see GlideOptions#set(Option, Object)
   */
  @CheckResult
  @NonNull
  public <T> GlideRequest<TranscodeType> set(@NonNull Option<T> option, @NonNull T value) {
    // Generic entry for any Option; the shared type parameter T makes the compiler check that the
    // value matches the option's type.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .set(option, value);
    return this;
  }

  /**
   * @see GlideOptions#optionalTransform(Transformation)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap>
      transformation) {
    // Applies a custom Bitmap transformation only where one can be used, following the same
    // optional rule as optionalCenterCrop.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .optionalTransform(transformation);
    return this;
  }

  /**
   * @see GlideOptions#optionalTransform(Class, Transformation)
   */
  @CheckResult
  @SuppressWarnings({"unchecked", "CheckResult"})
  @NonNull
  public <T> GlideRequest<TranscodeType> optionalTransform(
      @NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
    // Binds the transformation to resourceClass only, so other decoded types are left as they are.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .optionalTransform(resourceClass, transformation);
    return this;
  }

  /**
   * @see GlideOptions#transform(Transformation)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
    // Required form: it replaces earlier transformations, and a load whose result cannot take the
    // transformation fails instead of skipping it.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .transform(transformation);
    return this;
  }

  /**
   * @see GlideOptions#transform(Class, Transformation)
   */
  @CheckResult
  @SuppressWarnings({"unchecked", "CheckResult"})
  @NonNull
  public <T> GlideRequest<TranscodeType> transform(
      @NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .transform(resourceClass, transformation);
    return this;
  }

  /**
   * @see GlideOptions#transforms(Transformation[])
   */
  @CheckResult
  @SuppressWarnings({"unchecked", "CheckResult"})
  @NonNull
  public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>[]
      transformations) {
    // The entries are combined into one transformation and run in array order, so {a, b} applies a
    // to the image first and then b to a's output.
    this.requestOptions = (getMutableOptions() instanceof GlideOptions
        ? ((GlideOptions) getMutableOptions()) : new GlideOptions().apply(this.requestOptions))
        .transforms(transformations);
    return this;
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> listener(@Nullable
      RequestListener<TranscodeType> requestListener) {
    // Narrows the return type of the inherited method; the cast relies on the parent returning
    // this same builder.
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
    // Applies the given options to this request; the cast only restores the GlideRequest type for
    // further chaining.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    // Sets how the result is animated into the target; chaining continues as a GlideRequest.
    return (GlideRequest<TranscodeType>)
        super.transition(transitionOptions);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    // Runs the given request alongside this one so that its result can appear first; the
    // annotation allows null.
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // Loads a scaled copy of this same request as the thumbnail; 0.25 on a 400x400 target first
    // loads a 100x100 version.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> clone() {
    // Returns a copy whose runtime class stays GlideRequest, which the cast depends on; use it to
    // branch one configured request into several.
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Object o) {
    // Accepts any model type that Glide has a loader registered for; a null model shows the
    // fallback image, or the error image if no fallback is set.
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String s) {
    // The string may be a URL, a file path or a content URI; Glide picks the loader from its form.
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    // Typically a content or file URI; it is resolved through the registered loaders like the
    // other models.
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    // Loads the image from a local file.
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
    // An Android drawable or raw resource id, as the annotations state.
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @SuppressWarnings("deprecation")
  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    // The parent marks this overload deprecated; the suppression keeps this override from warning
    // about it.
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    // Loads from encoded image bytes held in memory.
    return (GlideRequest<TranscodeType>) super.load(model);
  }
}
