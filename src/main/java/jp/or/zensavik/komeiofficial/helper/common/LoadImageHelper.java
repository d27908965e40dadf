/*
 * Loads images into ImageViews with Picasso, either from a URL or from a drawable resource. A
 * fallback drawable is shown when loading fails, and a flag can bypass the caches. The URL
 * variants escape only spaces before loading. If building the request throws, the fallback
 * drawable is loaded directly instead.
 */
package jp.or.zensavik.komeiofficial.helper.common;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.utils.Utils;

public class LoadImageHelper {
    /**
     * replaceAll runs before the try, so a null URL throws to the caller. Only spaces become %20:
     * "a b.png" becomes "a%20b.png". Network or decode failures show noimg when the request
     * completes; exceptions thrown while building the request go to the catch.
     */
    public static void loadImage(Context context, String imageUrlString, ImageView imageView, boolean useCache) {
        imageUrlString = imageUrlString.replaceAll(" ", "%20");
        try {
            RequestCreator requestCreator = Picasso.with(context)
                    .load(imageUrlString)
                    .error(R.drawable.noimg);
            // NO_CACHE on both policies skips reading the disk cache and the memory cache for this
            // request. With useCache true, Picasso's default caching applies.
            if (!useCache) {
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            }
            requestCreator.into(imageView);
        } catch (Exception e) {
            Picasso.with(context).load(R.drawable.noimg).into(imageView);
        }
    }

    /**
     * Same as the four-argument overload, but the caller's error drawable is used both for load
     * failures and in the catch.
     */
    public static void loadImage(Context context, String imageUrlString, ImageView imageView, int drawableErrorResId, boolean useCache) {
        imageUrlString = imageUrlString.replaceAll(" ", "%20");
        try {
            RequestCreator requestCreator = Picasso.with(context).load(imageUrlString).error(drawableErrorResId);
            if (!useCache) {
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            }
            requestCreator.into(imageView);
        } catch (Exception e) {
            Picasso.with(context).load(drawableErrorResId).into(imageView);
        }
    }

    public static void loadImage(Context context, int drawableResId, ImageView imageView) {
        try {
            Picasso.with(context).load(drawableResId).error(R.drawable.noimg).into(imageView);
        } catch (Exception e) {
            Picasso.with(context).load(R.drawable.noimg).into(imageView);
        }
    }

    /**
     * width and height are in dp and are converted with Utils.convertDpsToPixel before resize, so
     * the decoded size follows the screen density. A null URL throws before the try, as in the
     * other URL overloads.
     */
    public static void loadImageResize(Context context, String imageUrlString, int width, int height, ImageView imageView, int drawableErrorResId, boolean useCache) {
        imageUrlString = imageUrlString.replaceAll(" ", "%20");
        try {
            RequestCreator requestCreator = Picasso.with(context).load(imageUrlString).error(drawableErrorResId);
            if (!useCache) {
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            }

            width = Utils.convertDpsToPixel(context, width);
            height = Utils.convertDpsToPixel(context, height);
            requestCreator.resize(width, height);
            requestCreator.into(imageView);
        } catch (Exception e) {
            Picasso.with(context).load(drawableErrorResId).into(imageView);
        }
    }
}
