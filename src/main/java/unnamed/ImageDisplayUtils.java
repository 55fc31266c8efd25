/*
 * Loads an image from a web URL or a content URI off the main thread and puts it into an
 * ImageView.
 */
package unnamed;

import android.content.Context;
import android.graphics.*;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/** Shows the placeholder, then the image once loaded in the background, if it loads. */
public class ImageDisplayUtils {

    public static void displayImageUrl(Context context, ImageView view, String url, int placeholder) {
        display(view, placeholder, () -> new URL(url).openStream());
    }

    public static void displayImageUri(Context context, ImageView view, Uri uri, int placeholder) {
        display(view, placeholder, () -> context.getContentResolver().openInputStream(uri));
    }

    private static void display(ImageView view, int placeholder, Callable<InputStream> source) {
        // Set on the caller's thread before the task is queued, so the view shows the placeholder
        // while it waits.
        view.setImageResource(placeholder);
        // All loads share one thread, so images arrive one after another.
        ExecutorManager.getInstance().getBackgroundExecutor().execute(() -> {
            try (InputStream in = source.call()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    // The bitmap is handed back through view.post because views may only be
                    // changed on their own thread; an undecodable stream gives null and leaves the
                    // placeholder.
                    view.post(() -> view.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                // The placeholder stays.
            }
        });
    }
}
