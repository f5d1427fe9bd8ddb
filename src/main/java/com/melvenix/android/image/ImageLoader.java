/*
 * Static helpers that turn a url, file, uri, resource id, bitmap or Base64 data into a Glide
 * request, then deliver the result into an ImageView, a custom target or a caller's callback. Many
 * entry points first pass the caller's context through ensureValidContext. It returns null for a
 * finishing or destroyed activity, which makes the load be skipped, and it substitutes the
 * application when the context is null. Each request then chains a disk cache strategy,
 * placeholder and error drawables, an optional transition and an ordered set of transformations.
 * Thin wrappers forward to fuller variants with fixed arguments.
 */
package com.melvenix.android.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.attosoft.imagechoose.compat.CacheNameResolver;
import com.attosoft.imagechoose.compat.DefaultCacheNameResolver;
import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.integration.GlideCacheUtils;
import com.melvenix.android.integration.MyFilePresenter;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.StringUtils3;
import com.galvonex.common.AppContext;
import com.galvonex.app.res.R;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.log.Logger2;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.MaskTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import transformations.CircleIconTransformation;
import transformations.CornerMarkTransformation;
import transformations.InverseTransformation;

public class ImageLoader {

	/**
	 * Read from a dimension resource when the class is first initialised, so the resources behind
	 * ResourceUtils must already be reachable at that point. getDimension returns pixels as a
	 * float and the cast drops the fraction, so 10.5 becomes 10. loadCornerImage,
	 * loadImageDefaultCorners and loadResourceImage use it as the corner size.
	 */
	public static final int CORNER_RADIUS = (int) com.melvenix.android.util.ResourceUtils.getContext().getResources().getDimension(R.dimen.yzj_image_corners_radius);

	/**
	 * Adds a spec query parameter, choosing the separator by whether a query already exists:
	 * "a.png" with 120 gives "a.png?spec=120", and "a.png?v=2" gives "a.png?v=2&spec=120". Values
	 * that StringUtils3.isEmpty accepts come back unchanged. An existing spec parameter is not
	 * detected, so a second call appends another one.
	 */
	public static String appendSpec(String url, int spec) {
		if (StringUtils3.isEmpty(url)) {
			return url;
		}
		if (url.contains("?")) {
			return url + "&spec=" + spec;
		}
		return url + "?spec=" + spec;
	}

	/**
	 * Same result as appendSpec; it only forwards.
	 */
	public static String appendSpecParam(String url, int spec) {
		return appendSpec(url, spec);
	}

	/**
	 * Reaches loadImageFadeOrNoFade through loadImage and loadImageOptionalFade, with isFade false
	 * and error used as both placeholder and failure drawable. The image therefore arrives as a
	 * bitmap with animation turned off and full disk caching.
	 */
	public static void loadImageDefault(Context context, String urlString, ImageView imageView, int error) {
		loadImage(context, urlString, imageView, error);
	}

