/*
 * Builds GlideRequests by hand on a real Glide under Robolectric, writes a small PNG and loads it
 * back through the typed requests. The test checks that load returns a GlideRequest and that the
 * bitmap keeps its size and colour. tearDownGlide resets Glide's singleton after each test, so the
 * next test starts from a new one.
 */
package com.getcapacitor.community.media.photoviewer.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.FutureTarget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Job 21: the typed Glide requests on a real Glide. */
@RunWith(RobolectricTestRunner.class)
public class GlideRequestsTest {

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    @Test
    public void typedRequestsLoadAnImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // addListener calls onStart at once, so the request manager built below is already started
        // and runs its requests.
        Lifecycle started = new Lifecycle() {
            @Override
            public void addListener(LifecycleListener listener) {
                listener.onStart();
            }

            @Override
            public void removeListener(LifecycleListener listener) {
            }
        };
        // An empty set means there are no child request managers to track.
        RequestManagerTreeNode noChildren = Collections::emptySet;
        GlideRequests requests = new GlideRequests(Glide.get(context), started, noChildren, context);

        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        File png = new File(context.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless and Android ignores the quality value for it, so each pixel reads
            // back as written.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(requests.load(png) instanceof GlideRequest);
        FutureTarget<Bitmap> loading = requests.asBitmap().load(png).submit(40, 30);
        long end = System.currentTimeMillis() + 10000;
        // Decoding runs on Glide's threads, while results are posted to the main looper, which
        // Robolectric runs only when idled. The loop ends on completion or after 10 seconds.
        while (!loading.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Bitmap loaded = loading.get();
        assertEquals(40, loaded.getWidth());
        assertEquals(30, loaded.getHeight());
        // The target size equals the source size, so the centre pixel of the 40 by 30 image is
        // still pure blue.
        assertEquals(Color.BLUE, loaded.getPixel(20, 15));
    }
}
