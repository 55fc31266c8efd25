/*
 * Binds an image view, a context and a fallback resource once, so callers then pass only the image
 * source.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class BackgroundLoader {
    private final Context context;
    private final ImageView imageView;
    private final int defaultRes;

    public BackgroundLoader(Context context, ImageView imageView, int defaultRes) {
        this.context = context;
        this.imageView = imageView;
        this.defaultRes = defaultRes;
    }

    public void loadFromUrl(String url) {
        // URL and URI loads show the fallback first and swap in the image once it decodes in the
        // background.
        ImageDisplayUtils.displayImageUrl(context, imageView, url, defaultRes);
    }

    public void loadFromUri(Uri uri) {
        ImageDisplayUtils.displayImageUri(context, imageView, uri, defaultRes);
    }

    public void loadFromResource(int res, boolean fadeIn) {
        imageView.setImageResource(res);
        if (fadeIn) {
            // Fade-in starts fully transparent and animates to opaque.
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f);
        }
    }
}