	/**
	 * Loads a local file path, centre-crops it and then applies CircleIconTransformation with the
	 * tt_ic_round drawable. The error resource also serves as the placeholder.
	 */
	public static void loadFileImage(Context context, String fileName,
			ImageView imageView, int error, boolean isDelayOut) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		// The two branches differ only in the 300 millisecond cross-fade, which plays when the
		// decoded image replaces the placeholder.
		if (isDelayOut) {
			Glide.with(validContext)
					.load(new File(fileName))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.transition(DrawableTransitionOptions.withCrossFade(300))
					.placeholder(error)
					.error(error)
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext,
									R.drawable.tt_ic_round)).into(imageView);
		} else {
			Glide.with(validContext).load(new File(fileName))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error).error(error)
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		}
	}

	public static void loadImage(Context context,
			String urlString,
			ImageView imageView,
			int error) {
		loadImageOptionalFade(context, urlString, imageView, error, false);
	}

    public static void loadWithListener(Context context,
            String url,
            ImageView imageView,
            int placeholder,
            int error,
            ImageLoadListener listener) {
        loadBitmapWithCallbacks(context, url, imageView, placeholder, error, listener);
    }

	/**
	 * No transition is set here, so Glide's default applies. skipMemoryCache(true) keeps the
	 * decoded image out of the memory cache, so each call decodes again from the disk copy that
	 * DiskCacheStrategy.ALL keeps. No error drawable is set, so after a failure the placeholder
	 * stays.
	 */
	public static void loadImageWithFade(Context context,
			String urlString,
			ImageView imageView,
			int error) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;
		Glide.with(validContext)
				.load(urlString)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.skipMemoryCache(true)
				.placeholder(error)
				.into(imageView);
	}

	/** As loadImageWithFade above, fading the image in over fadeMillis. */
	public static void loadImageWithFade(Context context, String urlString, ImageView imageView, int error,
			int fadeMillis) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;
		Glide.with(validContext)
				.load(urlString)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.skipMemoryCache(true)
				.placeholder(error)
				.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(fadeMillis))
				.into(imageView);
	}

	/**
	 * 加载图片，加载完成后把Drawable设置到imageView上
	 */
	public static void loadImageIntoView(Context context, String urlString,
			final ImageView imageView, int error) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;
		// A SimpleTarget built without sizes asks Glide for the original image size. Its empty
		// start and failure hooks mean the placeholder never reaches the view; only a successful
		// drawable does. Because the view is not the target, a later load into the same view does
		// not cancel this one.
		Glide.with(validContext)
			.load(urlString)
			.dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.placeholder(error)
			.into(new SimpleTarget<Drawable>() {
				
				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
					imageView.setImageDrawable(resource);
				}
			});
	}

	/**
	 * 检查context的合法性
	 * @param context
	 * @return context为空时返回Application的context；Activity已结束或已销毁时返回null；否则返回context本身
	 */
	private static Context ensureValidContext(Context context) {
		if (context != null) {
			// FragmentActivity is tested first even though it is also an Activity; both branches
			// apply the same finishing-or-destroyed test.
			if (context instanceof FragmentActivity) {
				FragmentActivity activity = (FragmentActivity)context;
				// Activity.isDestroyed exists only from API 17, so older devices rely on
				// isFinishing alone. Returning null matters because Glide.with throws for a
				// destroyed activity.
				if (activity.isFinishing() ||
						(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
					return null;
				}
			} else if (context instanceof Activity) {
				Activity activity = (Activity)context;
				if (activity.isFinishing() ||
						(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
					return null;
				}
			}
		} else {
			// 仅作为一个警告
			Log.e(TAG, "checkContext::context == null");
			// A null context still yields a load, but one bound to the application, so that load
			// is not cancelled when any screen goes away.
			return AppContext.getApplication();
		}
		return context;
	}

	/**
	 * Log tag for ensureValidContext. Because it is a static final string constant, its place
	 * after that method does not matter.
	 */
	private static final String TAG = "ImageLoaderUtils";
	/**
	 * DiskCacheStrategy.NONE neither reads nor writes the disk cache, so every load that misses
	 * the memory cache fetches the source again. The memory cache stays in use, because
	 * skipMemoryCache(false) keeps it enabled.
	 */
	public static void loadImageNoCache(Context context,
										String urlString,
										ImageView imageView,
										int error) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
            return;
		Glide.with(validContext).asBitmap().load(urlString)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(false)
				.placeholder(error)
				.into(imageView);
	}

    /**
     * Loads a bitmap with no animation and no disk caching. The error argument becomes the
     * placeholder and the size argument is handed to error, so both must be drawable resource ids.
     */
    public static void loadImageSized(Context context,
									  String url,
									  ImageView imageView,
									  int error,
									  int size) {
        Context validContext = ensureValidContext(context);
        if (validContext == null)
            return;
        Glide.with(validContext).asBitmap().load(url)
                .dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .placeholder(error)
				.error(size)
				.into(imageView);
    }

	/**
	 * isFade picks between two requests. One is a drawable request that plays the fade_in view
	 * animation; the other is a bitmap request with animation turned off. In both, size is the
	 * placeholder, error is the failure drawable, and the disk cache keeps both source and
	 * transformed data.
	 */
	public static void loadImageFadeOrNoFade(Context context,
											 String url,
											 ImageView imageView,
											 int size,
											 int error,
											 boolean isFade) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;
		if (isFade)
			Glide.with(validContext)
					.load(url)
					.transition(GenericTransitionOptions.with(R.anim.fade_in))
					.error(error)
					.placeholder(size)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		else
			Glide.with(validContext).asBitmap().load(url)
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(size)
					.error(error)
					.into(imageView);
	}

	/**
	 * Works like loadImageNoCache but takes a Uri: no disk caching, error as the placeholder and
	 * size as the failure drawable.
	 */
	public static void loadUriImage(Context context,
									Uri uri,
									ImageView imageView,
									int error,
									int size) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;
		Glide.with(validContext).asBitmap().load(uri)
				.placeholder(error)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(false)
				.error(size)
				.into(imageView);
	}

	/**
	 * With no disk strategy given, Glide's default strategy applies. That is the only difference
	 * from loadUriImage, since skipMemoryCache(false) there is already the default.
	 */
	public static void loadUriImageCached(Context context,
										  Uri uri,
										  ImageView imageView,
										  int error,
										  int size) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;
		Glide.with(validContext).asBitmap().load(uri)
				.placeholder(error)
				.error(size)
				.into(imageView);
	}

	/**
	 * One resource serves as both placeholder and error drawable.
	 */
	public static void loadImageOptionalFade(Context context,
											 String url,
											 ImageView imageView,
											 int size,
											 boolean isFade) {
		loadImageFadeOrNoFade(context, url, imageView, size, size, isFade);
	}

	/**
	 * Neither cache is used here, so every call fetches the image again. size is the cross-fade
	 * duration in milliseconds, and error is both placeholder and failure drawable. listener must
	 * not be null, because both hooks call it. onLoadingComplete always gets a null bitmap, since
	 * this is a drawable request, and onLoadingStarted is never called from this method.
	 */
	public static void loadImageNoCacheWithListener(Context context,
											final String url,
											final ImageView imageView,
											int error,
											int size,
                                            final ImageLoadListener listener) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;
		Glide.with(validContext)
            .load(url)
			.error(error)
            .transition(DrawableTransitionOptions.withCrossFade(size))
            .placeholder(error)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.skipMemoryCache(true)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    listener.onLoadingFailed(url, imageView);
                    // Returning false lets Glide still put the error drawable on the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onLoadingComplete(url, imageView, null);
                    // Returning false lets Glide set the drawable on the view after the listener
                    // has run.
                    return false;
                }
            })
            .into(imageView);
	}

    /*****
     * MARK : 统一调用监听回调的Request加载工具
     */

    public static void loadBitmapWithCallbacks(Context context,
                                               final String url,
                                               final ImageView imageView,
                                               int placeholder,
                                               int error,
											   final ImageLoadListener listener) {
        // onLoadingStarted fires before the context check. When the activity is finishing, the
        // listener therefore sees a start with no later failure or completion. The listener must
        // not be null.
        listener.onLoadingStarted(url, imageView);
        Context validContext = ensureValidContext(context);
        if(validContext == null)
    		return;
		Glide.with(validContext).asBitmap().load(url)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholder)
            .error(error)
            .listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    listener.onLoadingFailed(url, imageView);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onLoadingComplete(url, imageView, resource);
                    return false;
                }
             })
    		.into(imageView);
    }

    public static void loadImageWithCallbacksSized(Context context,
												   String url,
												   ImageView imageView,
												   int size,
												   ImageLoadListener listener) {
        // size is used for both placeholder and error.
        loadBitmapWithCallbacks(context, url, imageView, size, size, listener);
    }

	/**
	 * 本地缓存文件存在时优先加载该文件，否则加载url
	 * @param transformation 用户自定义的Transformations，可用于自己做圆形位图
	 */
	public static void loadFileOrUrl(Context context,
									 String url,
									 String cacheFile,
									 ImageView imageView,
									 int placeholder,
									 int error,
									 Transformation transformation) {

		// A blank path or a file that does not exist leaves file null, and the url is loaded
		// instead. For example, with cacheFile "a.jpg" present on disk the file wins; otherwise
		// the request goes out for url.
		File file = TextUtils.isEmpty(cacheFile) ? null : new File(cacheFile);
		if (file != null && !file.exists()) {
			file = null;
		}

		Context validContext = ensureValidContext(context);
		if (validContext == null) {
			return;
		}
		// Typing the model as Object lets one load call take either a File or a String, and Glide
		// picks its loader from the runtime type. CenterCrop runs before the caller's
		// transformation, so that transformation sees the cropped bitmap.
		Object model = url;
		Glide.with(validContext).asBitmap().load(file != null ? file : model)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(placeholder)
				.error(error)
				.transform(new CenterCrop(), transformation)
				.into(imageView);
	}

	/**
	 * Both branches attach listeners that only return false, so Glide handles success and failure
	 * as usual. The branches differ only in the 300 millisecond cross-fade. The image is
	 * centre-cropped and passed through CircleIconTransformation with tt_ic_round, with error as
	 * both placeholder and failure drawable.
	 */
	@Deprecated
	public static void loadImageDeprecated(Context context, String uri,
			final ImageView imageView,
			int error,
			boolean delayOut,
			String tag, int width, int height, int scale) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		DensityUtils.dip2px(context, width);

		if (delayOut) {
			Glide.with(validContext)
			.load(uri)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

					return false;
				}

			})
			.placeholder(error)
			.error(error)
			.transition(DrawableTransitionOptions.withCrossFade(300))
			.transform(new CenterCrop(),
					new CircleIconTransformation(validContext,
							R.drawable.tt_ic_round)).into(imageView);

		} else {
			Glide.with(validContext)
			.load(uri)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

					return false;
				}

			})
			.placeholder(error)
			.error(error)
			.transform(new CenterCrop(),
					new CircleIconTransformation(validContext,
							R.drawable.tt_ic_round)).into(imageView);

		}
	}

	/**
	 * The width and height arguments are passed to placeholder and error, so they are read as
	 * drawable resource ids. The bitmap is centre-cropped, then given corners of cornerRadius
	 * pixels with zero margin. As in loadBitmapWithCallbacks, onLoadingStarted fires before the
	 * context check, and the listener must not be null.
	 */
	public static void loadRoundedWithCallbacks(
	        Context context,
            final String urlString,
            final ImageView imageView,
            int width,
            int height,
            final ImageLoadListener listener,
            int cornerRadius) {
	    listener.onLoadingStarted(urlString, imageView);

		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		Glide.with(validContext).asBitmap().load(urlString)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(width)
                .error(height)
				.transform(new CenterCrop(), new RoundedCornersTransformation(cornerRadius, 0))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        listener.onLoadingFailed(urlString, imageView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        listener.onLoadingComplete(urlString, imageView, resource);
                        return false;
                    }
                }).into(imageView);

	}

	/**
	 * isDelayOut为true时播放淡入动画
	 */
	public static void loadRoundedImage(Context context, String urlString,
			ImageView imageView, int error, boolean isDelayOut,
			int radius) {
	    Context validContext = ensureValidContext(context);
	    if (validContext == null)
	        return;

		// The transformation is built on the application context rather than the caller's. Unlike
		// loadFileImage, the image is not centre-cropped first. isDelayOut only adds a 300
		// millisecond cross-fade.
		CircleIconTransformation transformation = new CircleIconTransformation(
				AppContext.getApplication(), R.drawable.tt_ic_round);
		if (isDelayOut) {
			Glide.with(validContext).load(urlString)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.transform(transformation)
					.placeholder(error).error(error).transition(DrawableTransitionOptions.withCrossFade(300))
					.into(imageView);
		} else {
			Glide.with(validContext).load(urlString)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.transform(transformation)
					.placeholder(error).error(error).into(imageView);
		}
	}

	/**
	 * 缓存整张图片，没有动画
	 * @param context
	 * @param uri
	 * @param imageView
	 * @param error
	 * @param type
	 */
	public static void loadCornerImage(Context context, String uri,
			ImageView imageView, int error,
			RoundedCornersTransformation.CornerType type) {
        // Corners use CORNER_RADIUS with zero margin, and only the corners that type selects are
        // rounded; the image is centre-cropped first. Only a placeholder is set, so a failed load
        // leaves the placeholder showing.
        Context validContext = ensureValidContext(context);
        if (validContext == null)
            return;
		Glide.with(validContext)
				.load(uri)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(error)
				.transform(new CenterCrop(),
						new RoundedCornersTransformation(CORNER_RADIUS, 0, type))
				.into(imageView);
	}

	public static void clearMemoryCache() {
		// Glide requires clearMemory to run on the main thread. Disk caches are left untouched.
		Glide.get(AppContext.getApplication()).clearMemory();
	}

    /**
     * The work runs through AsyncTaskHelper and the result reaches the caller only through callback.
     * The returned value is always null.
     */
    public static Bitmap loadBitmapAsync(final String url, final ImageLoadCallback callback) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Written by run and read by success. It stays null when run catches an interrupt or a
            // failed load.
            Bitmap bitmap = null;

            @Override
            public void run(Object ext) throws AbsException {
                FutureTarget<Bitmap> futureTarget = Glide.with(AppContext.getApplication()).asBitmap().load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                try {
                    // get blocks until the load finishes, and Glide rejects this call on the main
                    // thread, so run must execute elsewhere.
                    bitmap = futureTarget.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(Object ext) {
                // A null bitmap here means run caught a failure. The caller then gets onError with
                // an empty extra, the same as from fail.
                if (bitmap != null && callback != null) {
                    callback.onSuccess(bitmap);
                } else if (callback != null) {
					callback.onError("");
                }
            }

            @Override
            public void fail(Object ext, AbsException exception) {
                if (callback != null) {
                    callback.onError("");
                }
            }
        });
        return null;
    }

    /**
     * Both error paths in this class pass an empty extra string.
     */
    public interface ImageLoadCallback {
        void onError(String extra);
        void onSuccess(Bitmap bitmap);
    }

	/**
	 * 创建图片选择器使用的回调实例
	 * @return
	 */
	public static CacheNameResolver createChooserCallbacks() {
		// Returns a new resolver on every call; nothing is kept here.
		return new DefaultCacheNameResolver();
	}

	/**
	 * Fetches the image into the caches ahead of its first showing; an empty url does nothing.
	 */
	public static void preload(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// preload without sizes fetches at the original size. DiskCacheStrategy.ALL keeps the
		// source data, so a later load of the same url with another size or transformation can
		// decode from disk without fetching again.
		Glide.with(AppContext.getApplication()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
	}

	public static boolean isFileCached(String url) {
		// Both cache lookups pass the application context to GlideCacheUtils, so callers need no
		// activity.
		return GlideCacheUtils.isCached(
				AppContext.getApplication(), url);
	}

	public static File getCachedFile(String url) {
		return GlideCacheUtils.getCacheFile(
				AppContext.getApplication(), url);
	}

	public static void loadImageCornerAll(Context context,
			String urlString,
			ImageView imageView,
			int error,
			int cornerRadius) {
		// Rounds all four corners.
		loadCornerSized(context, urlString, imageView, error, cornerRadius, RoundedCornersTransformation.CornerType.ALL);
	}

	public static void loadCornerSized(Context context,
									   String urlString,
									   ImageView imageView,
									   int error,
									   int cornerRadius,
									   RoundedCornersTransformation.CornerType type) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;
		// The error drawable, rounded by cornerRadius on the corners that type names, is loaded as
		// a thumbnail and shows while the main request loads. The main image gets CenterCrop and
		// CircleIconTransformation, not the rounding. No placeholder or error drawable is set on
		// the main request.
		RequestBuilder<Drawable> thumbnailRequest = Glide.with(validContext)
				.load(error)
				.transform(new RoundedCornersTransformation(cornerRadius, 0, type));

		Glide.with(validContext)
				.load(urlString)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.thumbnail(thumbnailRequest)
				.transform(new CenterCrop(),
						new CircleIconTransformation(context, R.drawable.tt_ic_round))
				.into(imageView);
	}


	public static void loadBitmapRounded(Context context, Bitmap bitmap,
			ImageView imageView, int error,
			int cornerRadius) {
        Context validContext = ensureValidContext(context);
        if (validContext == null)
            return;
		// As in loadCornerSized, the error drawable rounded on all corners serves as the
		// thumbnail.
		RequestBuilder<Drawable> thumbnailRequest = Glide.with(validContext)
				.load(error)
				.transform(new RoundedCornersTransformation(cornerRadius, 0,
						RoundedCornersTransformation.CornerType.ALL));

		// The bitmap is re-encoded as PNG on the calling thread before the request starts, so a
		// large bitmap costs that encoding time on whichever thread calls this.
		Glide.with(validContext)
				.load(FileUtils2.bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.thumbnail(thumbnailRequest)
				.transform(new CenterCrop(),
						new CircleIconTransformation(context, R.drawable.tt_ic_round))
				.into(imageView);
	}

	public static void loadImageTransitionOptionalDefault(Context context,
												  String urlString,
												  ImageView imageView,
												  int error) {
		// Takes the centre-crop path of loadImageFitOrCenter.
		loadImageFitOrCenter(context, urlString, imageView, error, false);
	}

	/**
	 * isFit为true时采用fitCenter，否则采用centerCrop
	 */
	public static void loadImageFitOrCenter(Context context, String urlString,
			ImageView imageView, int error,
			boolean isFit) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
            return;
		// Glide applies the array in order: the scaling step first, then InverseTransformation,
		// then CircleIconTransformation. Only the scaling step depends on isFit.
		Transformation[] trans = null;
		if (isFit) {
			FitCenter fitCenterTransformation = new FitCenter();
			InverseTransformation mInverseTransformation = new InverseTransformation(context, 0);
			CircleIconTransformation mOptionalTransformation = new CircleIconTransformation(context, R.drawable.tt_ic_round);
			trans = new Transformation[] { fitCenterTransformation, mInverseTransformation, mOptionalTransformation };
		} else {
	        CenterCrop centerCropTransformation = new CenterCrop();
	        InverseTransformation mInverseTransformation = new InverseTransformation(context, 0);
			CircleIconTransformation mOptionalTransformation = new CircleIconTransformation(context, R.drawable.tt_ic_round);
			trans = new Transformation[] { centerCropTransformation, mInverseTransformation, mOptionalTransformation };
		}

		Glide.with(validContext)
				.load(urlString)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(error)
				.error(error)
				.transform(trans)
				.into(imageView);
	}

	public static void loadImageDefaultCorners(Context context,
														String urlString,
														ImageView imageView,
														int error) {
		// Rounds all corners by CORNER_RADIUS through loadCornerSized, with error as the thumbnail
		// drawable.
		loadImageCornerAll(context, urlString, imageView, error, CORNER_RADIUS);
	}

	public static void loadResourceImage(Context context, int resId, ImageView imageView, int error) {
		// Forwards CORNER_RADIUS as the radius.
		loadResourceRounded(context, resId, imageView, error, CORNER_RADIUS);
	}

	public static void loadResourceRounded(Context context, int resId,
			ImageView imageView, int error, int cornerRadius) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		// Only CircleIconTransformation is applied here, with no centre crop. error is set as the
		// placeholder only.
		Glide.with(validContext)
				.load(resId)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new CircleIconTransformation(context, R.drawable.tt_ic_round))
				.placeholder(error)
				.into(imageView);

	}

	public static void checkNotEmpty(final String path) {
		if (TextUtils.isEmpty(path)) {
		}
	}

	public static void loadActivityImage(Activity activity, String path,
										 ImageView imageView, int error) {
		// Takes the non-animated path of loadImageTransitionOptional.
		loadImageTransitionOptional(activity, path, imageView, error, false);
	}

	public static void loadContextImage(Context context, String url,
										ImageView imageView, int error) {
		loadImageTransitionOptional(context, url, imageView, error, false);
	}

	public static void loadResourceImageNoFade(Context context, int resId,
											   ImageView imageView, int error) {
		// Takes the non-animated path of loadResourceOptional.
		loadResourceOptional(context, resId, imageView, error, false);
	}

	public static void loadActivityAvatar(Activity activity, String path, ImageView imageView) {
		// common_img_people is both the placeholder and the error drawable.
		loadImageTransitionOptional(activity, path, imageView, R.drawable.common_img_people, false);
	}

	public static void loadAvatar(Context context, String path, ImageView imageView) {
		loadImageTransitionOptional(context, path, imageView, R.drawable.common_img_people, false);
	}

	public static void loadAvatarNoCache(Context context, String avatarpath, ImageView img) {
		// Goes through loadImageSizedOptional, which keeps DiskCacheStrategy.ALL.
		// common_img_people is the placeholder and error drawable, and there is no animation.
		loadImageSizedOptional(context, avatarpath, img, R.drawable.common_img_people, false);
	}

	public static void loadImageSizedOptional(Context context, String uri, ImageView imageView,
											  int error, boolean isAnimation) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		// isAnimation only adds the 300 millisecond cross-fade. Both branches centre-crop and
		// apply CircleIconTransformation with tt_ic_round.
		if (isAnimation) {
			Glide.with(validContext)
					.load(uri)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transition(DrawableTransitionOptions.withCrossFade(300))
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		} else {
			Glide.with(validContext)
					.load(uri)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		}
	}

	public static void loadResourceOptional(Context context, int resId, ImageView imageView,
											int error, boolean isAnimation) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		// Same pattern as loadImageSizedOptional, but the model is a resource id.
		if (isAnimation) {
			Glide.with(validContext).load(resId)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transition(DrawableTransitionOptions.withCrossFade(300))
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		} else {
			Glide.with(validContext).load(resId)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		}
	}

	public static void loadImageTransitionOptional(Context context, String url,
												   ImageView imageView,
												   int error, boolean isAnimation) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		// The animated branch frames the image with tt_img_pre, while the plain branch uses
		// tt_ic_round. The flag therefore changes the look, not only the fade.
		if (isAnimation) {
			Glide.with(validContext)
					.load(url)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transition(DrawableTransitionOptions.withCrossFade(300))
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_img_pre))
					.into(imageView);
		} else {
			Glide.with(validContext)
					.load(url)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		}
	}

	public static void loadBitmapOptional(Context context, Bitmap bigBitmap,
										  ImageView imageView, int error, boolean isAnimation) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		// The bitmap is re-encoded as PNG bytes on the calling thread in either branch; the flag
		// only adds the cross-fade.
		if (isAnimation) {
			Glide.with(validContext)
					.load(FileUtils2.bitmapToBytes(bigBitmap, Bitmap.CompressFormat.PNG))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transition(DrawableTransitionOptions.withCrossFade(300))
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		} else {
			Glide.with(validContext)
					.load(FileUtils2.bitmapToBytes(bigBitmap, Bitmap.CompressFormat.PNG))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		}
	}

	public static void loadImageCenterOptional(Context context, String url,
											   ImageView imageView,
											   int error, boolean isAnimation) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		if (isAnimation) {
			Glide.with(validContext)
					.load(url)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transition(DrawableTransitionOptions.withCrossFade(300))
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		} else {
			Glide.with(validContext)
					.load(url)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		}
	}

	public static void loadResourceCenterOptional(Context context, int resId,
												  ImageView imageView, int error, boolean isAnimation) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		if (isAnimation) {
			Glide.with(validContext)
					.load(resId)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transition(DrawableTransitionOptions.withCrossFade(300))
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		} else {
			Glide.with(validContext).load(resId)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error)
					.transform(new CenterCrop(),
							new CircleIconTransformation(validContext, R.drawable.tt_ic_round))
					.into(imageView);
		}
	}

	public static void loadImageFitOptional(Context context, String path,
											ImageView imageView, int placeholder,
											int error, boolean isAnimation) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		// FitCenter scales the whole image to fit inside the target size, then MaskTransformation
		// cuts it to the shape of icon_v8_app_mask_white. The flag adds only the cross-fade.
		if (isAnimation) {
			Glide.with(validContext)
					.load(path)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(placeholder)
					.error(error)
					.transition(DrawableTransitionOptions.withCrossFade(300))
					.transform(new FitCenter(),
							new MaskTransformation(R.drawable.icon_v8_app_mask_white))
					.into(imageView);
		} else {
			Glide.with(validContext)
					.load(path)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(placeholder)
					.error(error)
					.transform(new FitCenter(),
							new MaskTransformation(R.drawable.icon_v8_app_mask_white))
					.into(imageView);
		}
	}

	public static void loadFileWithProgress(Context context, String uri,
			final FileProgressListener listener) {

		Context validContext = ensureValidContext(context);
		if (validContext == null) {
			return;
		}

		// The overrides below relay the presenter's start, progress, stop and completion hooks to
		// the listener. Each one checks for null, so a null listener is allowed.
		MyFilePresenter myCustomPresenter = new MyFilePresenter<String, File>(new SimpleTarget<File>() {

			@Override
			public void onResourceReady(File file, Transition<? super File> glideAnimation) {
				if (listener != null) {
					listener.onResourceReady(file, glideAnimation);
				}
			}
		}) {
			@Override
			protected void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			protected void onProgress(long now, long total) {
				float progress = 100.0f * now / total;

				String formatStr = String.format("%.1f%%", progress);
				if (listener != null) {
					listener.onProgress(now, total);
				}
			}

			@Override
			protected void onStop() {
				if (listener != null) {
					listener.onStop();
				}
			}

			@Override
			protected void onComplete() {
				if (listener != null) {
                    listener.onComplete();
                }
			}

			@Override
			public float getProgressStep() {
				return 0.1F;
			}
		};

		myCustomPresenter.setModel(uri);

		// downloadOnly fetches the source into Glide's disk cache and delivers the cached File,
		// not a decoded image.
		Glide.with(validContext)
				.downloadOnly()
				.load(uri)
				.into(myCustomPresenter.target());
	}

	public static void loadFileFade(Context context, File file,
									int error, ImageView imageView) {
		// Unlike loadFileImage, this passes the context straight to Glide.with, so the caller must
		// pass one whose activity is not destroyed. The fade_in view animation plays on success,
		// and error also serves as the placeholder.
		Glide.with(context).load(file).transition(GenericTransitionOptions.with(R.anim.fade_in)).placeholder(error).error(error)
				.into(imageView);
	}

	public static void loadBitmapWithProgress(Context context, String uri, int error,
			final BitmapProgressListener listener) {

		Context validContext = ensureValidContext(context);
		if (validContext == null) {
			return;
		}

		// Same wiring as loadFileWithProgress, but the target receives a decoded Bitmap.
		MyFilePresenter myCustomPresenter = new MyFilePresenter(new SimpleTarget<Bitmap>() {

			@Override
			public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
				if (listener != null) {
					listener.onResourceReady(bitmap, glideAnimation);
				}
			}
		}) {
			@Override
			protected void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			protected void onProgress(long now, long total) {
				// Computes the percentage for the debug log. For example, 512 of 2048 bytes gives
				// 25.0, printed as "25.0%". A total of 0 yields Infinity or NaN through float
				// division rather than an exception.
				float progress = 100.0f * now / total;

				String formatStr = String.format("%.1f%%", progress);
				Log.d("ImageProgress", "formatStr = " + formatStr);
				if (listener != null) {
					listener.onProgress(now, total);
				}
			}

			@Override
			protected void onStop() {
				if (listener != null) {
					listener.onStop();
				}
			}

			@Override
			protected void onComplete() {
				if (listener != null) {
					listener.onComplete();
				}
			}

			@Override
			public float getProgressStep() {
				return 0.1F;
			}
		};

		myCustomPresenter.setModel(uri);

		// DiskCacheStrategy.DATA caches only the fetched source, not the decoded bitmap. error is
		// the only drawable set on this request.
		Glide.with(validContext).asBitmap().load(uri)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.dontAnimate()
				.error(error)
				.into(myCustomPresenter.target());
	}

	/**
	 * Receives the hooks that loadBitmapWithProgress relays; now and total are passed through
	 * unchanged.
	 */
	public static interface BitmapProgressListener {
		void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation);

		void onProgress(long now, long total);

		void onStart();

		void onStop();

		void onComplete();
	}

	/**
	 * Empty implementation, so callers can subclass it and override only the hooks they need.
	 */
	public static class NoOpBitmapProgressListener implements BitmapProgressListener {
		@Override
		public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
			// default no op
		}

		@Override
		public void onProgress(long now, long total) {
			// default no op
		}

		@Override
		public void onStart() {
			// default no op
		}

		@Override
		public void onStop() {
			// default no op
		}

		@Override
		public void onComplete() {
			// default no op
		}
	}

	/**
	 * Receives the hooks that loadFileWithProgress relays, ending with the downloaded File.
	 */
	public static interface FileProgressListener {
		void onResourceReady(File file, Transition<? super File> glideAnimation);

		void onProgress(long now, long total);

		void onStart();

		void onStop();

		void onComplete();
	}

	/**
	 * Empty implementation for subclassing, matching NoOpBitmapProgressListener.
	 */
	public static class NoOpFileProgressListener implements FileProgressListener {
		@Override
		public void onResourceReady(File file, Transition<? super File> glideAnimation) {
			// default no op
		}

		@Override
		public void onProgress(long now, long total) {
			// default no op
		}

		@Override
		public void onStart() {
			// default no op
		}

		@Override
		public void onStop() {
			// default no op
		}

		@Override
		public void onComplete() {
			// default no op
		}
	}

	/**
	 * 以GIF方式加载资源图片
	 */
	public static void loadResourceNoCache(final Context context, int resId, final ImageView imageView, int defRes) {
		// 不使用磁盘缓存
		Glide.with(context).asGif().load(resId)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(defRes)
				.into(imageView);
	}

	/**
	 * The context goes straight to Glide.with, so it must be live. With playAsGif, the resource is
	 * decoded as a GIF. Once ready, every frame's delay is set to 20 through reflection, and then
	 * the drawable is shown, set to play once and started. Otherwise the resource is loaded as a
	 * static bitmap with itself as the placeholder.
	 */
	public static void loadResourceGif(final Context context, int resId, final
								 ImageView imageView, boolean playAsGif) {
		if (playAsGif) {
			Glide.with(context).asGif().load(resId)
					.diskCacheStrategy(DiskCacheStrategy.DATA)
					.into(new SimpleTarget<GifDrawable>() {
						@Override
						public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> glideAnimation) {
							// 通过反射把每一帧的间隔改为20
							try {
								// The decoder is reached through gifDecoderOf and read as a
								// StandardGifDecoder, whose private header field holds the parsed
								// frame list.
								Field field = StandardGifDecoder.class.getDeclaredField("header");
								field.setAccessible(true);
								GifHeader gifHeader = (GifHeader) field.get(gifDecoderOf(resource));
								Field field1 = GifHeader.class.getDeclaredField("frames");
								field1.setAccessible(true);

								List gifFrames = (List) field1.get(gifHeader);
								if (gifFrames.size() > 0) {
									// The delay field is looked up once on the first frame's class
									// and reused for every frame, which assumes all frames share
									// that class. An empty list skips the loop.
									Field delayField = gifFrames.get(0).getClass().getDeclaredField("delay");
									delayField.setAccessible(true);

									for (Object frame : gifFrames) {
										delayField.set(frame, 20);
									}
								}

							} catch (NoSuchFieldException | IllegalAccessException e) {
								// A missing or inaccessible field only prints the trace. The
								// drawable is still shown below with its original timing.
								e.printStackTrace();
							}


							imageView.setImageDrawable(resource);
							// A loop count of 1 plays the sequence once and then stops.
							resource.setLoopCount(1);
							resource.start();
						}
					});
		} else {
			Glide.with(context).asBitmap().load(resId)
					.diskCacheStrategy(DiskCacheStrategy.DATA)
					.placeholder(resId)
					.into(imageView);
		}
	}

	/**
	 * 加载Base64图片数据，不是Base64数据时按url加载
	 */
	/** The decoder behind a GIF drawable, which Glide keeps in its state's frame loader. */
	private static Object gifDecoderOf(GifDrawable drawable) throws NoSuchFieldException, IllegalAccessException {
		Object value = drawable;
		// Walks the fields state, frameLoader and gifDecoder in that order, looking each one up on
		// the runtime class of the previous value. getDeclaredField sees only fields declared
		// directly on that class, so a renamed or inherited field throws NoSuchFieldException,
		// which loadResourceGif catches.
		for (String name : new String[] { "state", "frameLoader", "gifDecoder" }) {
			Field field = value.getClass().getDeclaredField(name);
			field.setAccessible(true);
			value = field.get(value);
		}
		return value;
	}

	/**
	 * A string starting with "data:" is treated as a data URI, and only the text after the first
	 * comma is Base64-decoded: for "data:image/png;base64,PAYLOAD", just PAYLOAD is decoded.
	 * Without a comma nothing is loaded. Base64.decode throws IllegalArgumentException on
	 * malformed input, and nothing here catches it. Any other string, null included, is loaded as
	 * a url with error as the placeholder.
	 */
	public static void loadBase64OrUrl(Context context, String data, ImageView imageView,
			int error) {   

		if (data != null && data.startsWith("data:")) {
			int pos = data.indexOf(",");
			if (pos > 0) {
				byte[] bytes = Base64.decode(data.substring(pos + 1), Base64.DEFAULT);

				// The decoded bytes get no placeholder, because 0 means none. They get the same
				// centre crop and CircleIconTransformation as the url branch.
				Glide.with(context).asBitmap().load(bytes)
						.placeholder(0)
						.dontAnimate()
						.transform(new CenterCrop(),
								new CircleIconTransformation(context, R.drawable.tt_ic_round))
						.into(imageView);
			}
		} else {
			Glide.with(context)
					.load(data)
					.placeholder(error)
					.dontAnimate()
					.transform(new CenterCrop(),
							new CircleIconTransformation(context, R.drawable.tt_ic_round))
					.into(imageView);
		}

	}

	public static void loadFileOrUrlWithHeaders(Context context, String url,
												String cacheFile,
												ImageView imageView,
												int error,
												Map<String, String> headerMap,
												Transformation<Bitmap>[] transfArray) {
		File file = TextUtils.isEmpty(cacheFile) ? null : new File(cacheFile);
		if (file != null && !file.exists()) {
			file = null;
		}

		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;

		// 如果本地有该文件，就不必为它发请求了
		GlideUrl glideUrl = null;
		// Headers are attached only when there is no usable local file, a header map exists and
		// the url starts with "http", which also covers https. A GlideUrl's cache key is its url
		// string alone, so two calls with the same url but different headers share cache entries.
		if (file == null && headerMap != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
			LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
			for (String key : headerMap.keySet()) {
				headerBuilder.addHeader(key, headerMap.get(key));
			}
			LazyHeaders headers = headerBuilder.build();
			glideUrl = new GlideUrl(url, headers);
		}

		// Model priority: an existing local file, then the url with headers, then the plain url
		// string.
		Object model = url;
		if (file != null) {
			model = file;
		} else if (glideUrl != null) {
			model = glideUrl;
		}

		// A null or empty transformation array falls back to the same request with no
		// transformations. Both branches play the fade_in animation and use error as the
		// placeholder.
		if (transfArray != null && transfArray.length > 0) {
			Glide.with(validContext).load(model)
					.transition(GenericTransitionOptions.with(R.anim.fade_in))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error)
					.error(error).transform(transfArray).into(imageView);
		} else {
			Glide.with(validContext).load(model)
					.transition(GenericTransitionOptions.with(R.anim.fade_in))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(error).error(error).into(imageView);
		}
	}

	public static void loadLogoImage(Context context, int markSize,
			final String url, ImageView imageView, int error, String title) {
		Context validContext = ensureValidContext(context);
		if (validContext == null)
			return;
		// The corner mark's pixel sizes come from dp values through DensityUtils.dip2px, and its
		// two colours come from resources. FitCenter runs first, so the mark is drawn on the
		// scaled image.
		CornerMarkTransformation transformation = new CornerMarkTransformation(validContext,
				0,
				DensityUtils.dip2px(context, markSize),
				context.getResources().getColor(R.color.app_center_logo_corner_mark),
				context.getResources().getColor(R.color.yzj_image_border_color_fc6),
				DensityUtils.dip2px(context, (float) 8), title, 0,
				-DensityUtils.dip2px(context, (float) 2),
				DensityUtils.dip2px(context, (float) 25));

		Glide.with(validContext)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(error)
				.error(error)
				.transform(new FitCenter(),
						transformation)
				.into(imageView);
	}

	public static void loadAdaptiveSize(Context context, String url, ImageView imageView,
										boolean fitHeight, OnMeasureListener listener) {
		// Zero maxHeight and width make loadAdaptiveSizeWithHeaders size the view from its current
		// layout params.
		loadAdaptiveSizeLimited(context, url, imageView, fitHeight, 0, 0, listener);
	}

	public static void loadWithReqManager(Context context, String url, int placeholder, ImageView imageView) {
		// Goes through getRequestManager, which substitutes the application when
		// ensureValidContext rejects the context.
		getRequestManager(context).load(url).setPlaceholder(placeholder).setDiskCacheStrategy(Strategy.SOURCE).into(imageView);
	}

	public static void loadResource(Context context, int resId, ImageView imageView) {
		// No context check here, and only Glide's default options.
		Glide.with(context).load(resId).into(imageView);
	}

	public static void loadAdaptiveSizeLimited(Context context, String url, ImageView imageView,
											   boolean fitHeight, int maxHeight, int width,
											   OnMeasureListener listener) {
		// No header map is passed, so the url is loaded as a plain string.
		loadAdaptiveSizeWithHeaders(context, url, null, imageView, fitHeight, maxHeight, width, listener);
	}

	/**
	 * 按图片原始宽高比例调整imageView的大小
	 */
	public static void loadAdaptiveSizeWithHeaders(Context context, String url, Map<String, String> headerMap,
												   final ImageView imageView, final boolean fitHeight,
												   final int maxHeight, final int width,
												   final OnMeasureListener listener) {
		Object model = url;
		GlideUrl glideUrl;
		// Headers apply only to urls starting with "http". Any other model, including a local
		// path, is loaded as the plain string.
		if (headerMap != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
			LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
			for (String key : headerMap.keySet()) {
				headerBuilder.addHeader(key, headerMap.get(key));
			}
			LazyHeaders headers = headerBuilder.build();
			glideUrl = new GlideUrl(url, headers);
		} else {
			glideUrl = null;
		}
		// The context goes straight to Glide.with. SIZE_ORIGINAL keeps the drawable at the source
		// size, so the intrinsic width and height are the image's own. The target only resizes the
		// view; the image itself is not set on it here.
		Glide.with(context)
				.load(glideUrl != null ? glideUrl : model)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
						int intrinsicWidth = resource.getIntrinsicWidth();
						int intrinsicHeight = resource.getIntrinsicHeight();
						ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
						int targetWidth = width;
						int targetHeight;
						// A positive width fixes the width and scales the height by the image
						// ratio, but the scaled height is kept only if it fits within maxHeight.
						// For a 600 by 400 image with width 300, the scaled height is 200. With
						// maxHeight 250 that 200 stands; with maxHeight 150 the height stays at
						// 150.
						if (targetWidth > 0) {
							float sourceWidth = intrinsicWidth;
							targetHeight = maxHeight;
							// 按宽度等比缩放后的高度不超过maxHeight时才采用
							if ((int) (targetWidth * intrinsicHeight * 1.0F / sourceWidth) <= targetHeight) {
								targetHeight = (int) (targetWidth * intrinsicHeight * 1.0F / sourceWidth);
							}
						} else {
							// Without a width, a positive maxHeight fixes the height and scales
							// the width: maxHeight 200 for a 600 by 400 image gives width 300.
							// Otherwise, fitHeight keeps the view's current layout height and
							// scales the width; if fitHeight is false, the current layout width is
							// kept and the height is scaled.
							targetHeight = maxHeight;
							if (targetHeight > 0) {
								targetWidth = (int) (targetHeight * intrinsicWidth * 1.0F / intrinsicHeight);
							} else if (fitHeight) {
								targetWidth = (int) (layoutParams.height * intrinsicWidth * 1.0F / intrinsicHeight);
								targetHeight = layoutParams.height;
							} else {
								targetWidth = layoutParams.width;
								targetHeight = (int) (layoutParams.width * intrinsicHeight * 1.0F / intrinsicWidth);
							}
						}
						layoutParams.width = targetWidth;
						layoutParams.height = targetHeight;
						imageView.setLayoutParams(layoutParams);
						imageView.layout(0, 0, 0, 0);
						if (listener != null) {
							// The listener gets both the source size and the size applied to the
							// view.
							listener.onMeasureDone(intrinsicWidth, intrinsicHeight, targetWidth, targetHeight);
						}
					}
				});
	}

	public static void measureImage(Context context, String url, final OnMeasureListener listener) {
		// Loads only to read the source size, so nothing is displayed. The last two listener
		// arguments are always 0, and a null listener still lets the load run.
		Glide.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
						if (listener != null) {
							int intrinsicWidth = resource.getIntrinsicWidth();
							int intrinsicHeight = resource.getIntrinsicHeight();
							listener.onMeasureDone(intrinsicWidth, intrinsicHeight, 0, 0);
						}
					}
				});
	}

	public static ReqManager getRequestManager(Context context) {
		Context validContext = ensureValidContext(context);
		// A finishing or destroyed activity falls back to the application here, so a ReqManager is
		// returned in every case.
		Context appliedContext = validContext == null ? AppContext.getApplication() : validContext;
		return new ReqManager(appliedContext);
	}

	public static void loadAssetImage(Context context, ImageView imageView, String assetName) {

		if (assetName.startsWith("file:///android_asset/"))
			assetName = assetName.substring(22);
		// The asset is decoded synchronously, at full size, on the calling thread, without Glide
		// or its caches. try-with-resources closes the stream on both success and failure.
		try (InputStream is = context.getAssets().open(assetName)) {
			// decodeStream returns null for data it cannot decode, and the following getWidth call
			// then throws. The catch absorbs that just like a missing asset, leaving the view
			// unchanged.
			final Bitmap bitmap = BitmapFactory.decodeStream(is);
			Logger2.dump("ImageLoaderUtils", "loadAssetImage, path：" + assetName + ", bitmap width：" + bitmap.getWidth() + ", bitmap height：" + bitmap.getHeight());
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			// 资源不存在或解码失败时忽略
		}
	}

	/**
	 * placeholderRes is shown as the view's background rather than as a Glide placeholder, and
	 * placeholder(0) leaves no foreground drawable while loading. The background is cleared only
	 * on success, so after a failure it stays visible. The context goes straight to Glide.with.
	 */
	public static void loadImageWithTransforms(final Context context, String url, final ImageView imageView, int placeholderRes, Transformation<Bitmap>[] transforms) {
		// Set background of image view to show loading image.
		imageView.setBackgroundResource(placeholderRes);

		//第一步加载placeholder不设置背景
		RequestBuilder<Drawable> builder = Glide.with(context).load(url)
				.placeholder(0).dontAnimate().listener(new RequestListener<Drawable>() {
							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								//加载成功后将背景去掉
								imageView.setBackgroundResource(0);
								return false;
							}

							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								return false;

							}
						});

		// Transformations apply only when the array has at least one entry; otherwise the image is
		// shown untransformed.
		if (transforms != null && transforms.length > 0)
			builder.transform(transforms).into(imageView);
		else
			builder.into(imageView);
	}

	/**
	 * width and height are the sizes applied to the view, or 0 when called from measureImage.
	 */
	public interface OnMeasureListener {
		void onMeasureDone(int intrinsicWidth, int intrinsicHeight, int width, int height);
	}
}
