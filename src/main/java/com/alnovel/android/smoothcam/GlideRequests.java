/*
 * A Glide request manager whose request builders come back typed as GlideRequest, so
 * GlideRequest's own methods can be chained straight after asBitmap, load and the rest. The
 * superclass builds every such request through as(), which is overridden here to create a
 * GlideRequest; that is why the casts in the other overrides hold. Default options passed in are
 * kept as GlideOptions.
 */
package com.alnovel.android.smoothcam;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Request manager that hands out {@link GlideRequest} instances and wraps request options
 * in {@link GlideOptions}.
 */
@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                @NonNull RequestManagerTreeNode treeNode) {
    super(glide, lifecycle, treeNode);
  }

  @SuppressWarnings({"unchecked", "SameParameterValue"})
  @Override
  protected void setRequestOptions(@NonNull RequestOptions options) {
    // Options that are not already GlideOptions are copied onto a fresh GlideOptions by apply, so
    // the manager's stored defaults are GlideOptions in both branches.
    if (options instanceof GlideOptions) {
      super.setRequestOptions(options);
    } else {
      super.setRequestOptions(new GlideOptions().apply(options));
    }
  }

  @NonNull
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // Single factory for all typed requests; asBitmap, asGif, load, download and the others reach
    // it through the superclass.
    return new GlideRequest<>(glide, this, resourceClass);
  }

  @NonNull
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @NonNull
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @NonNull
  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @NonNull
  @Override
  public GlideRequest<Drawable> load(Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @NonNull
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @NonNull
  @Override
  public GlideRequest<File> download(Object model) {
    return (GlideRequest<File>) super.download(model);
  }

  @NonNull
  @Override
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }
}
