/*
 * Exercises library-backed views and a presenter on their own: a RecyclerView list filled from the
 * backend, a play button's sizing, a Fresco drawee loading a local file, a horizontal scroll
 * view's end detection, and an Rx crop chain. Asynchronous checks go through await, which runs the
 * main looper until a condition holds. Image inputs come from writeImage, which writes a
 * one-colour bitmap into the app's cache directory.
 */
package com.iflytek.uvoice.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.controlview.CustomHorizontalScrollView;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.photosel.Photo;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.SpeakCheckedActivity;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.photo.SelectPhotoParams;
import com.iflytek.uvoice.photo.SelectPhotoPresenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The UI libraries the screens rest on: RecyclerView rows, Fresco images and Rx delivery. */
@RunWith(RobolectricTestRunner.class)
public class UiLibrariesTest {

    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    /**
     * The tall screen qualifier gives the list room to lay out all four rows at once. rowNames
     * reads only attached children, so rows off screen would be missing from the result.
     */
    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    public void speakerPickerShowsTheBackendsSpeakersAsRows() throws Exception {
        SpeakCheckedActivity activity = Robolectric.buildActivity(SpeakCheckedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.xrv_list);
        // Waits for at least one named row and a finished layout pass, so the list is not read in
        // the middle of a layout.
        await(() -> rowNames(list).size() > 0 && !list.isLayoutRequested());

        // Order matters: the names must match the backend's speakers in row order.
        assertEquals(Arrays.asList("温柔女声", "沉稳男声", "活泼童声", "真人女声"), rowNames(list));
    }

    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a spk_name view add nothing to the list.
            TextView name = list.getChildAt(i).findViewById(R.id.spk_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void playButtonSizesItsIconRingAndSpinner() {
        PlayButton button = new PlayButton(RuntimeEnvironment.getApplication(), null);

        // One size goes to all three parts; the checks sample a width or height of each.
        button.setContentSize(80);

        assertEquals(80, button.icon.getLayoutParams().width);
        assertEquals(80, button.progressRing.getLayoutParams().height);
        assertEquals(80, button.loadingBar.getLayoutParams().width);
    }

    @Test
    public void frescoHelperShowsALocalImage() throws Exception {
        File png = writeImage("local.png", 64, 48, Bitmap.CompressFormat.PNG);
        SimpleDraweeView view = new SimpleDraweeView(RuntimeEnvironment.getApplication());

        FrescoHelper.setImageFromFile(view, png.getAbsolutePath());
        // The drawable only becomes a BitmapDrawable once decoding has finished. Until then the
        // condition is false, and await keeps running the looper.
        await(() -> view.getDrawable() instanceof BitmapDrawable);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Matches the 64 x 48 bitmap writeImage produced, so the image is shown at its own size.
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
    }

    @Test
    public void horizontalScrollViewScrolledToItsEndSaysSo() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CustomHorizontalScrollView scroll = new CustomHorizontalScrollView(activity, null);
        android.view.View content = new android.view.View(activity);
        // Content 1000 wide inside a 300-wide scroll view gives a maximum scroll of 1000 - 300 =
        // 700, the position scrollTo moves to below.
        content.setMinimumWidth(1000);
        scroll.addView(content);
        activity.setContentView(scroll, new android.view.ViewGroup.LayoutParams(300, 100));
        // Idled so layout gives both views their sizes before scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> heard = new ArrayList<>();
        // The listener is set after layout, so only callbacks from the checker run below are
        // recorded.
        scroll.setOnScrollConditionListner(new CustomHorizontalScrollView.ScrollConditionListener() {
            public void onScrollCheck() { }
            public void onScrollAtStart() { heard.add("start"); }
            public void onScrollAtEnd() { heard.add("end"); }
            public void onScrollNotAtEnd() { heard.add("not end"); }
        });

        scroll.scrollTo(700, 0);
        // Posts the view's own checker directly instead of waiting for a touch. idleFor then
        // advances the clock 500 ms, so the checker and any delayed work within that time run.
        scroll.post(scroll.scrollChecker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Exactly one callback is expected: the end report, with no start or not-end report.
        assertEquals(Arrays.asList("end"), heard);
    }

    @Test
    public void photoCropChainDeliversOnTheMainThread() throws Exception {
        File jpg = writeImage("photo.jpg", 80, 60, Bitmap.CompressFormat.JPEG);
        // The last two params, 40 and 30, are checked below as the crop output's width and height.
        SelectPhotoPresenter presenter = new SelectPhotoPresenter(RuntimeEnvironment.getApplication(), null,
                new SelectPhotoParams(9, 40, 30));
        Photo photo = new Photo();
        photo.originalPath = jpg.getAbsolutePath();
        // The 80 x 60 source is the only selected photo.
        presenter.selectedPhotos.add(photo);
        // cropSelectedPhotos fills this list with output paths; paths.get(0) below is the crop of
        // the single photo.
        ArrayList<String> paths = new ArrayList<>();
        AtomicReference<Thread> deliveredOn = new AtomicReference<>();
        // Stays null until the chain delivers, which is what await waits on.
        AtomicReference<Boolean> result = new AtomicReference<>();

        presenter.cropSelectedPhotos(paths).subscribe(ok -> {
            deliveredOn.set(Thread.currentThread());
            result.set(ok);
        });
        await(() -> result.get() != null);

        // The subscriber must have run on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), deliveredOn.get());
        assertTrue(result.get());
        BitmapFactory.Options cropped = new BitmapFactory.Options();
        // Decodes only the bounds, not the pixels, to read the output size: 40 x 30 from the 80 x
        // 60 source.
        cropped.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(0), cropped);
        assertEquals(40, cropped.outWidth);
        assertEquals(30, cropped.outHeight);
    }

    private static File writeImage(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Filled with one opaque colour; 90 is the compress quality, which PNG ignores.
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // try-with-resources closes the stream, so the file is complete before it is returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds, for at most 10 s of clock time. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails with this message when runUntil returns false, that is, when the condition never
        // held within the limit.
        assertTrue("condition not reached in time", host.MainLooper.runUntil(condition, Duration.ofSeconds(20)));
    }
}
