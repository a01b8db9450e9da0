package com.iflytek.uvoice.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.commonbiz.cropimage.TouchClipImgActivity;
import com.iflytek.domain.bean.ImageMaterial;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.uvoice.create.video.VideoDetailActivity;
import com.iflytek.uvoice.create.video.VideoTemplateFragment;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.VideoTemplateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The template video jobs: the gallery from home, a template by link, the local and the server-rendered template. */
@RunWith(RobolectricTestRunner.class)
public class TemplateVideoTest {
    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Test
    public void galleryFromHomeOpensATemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        HometabActivity home = Robolectric.buildActivity(HometabActivity.class).setup().get();
        // the home's refresh brings its video section, whose "more" entry opens the gallery
        assertTrue(host.MainLooper.runUntil(() -> home.findViewById(R.id.more) != null, Duration.ofSeconds(10)));
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        home.findViewById(R.id.more).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoTemplateActivity.class.getName(), gallery.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(VideoTemplateActivity.class, gallery).setup().get();
        RecyclerView cells = list.findViewById(R.id.recycler_view);
        assertTrue(host.MainLooper.runUntil(() -> shows(cells, "门店宣传") && shows(cells, "新品推荐"), Duration.ofSeconds(10)));
        row(cells, "门店宣传").performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        assertEquals("门店宣传", page.titleContent.getText().toString());
    }

    @Test
    @Config(qualifiers = "h891dp")
    public void localTemplateVideoGoesUpToTheAppsOwnAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        VideoTemplate template = new VideoTemplate();
        template.id = "501";
        template.template_type = "1";
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(app, VideoDetailActivity.class).putExtra("video_template", template)).setup().get();
        VideoTemplateFragment local = (VideoTemplateFragment) page.delegate;
        assertTrue(host.MainLooper.runUntil(() -> local.template.material_package_url != null, Duration.ofSeconds(10)));
        host.ExternalVolume.mount();
        page.findViewById(R.id.layout_material_button).performClick();
        boolean ok = host.MainLooper.runUntil(() -> local.config != null, Duration.ofSeconds(20));
        System.out.println("config " + ok + " toast " + ShadowToast.getTextOfLatestToast());
        RecyclerView materials = page.findViewById(R.id.video_data_recyclerview);
        // replace the image: the system picker hands back a photo, the mask crop saves it
        assertTrue(host.MainLooper.runUntil(() -> materials.findViewById(R.id.btn_replace) != null, Duration.ofSeconds(5)));
        materials.findViewById(R.id.btn_replace).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent clip = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(TouchClipImgActivity.class.getName(), clip.getComponent().getClassName());
        TouchClipImgActivity crop = Robolectric.buildActivity(TouchClipImgActivity.class, clip).setup().get();
        host.MainLooper.runUntil(() -> false, Duration.ofMillis(500));
        crop.findViewById(com.iflytek.commonbiz.R.id.right_btn).performClick();
        assertTrue(host.MainLooper.runUntil(crop::isFinishing, Duration.ofSeconds(5)));
        shadowOf(page).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(new File(((ImageMaterial) local.config.materials.get(0)).mDesImgPath).exists());

        // the text gets a new word; the free synthesis dubs it and writes the subtitles and layers
        materials.scrollToPosition(materials.getAdapter().getItemCount() - 1);
        assertTrue(host.MainLooper.runUntil(() -> materials.findViewById(R.id.et_drop_down) != null, Duration.ofSeconds(5)));
        ((EditText) materials.findViewById(R.id.et_drop_down)).setText("小店");
        // listening to it first fetches the synthesis servers
        materials.findViewById(R.id.iv_play).performClick();
        assertTrue(host.MainLooper.runUntil(() -> local.serverConfig != null, Duration.ofSeconds(10)));
        page.findViewById(R.id.synthesis_free_button).performClick();
        assertTrue(host.MainLooper.runUntil(() -> "当前版本已不支持视频制作".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(20)));
        assertTrue(new File(local.synthHelper.dubbing.getClip(0).mFilePath).length() > 0);
        String work = local.synthHelper.getWorkDir();
        assertEquals("[0,3000]欢迎光临小店\n", new String(Files.readAllBytes(Paths.get(work, "subtitle.txt")), StandardCharsets.UTF_8));
        String layer = new File(((ImageMaterial) local.config.materials.get(0)).mDesImgPath).getName();
        assertTrue(new String(Files.readAllBytes(Paths.get(work, "video.txt")), StandardCharsets.UTF_8).contains(layer));
    }

    /** The child of the list that shows the text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
