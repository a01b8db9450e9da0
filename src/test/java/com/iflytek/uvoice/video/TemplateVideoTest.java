/*
 * Robolectric tests drive the template video flows end to end against a backend that is started
 * once for the class. Robolectric records activity launches without running them, so each test
 * reads the recorded intent from shadowOf(app), checks its target class and builds the next
 * activity from that intent. Asynchronous work is awaited with host.MainLooper.runUntil, which
 * takes a condition and a time limit, and its boolean result is asserted. The shared helpers must
 * run in a fixed order: pick a photo with replaceImage, finish the crop with confirmCrop, then
 * hand the crop's result back to the page with receiveResult. Saved works and orders are read back
 * from the backend through Jobs.
 */
package com.iflytek.uvoice.video;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.Jobs;
import com.iflytek.uvoice.R;
import com.iflytek.commonbiz.cropimage.CropImageActivity;
import com.iflytek.commonbiz.cropimage.TouchClipImgActivity;
import com.iflytek.domain.bean.ImageMaterial;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.http.request.VideoTemplatesRequest;
import com.iflytek.uvoice.http.request.user.VideoWorksListRequest;
import com.iflytek.uvoice.http.result.VideoTemplatesRequestResult;
import com.iflytek.uvoice.http.result.user.VideoWorksListResult;
import com.iflytek.uvoice.create.video.PayTypeDialog;
import com.iflytek.uvoice.create.video.VideoCreateActivity;
import com.iflytek.uvoice.create.video.VideoDetailActivity;
import com.iflytek.uvoice.create.video.VideoDetailLoadActivity;
import com.iflytek.uvoice.create.video.VideoPayPage;
import com.iflytek.uvoice.create.video.VideoTemplateDetail;
import com.iflytek.uvoice.create.video.VideoTemplateFragment;
import com.iflytek.uvoice.create.video.helper.FontDownloader;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.StartUpClientTransitActivity;
import com.iflytek.uvoice.res.VideoTemplateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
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
    /**
     * Runs once before any test, because every test below depends on the backend's answers.
     */
    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    /**
     * Goes from the home page to the gallery and then to one template's detail page, checking each
     * hop by the class named in the next recorded intent.
     */
    @Test
    public void galleryFromHomeOpensATemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The player service is registered before the home activity is built, so it is in place
        // when setup runs.
        host.BoundServices.register(app, PlayerService.class);
        HometabActivity home = Robolectric.buildActivity(HometabActivity.class).setup().get();
        // the home's refresh brings its video section, whose "more" entry opens the gallery
        assertTrue(host.MainLooper.runUntil(() -> home.findViewById(R.id.more) != null, Duration.ofSeconds(10)));
        GridView grid = home.findViewById(R.id.gridview);
        // After the refresh, the home grid holds exactly two template cells.
        assertEquals(2, grid.getAdapter().getCount());
        home.findViewById(R.id.more).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoTemplateActivity.class.getName(), gallery.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(VideoTemplateActivity.class, gallery).setup().get();
        RecyclerView cells = list.findViewById(R.id.recycler_view);
        // Both names are awaited because the list cells are filled only after the gallery's
        // request returns.
        assertTrue(host.MainLooper.runUntil(() -> Jobs.shows(cells, "门店宣传") && Jobs.shows(cells, "新品推荐"), Duration.ofSeconds(10)));
        Jobs.row(cells, "门店宣传").performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        assertEquals("门店宣传", page.titleContent.getText().toString());
    }

    /**
     * A single loop runs the link path twice, once for an id the backend knows (501) and once for
     * one it doesn't (999). On each pass the transit activity turns the link into a load intent,
     * and the loader finishes in either case.
     */
    @Test
    public void templateByLinkOpensItsDetailAndAWrongIdSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String id : new String[]{"501", "999"}) {
            Robolectric.buildActivity(StartUpClientTransitActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("uvoice://uvoice/videodetail?id=" + id))).setup();
            Intent load = shadowOf(app).getNextStartedActivity();
            assertEquals(VideoDetailLoadActivity.class.getName(), load.getComponent().getClassName());
            Activity loading = Robolectric.buildActivity(VideoDetailLoadActivity.class, load).setup().get();
            // The wait is on isFinishing because the loader closes itself whether or not it found
            // the template.
            assertTrue(host.MainLooper.runUntil(loading::isFinishing, Duration.ofSeconds(10)));
            Intent detail = shadowOf(app).getNextStartedActivity();
            // For 501 the loader passes the fetched template on under the "video_template" extra.
            // For 999 it starts nothing and shows a toast instead.
            if (id.equals("501")) {
                assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
                assertEquals("门店宣传", ((VideoTemplate) detail.getSerializableExtra("video_template")).name);
            } else {
                // getNextStartedActivity returns null when nothing was launched, which proves the
                // unknown id opened no page.
                assertEquals(null, detail);
                assertEquals("template not found", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * Follows the local template from the new image and new text, through synthesis, to the app's
     * closing toast, then checks the files that synthesis left in the work directory.
     */
    @Test
    @Config(qualifiers = "h891dp")
    public void localTemplateVideoGoesUpToTheAppsOwnAnswer() throws Exception {
        VideoDetailActivity page = localTemplateMaterials();
        VideoTemplateFragment local = (VideoTemplateFragment) page.delegate;
        RecyclerView materials = page.findViewById(R.id.video_data_recyclerview);
        // replace the image: the system picker hands back a photo, the mask crop saves it
        Intent clip = replaceImage(page, materials, Duration.ofSeconds(5));
        assertEquals(TouchClipImgActivity.class.getName(), clip.getComponent().getClassName());
        TouchClipImgActivity crop = confirmCrop(clip);
        shadowOf(page).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Once the crop result is received, the first material points at the cropped file on disk.
        assertTrue(new File(((ImageMaterial) local.config.materials.get(0)).mDesImgPath).exists());

        // the text gets a new word; the free synthesis dubs it and writes the subtitles and layers
        materials.scrollToPosition(materials.getAdapter().getItemCount() - 1);
        assertTrue(host.MainLooper.runUntil(() -> materials.findViewById(R.id.et_drop_down) != null, Duration.ofSeconds(5)));
        ((EditText) materials.findViewById(R.id.et_drop_down)).setText("小店");
        // listening to it first fetches the synthesis servers
        materials.findViewById(R.id.iv_play).performClick();
        // Free synthesis uses the server config, and only the preview tap fetches it, so the
        // preview must come before the synthesis button.
        assertTrue(host.MainLooper.runUntil(() -> local.serverConfig != null, Duration.ofSeconds(10)));
        page.findViewById(R.id.synthesis_free_button).performClick();
        // Synthesis runs the whole way through and ends on this toast, so the longer 20 s limit
        // applies.
        assertTrue(host.MainLooper.runUntil(() -> "当前版本已不支持视频制作".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(20)));
        assertTrue(new File(local.synthHelper.dubbing.getClip(0).mFilePath).length() > 0);
        String work = local.synthHelper.getWorkDir();
        // Each subtitle line is a millisecond range in brackets followed by its text; the typed
        // word has become part of the template's sentence for 0 to 3000 ms.
        assertEquals("[0,3000]欢迎光临小店\n", new String(Files.readAllBytes(Paths.get(work, "subtitle.txt")), StandardCharsets.UTF_8));
        String layer = new File(((ImageMaterial) local.config.materials.get(0)).mDesImgPath).getName();
        // Only the cropped file's name is matched, since video.txt is checked for containing it
        // and not for a full path.
        assertTrue(new String(Files.readAllBytes(Paths.get(work, "video.txt")), StandardCharsets.UTF_8).contains(layer));
    }

    /** A replaced image's zoom button shows it and leaves it in place; its delete button takes it out. */
    @Test
    @Config(qualifiers = "h891dp")
    public void aReplacedImageIsZoomedAndDeletedByItsButtons() throws Exception {
        VideoDetailActivity page = localTemplateMaterials();
        VideoTemplateFragment local = (VideoTemplateFragment) page.delegate;
        RecyclerView materials = page.findViewById(R.id.video_data_recyclerview);
        Intent clip = replaceImage(page, materials, Duration.ofSeconds(5));
        TouchClipImgActivity crop = confirmCrop(clip);
        shadowOf(page).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ImageMaterial image = (ImageMaterial) local.config.materials.get(0);
        String replaced = image.mDesImgPath;
        // The content container turns visible once the replaced image is shown, and that is when
        // the zoom and delete buttons can be used.
        assertTrue(host.MainLooper.runUntil(() -> materials.findViewById(R.id.content_container).getVisibility() == View.VISIBLE, Duration.ofSeconds(5)));
        materials.findViewById(R.id.btn_zoom).performClick();
        // The condition is never true, so this call just runs the main looper for the full 500 ms
        // and its result is not checked.
        host.MainLooper.runUntil(() -> false, Duration.ofMillis(500));
        assertEquals(replaced, image.mDesImgPath);
        materials.findViewById(R.id.btn_delete).performClick();
        assertEquals(null, image.mDesImgPath);
        // A null here shows that deleting the image opened no picker or crop for a result.
        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());
    }

    /** Without its mask file the crop goes on (a phone screen as wide as the template's frame) and saves the image's place. */
    @Test
    @Config(qualifiers = "w360dp-h891dp-xhdpi")
    public void anImageWhoseMaskIsAbsentIsClippedAndSaved() throws Exception {
        VideoDetailActivity page = localTemplateMaterials();
        VideoTemplateFragment local = (VideoTemplateFragment) page.delegate;
        RecyclerView materials = page.findViewById(R.id.video_data_recyclerview);
        Intent clip = replaceImage(page, materials, Duration.ofSeconds(5));
        // The mask named in the crop intent is deleted before the crop opens, so the crop has to
        // go on without it.
        assertTrue(new File(clip.getStringExtra("mask_img_path")).delete());
        TouchClipImgActivity crop = confirmCrop(clip);
        // The crop still reports RESULT_OK without its mask.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(page).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(((ImageMaterial) local.config.materials.get(0)).mDesImgPath);
        // The saved image is 320 by 180, not the 400 by 300 of the picked photo, so it was cut to
        // the frame's size.
        assertEquals(320, saved.getWidth());
        assertEquals(180, saved.getHeight());
    }

    /**
     * The material button is tapped straight after create, before start and resume, so the page
     * still holds only the listed template. The test then checks that the image crop still gets
     * its mask file from the template's package.
     */
    @Test
    @Config(qualifiers = "h891dp")
    public void aMaterialTapBeforeTheServersDetailKeepsItsPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        host.ExternalVolume.mount();
        // the font is ready from an earlier template, so the tap goes straight to the package
        FontDownloader.getInstance().ensureFont(app, null);
        assertTrue(host.MainLooper.runUntil(FontDownloader.getInstance()::isFontReady, Duration.ofSeconds(10)));
        // The listed template is the first entry of a list request sent straight to the backend.
        VideoTemplate listed = ((VideoTemplatesRequestResult) Jobs.call(new VideoTemplatesRequest("1", "APP首页", 0, 4, null))).videoTemplates.get(0);
        ActivityController<VideoDetailActivity> shown = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(app, VideoDetailActivity.class).putExtra("video_template", listed)).create();
        VideoDetailActivity page = shown.get();
        VideoTemplateFragment local = (VideoTemplateFragment) page.delegate;
        // tapped at once, on the listed template (the server's detail is not asked for yet)
        page.findViewById(R.id.layout_material_button).performClick();
        // The rest of the lifecycle runs only after the tap, which is what keeps that tap ahead of
        // the detail request.
        shown.start().postCreate(null).resume().visible();
        assertTrue(host.MainLooper.runUntil(() -> local.config != null && local.videoPriceResult != null
                || ShadowToast.getTextOfLatestToast() != null, Duration.ofSeconds(20)));
        RecyclerView materials = page.findViewById(R.id.video_data_recyclerview);
        Intent clip = replaceImage(page, materials, Duration.ofSeconds(5));
        // isFile proves the mask path the crop was given exists as a file from the kept package.
        assertTrue(new File(clip.getStringExtra("mask_img_path")).isFile());
    }

    /**
     * Follows server-rendered template 502 (type "0") for a logged-in user. The steps are: new
     * image through the plain cropper, new text, edit (which uploads the image and opens the price
     * levels), first level, pay dialog, and a payment that fails. The saved work stays not started
     * until the backend's test endpoint marks its order paid.
     */
    @Test
    @Config(qualifiers = "h891dp")
    public void serverRenderedTemplateIsSavedAndStaysUnpaidUntilPaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        host.ExternalVolume.mount();
        // A login is needed because myVideoWork lists works by the current user's id.
        Jobs.login("13800002601");
        VideoTemplate template = new VideoTemplate();
        template.id = "502";
        template.template_type = "0";
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(app, VideoDetailActivity.class).putExtra("video_template", template)).setup().get();
        VideoTemplateDetail detail = (VideoTemplateDetail) page.delegate;
        RecyclerView materials = page.findViewById(R.id.materials);
        // a new picture for the image, a new word for the text
        Intent crop = replaceImage(page, materials, Duration.ofSeconds(10));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().windowFocusChanged(true).get();
        host.MainLooper.runUntil(() -> false, Duration.ofMillis(500));
        cropper.findViewById(com.iflytek.commonbiz.R.id.right_btn).performClick();
        assertTrue(host.MainLooper.runUntil(cropper::isFinishing, Duration.ofSeconds(5)));
        shadowOf(page).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ImageMaterial image = (ImageMaterial) detail.template.materials.get(0);
        assertTrue(new File(image.mDesImgPath).exists());
        materials.scrollToPosition(materials.getAdapter().getItemCount() - 1);
        assertTrue(host.MainLooper.runUntil(() -> materials.findViewById(R.id.et_drop_down) != null, Duration.ofSeconds(5)));
        ((EditText) materials.findViewById(R.id.et_drop_down)).setText("新品到店");
        // edit: the image is uploaded, the paid template goes on to its price levels
        shadowOf(app).clearNextStartedActivities();
        page.findViewById(R.id.edit_template).performClick();
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        // The image has been uploaded, and its replacement now points at a remote http address.
        assertTrue(image.replaced_img.startsWith("http"));
        Intent create = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCreateActivity.class.getName(), create.getComponent().getClassName());
        VideoCreateActivity levels = Robolectric.buildActivity(VideoCreateActivity.class, create).setup().get();
        ListView prices = levels.findViewById(R.id.price_list);
        assertTrue(host.MainLooper.runUntil(() -> prices.getChildCount() > 0, Duration.ofSeconds(5)));
        assertEquals("高清 9.9声币", ((TextView) prices.getChildAt(0)).getText().toString());
        // Choosing the first level at position 0 opens a dialog, and its now_pay button saves the
        // work and its order.
        prices.performItemClick(prices.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.now_pay).performClick();
        // the work is saved with its order, and waits unpaid
        assertTrue(host.MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PayTypeDialog, Duration.ofSeconds(10)));
        Dialog pay = ShadowDialog.getLatestDialog();
        // coins are short (the recharge entry shows), yet Alipay is handed on; its stand-in answers unpaid
        assertEquals(View.VISIBLE, pay.findViewById(R.id.shengbi_recharge).getVisibility());
        pay.findViewById(R.id.alipay_option).performClick();
        pay.findViewById(R.id.create).performClick();
        String failed = app.getString(R.string.pay_failed);
        assertTrue(host.MainLooper.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // myVideoWork asks the backend again each time, so each of these checks sees the server's
        // current status.
        assertEquals(VideoWorks.SYNTH_STATUS_NOSTART, myVideoWork().synth_status);
        // The work's materials are stored as a JSON array. Entry 1 is the text, and its
        // "destinate" holds the typed word joined to the rest of the template's sentence.
        assertEquals("新品到店，欢迎选购", JSON.parseArray(myVideoWork().materials).getJSONObject(1).getString("destinate"));
        // The order id is read from the pay page delegate's order, and the test endpoint marks
        // that order paid on the backend.
        Jobs.get("/test/pay?order_id=" + ((VideoPayPage) levels.delegate).payOrder.payOrder.id);
        assertEquals(VideoWorks.SYNTH_STATUS_SUCCUESS, myVideoWork().synth_status);
    }

    /** A template text keeps its words and the listed punctuation; a colon or an at-sign is left out. */
    @Test
    public void templateTextKeepsOnlyTheListedPunctuation() {
        // Digits, the Chinese comma and the hyphen stay; the colon and the at-sign are removed,
        // and the parts around them are joined.
        assertEquals("会员日全场8折，欢迎选购-新品", VideoTemplateDetail.sanitizeText("会员日:全场8折，欢迎选购@-新品"));
    }

    /**
     * Fetches the first page of up to 20 works for the logged-in user and returns entry 0, so the
     * list must not be empty.
     */
    private static VideoWorks myVideoWork() throws Exception {
        String user = UserAccountManager.getInstance().getUserId();
        return ((VideoWorksListResult) Jobs.call(new VideoWorksListRequest(null, 0, 20, user))).workses.get(0);
    }

    /** Opens local template 501's materials; the page shows the cached detail at once and is ready once the server's detail and its prices are in. */
    private static VideoDetailActivity localTemplateMaterials() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        VideoTemplate template = new VideoTemplate();
        template.id = "501";
        template.template_type = "1";
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(app, VideoDetailActivity.class).putExtra("video_template", template)).setup().get();
        VideoTemplateFragment local = (VideoTemplateFragment) page.delegate;
        // The price result is awaited first; the external volume is mounted and the material
        // button tapped only after it has arrived.
        assertTrue(host.MainLooper.runUntil(() -> local.videoPriceResult != null, Duration.ofSeconds(10)));
        host.ExternalVolume.mount();
        page.findViewById(R.id.layout_material_button).performClick();
        // A non-null config means the materials have loaded and the list can be used.
        assertTrue(host.MainLooper.runUntil(() -> local.config != null, Duration.ofSeconds(20)));
        return page;
    }

    /** Opens the mask crop that a replaced image asks for and confirms it; the crop has finished when this returns. */
    private static TouchClipImgActivity confirmCrop(Intent clip) throws Exception {
        TouchClipImgActivity crop = Robolectric.buildActivity(TouchClipImgActivity.class, clip).setup().get();
        // Posted work runs for 500 ms before the confirm button is pressed; the condition is never
        // true, so the result is ignored.
        host.MainLooper.runUntil(() -> false, Duration.ofMillis(500));
        crop.findViewById(com.iflytek.commonbiz.R.id.right_btn).performClick();
        // The crop closes itself after confirming, so once isFinishing is true its result code and
        // intent can be read.
        assertTrue(host.MainLooper.runUntil(crop::isFinishing, Duration.ofSeconds(5)));
        return crop;
    }

    /** Taps the first material's replace button; the system picker hands back a photo. Returns the crop the page opens. */
    private static Intent replaceImage(Activity page, RecyclerView materials, Duration wait) throws Exception {
        // Waits until the first material's replace button is bound, using the caller's time limit.
        assertTrue(host.MainLooper.runUntil(() -> materials.findViewById(R.id.btn_replace) != null, wait));
        materials.findViewById(R.id.btn_replace).performClick();
        // The first launch for a result after the tap is the system picker, which is checked by
        // its GET_CONTENT action.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's answer is a file Uri for a freshly written photo, given as if the user had
        // picked it.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(page.getApplication()))));
        // The page's next launch for a result is its crop. For the local template that is the mask
        // crop, for the server template the plain cropper.
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    /**
     * Writes a 400 by 300 ARGB image as a PNG to photo.png in the cache directory and overwrites
     * it on each call. PNG is lossless, so the quality value of 100 has no effect.
     */
    private static File photo(Application app) throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }
}
