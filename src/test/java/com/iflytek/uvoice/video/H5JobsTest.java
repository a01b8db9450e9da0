/*
 * Robolectric tests that walk the H5 invitation features against the local backend. Covered are
 * the template list, preview and DIY editor, saving and pricing, photo picking and cropping, My
 * works management and sharing, deep-link routing, and the ring scene. Most screens are
 * BaseTitleFragmentActivity hosting the fragment named in its "fragment_class_name" extra, and
 * open() builds one and drains the main looper. Calls that page script would make are made
 * directly on the JS bridge objects. Activity results are handed back by hand with receiveResult.
 * openEditor, myH5Works, openSelector and cropFirstPhoto build the shared starting states, and
 * asynchronous results are awaited with host.MainLooper.runUntil.
 */
package com.iflytek.uvoice.video;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.Jobs;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.AdvancedSetupActivity;
import com.iflytek.uvoice.create.CreateWorkActivity;
import com.iflytek.uvoice.create.diyh5.DiyH5CreateFragment;
import com.iflytek.uvoice.create.diyh5.previewdiy.PreviewDiyFragment;
import com.iflytek.uvoice.create.diyh5.previewdiy.PreviewDiyH5JsInject;
import com.iflytek.uvoice.create.diyh5.template.H5TemplateInfo;
import com.iflytek.uvoice.create.diyh5.template.H5TemplatePreviewFragment;
import com.iflytek.uvoice.create.diyh5.previewdiy.reuqest.WorksSaveRequest;
import com.iflytek.uvoice.create.diyh5.works.H5WorkDetailFragment;
import com.iflytek.uvoice.create.diyh5.works.H5WorkShareFragment;
import com.iflytek.domain.bean.H5Works;
import com.iflytek.uvoice.http.request.user.H5WorksListRequest;
import com.iflytek.uvoice.http.result.user.H5WorksListResult;
import com.iflytek.uvoice.create.pay.PayOrderActivity;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.StartUpClientTransitActivity;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.VirtualSpeakerListActivity;
import com.iflytek.uvoice.res.WebPage;
import com.iflytek.uvoice.user.MyWorksActivity;
import com.iflytek.uvoice.user.MyWorksFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 jobs: a template picked and previewed, a DIY page saved, my H5 works. */
@RunWith(RobolectricTestRunner.class)
public class H5JobsTest {
    @BeforeClass
    public static void backend() {
        // Started once for the class; later start() calls in this file are used only for the base
        // URL they return.
        backend.BackendServer.start();
    }

    @Test
    public void templatePickedAndPreviewedOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        Robolectric.buildActivity(StartUpClientTransitActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("uvoice://uvoice/h5diy"))).setup();
        BaseTitleFragmentActivity list = open(shadowOf(app).getNextStartedActivity());
        assertTrue(host.MainLooper.runUntil(() -> Jobs.shows(list.getWindow().getDecorView(), "开业邀请"), Duration.ofSeconds(10)));
        // Jobs.row returns the row view showing the text; tapping it starts that template's
        // preview.
        Jobs.row(findList(list.getWindow().getDecorView()), "开业邀请").performClick();
        BaseTitleFragmentActivity preview = open(shadowOf(app).getNextStartedActivity());
        H5TemplatePreviewFragment page = (H5TemplatePreviewFragment) preview.fragment;
        // Template 701 is previewed from its page served under /media.
        assertEquals(backend.BackendServer.start() + "/media/h5_701.html", page.url);
        // Being the first child of webviewLayout shows that the WebView has been put into the
        // layout.
        assertEquals(page.webView, page.webviewLayout.getChildAt(0));
        // The action button starts the editor, passing the same URL the preview loaded.
        preview.findViewById(R.id.action_button).performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyH5CreateFragment.class.getName(), editor.getStringExtra("fragment_class_name"));
        assertEquals(page.url, editor.getStringExtra("key_webview_url"));
    }

    @Test
    public void diyPageIsSavedWithItsPaidEndPageChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        host.ExternalVolume.mount();
        Jobs.login("13800002621");
        // The template info is built in the test with the same fields the preview would pass on.
        H5TemplateInfo template = new H5TemplateInfo();
        template.template_id = "701";
        template.name = "开业邀请";
        template.template_url = backend.BackendServer.start() + "/media/h5_701.html";
        // the editor, as the template preview opens it; its page hands its JSON on when done
        BaseTitleFragmentActivity editor = open(new Intent(app, BaseTitleFragmentActivity.class)
                .putExtra("fragment_class_name", DiyH5CreateFragment.class.getName())
                .putExtra("key_webview_url", template.template_url)
                .putExtra("h5_template_info", template));
        DiyH5CreateFragment create = (DiyH5CreateFragment) editor.fragment;
        // An alpha of 0 means the editor's WebView is drawn with a transparent background.
        assertEquals(0, create.webView.getBackground().getAlpha());
        ((com.iflytek.uvoice.create.diyh5.DiyH5JsBridge) create.webClient).previewDiyComplete("{\"pages\":[{\"text\":\"开业大吉\"}]}", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BaseTitleFragmentActivity preview = open(shadowOf(app).getNextStartedActivity());
        PreviewDiyFragment page = (PreviewDiyFragment) preview.fragment;
        // The title's right button opens the end-page choice; delete_last_page_btn chooses
        // removing the end page, which is the choice that gets priced.
        preview.findViewById(R.id.bt_title_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment choice = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("");
        choice.getDialog().findViewById(R.id.delete_last_page_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The naming dialog is found by its "h5_work_name" tag; its two inputs take the work's
        // name and its subtitle.
        DialogFragment info = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("h5_work_name");
        ((EditText) info.getDialog().findViewById(R.id.left_input)).setText("开业邀请函");
        ((EditText) info.getDialog().findViewById(R.id.right_input)).setText("欢迎光临");
        info.getDialog().findViewById(R.id.btn_positive).performClick();
        // the page hands its first page's picture back through its bridge
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A blank 64 by 64 PNG is enough for the first page's picture; NO_WRAP keeps the Base64
        // text on a single line.
        android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        ((PreviewDiyH5JsInject) page.webClient).saveFirstpageImg(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), "");
        // saved, and the end page's removal is priced: a 5 yuan order, unpaid
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen receives the generated order as a serialized extra, which carries its
        // amount and status.
        Pay_order_genResult gen = (Pay_order_genResult) order.getSerializableExtra("payorder_result");
        assertEquals(500, gen.payOrder.real_amount);
        assertEquals(0, gen.payOrder.order_status);
    }

    /** The page asks for two photos: the selector it opens hands back two, which are uploaded and set into the page. */
    @Test
    public void photosPickedForThePageAreUploadedIntoIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DiyH5CreateFragment create = (DiyH5CreateFragment) openEditor().fragment;
        ((com.iflytek.uvoice.create.diyh5.DiyH5JsBridge) create.webClient).getPhotos("2", "200", "300", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The selector is started for a result with request code 10.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(create.getActivity()).getNextStartedActivityForResult();
        assertEquals(10, asked.requestCode);
        assertEquals(300, ((com.iflytek.uvoice.photo.SelectPhotoParams) asked.intent.getSerializableExtra("select_photo_params")).height);
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        // Each file holds the single byte i, so the second upload should read back as 2.
        for (int i = 1; i <= 2; i++) {
            java.io.File file = new java.io.File(app.getExternalFilesDir(null), "crop" + i + ".png");
            java.nio.file.Files.write(file.toPath(), new byte[]{(byte) i});
            picked.add(file.getPath());
        }
        // The result goes to the hosting activity, which passes it on to the editor fragment.
        shadowOf(create.getActivity()).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_photo_result", picked));
        org.robolectric.shadows.ShadowWebView web = shadowOf(create.webView);
        // String.valueOf guards the poll, since no URL may have been loaded yet.
        assertTrue(host.MainLooper.runUntil(() -> String.valueOf(web.getLastLoadedUrl()).contains("setPhotos"), Duration.ofSeconds(10)));
        String call = web.getLastLoadedUrl();
        // The setPhotos call carries a JSON array of uploaded URLs between its first two single
        // quotes.
        java.util.List<String> urls = com.alibaba.fastjson.JSON.parseArray(call.substring(call.indexOf("'") + 1, call.indexOf("'", call.indexOf("'") + 1)), String.class);
        assertEquals(2, urls.size());
        // Reading the second served URL checks both the uploaded content and the order of the
        // photos.
        try (java.io.InputStream in = new java.net.URL(urls.get(1)).openStream()) {
            assertEquals(2, in.read());
        }
    }

    /** The title's help icon opens the help page; confirm makes the template's audio, which the page's preview then plays. */
    @Test
    public void helpPageOpensAndConfirmMakesThePreviewedAudio() throws Exception {
        BaseTitleFragmentActivity editor = openEditor();
        DiyH5CreateFragment create = (DiyH5CreateFragment) editor.fragment;
        // The title view opens the help page for a result; the page's fragment should hold the
        // help URL.
        editor.getTitleView().performClick();
        Intent help = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("http://docs.example/static/h5-help/", ((com.iflytek.commonactivity.WebViewFragment) open(help).fragment).url);
        // the terms agreed at launch and a device's Android id, which keys the made audio's URL; the synthesis servers the app asks for at its start
        com.iflytek.uvoice.UVoiceApplication.initAfterPrivacyAgreed();
        android.provider.Settings.System.putString(editor.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        com.iflytek.uvoice.service.UVoiceService.startRequestSynthServer(editor, null);
        // Confirm needs the synthesis server config, so the test waits until it is cached.
        assertTrue(host.MainLooper.runUntil(() -> com.iflytek.uvoice.helper.CacheForEverHelper.getSynthServerConfig() != null, Duration.ofSeconds(10)));
        // Confirm starts the create screen for a result with request code 20.
        create.confirmButton.performClick();
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null, Duration.ofSeconds(5)));
        org.robolectric.shadows.ShadowActivity.IntentForResult synth = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(20, synth.requestCode);
        // the template's text is made in the create screen, then its advanced setup creates the file
        CreateWorkActivity work = Robolectric.buildActivity(CreateWorkActivity.class, synth.intent).setup().get();
        // The create screen is prefilled with the template's text.
        assertEquals("开业大吉，欢迎光临！", ((android.widget.TextView) work.findViewById(R.id.edittext)).getText().toString());
        // The right title control moves to advanced setup, started for a result; synthesis may
        // take up to 30 seconds.
        work.findViewById(R.id.rl_right_tv).performClick();
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(work).peekNextStartedActivityForResult() != null, Duration.ofSeconds(30)));
        org.robolectric.shadows.ShadowActivity.IntentForResult advanced = shadowOf(work).getNextStartedActivityForResult();
        AdvancedSetupActivity setup = Robolectric.buildActivity(AdvancedSetupActivity.class, advanced.intent).setup().get();
        // Creating the file needs the background PCM, so the test waits until that file exists and
        // is not empty.
        assertTrue(host.MainLooper.runUntil(() -> setup.presenter.bgPcmPath != null && new java.io.File(setup.presenter.bgPcmPath).length() > 0, Duration.ofSeconds(30)));
        setup.findViewById(R.id.btn_create_file).performClick();
        assertTrue(host.MainLooper.runUntil(setup::isFinishing, Duration.ofSeconds(30)));
        // Results are handed back by hand in order, setup to create screen and then create screen
        // to editor; the create screen finishes as soon as it receives its result.
        shadowOf(work).receiveResult(advanced.intent, android.app.Activity.RESULT_OK, shadowOf(setup).getResultIntent());
        assertTrue(work.isFinishing());
        shadowOf(editor).receiveResult(synth.intent, android.app.Activity.RESULT_OK, shadowOf(work).getResultIntent());
        // The right nav previews the made audio, whose output URL must lie on the backend and be
        // passed to the page's previewDiy function.
        editor.findViewById(R.id.right_nav).performClick();
        String url = create.audioParams.mSynthInfo.getOutputUrl();
        assertTrue(url.startsWith(backend.BackendServer.start()));
        assertEquals("javascript:xfpyh5.previewDiy('" + url + "','')", shadowOf(create.webView).getLastLoadedUrl());
    }

    /** The audio the create screen made comes back to the editor: the editor keeps it and tells no failure. */
    @Test
    public void madeAudioBackInTheEditorIsKeptWithoutAFailureToast() throws Exception {
        DiyH5CreateFragment create = (DiyH5CreateFragment) openEditor().fragment;
        com.iflytek.uvoice.create.diyh5.DiyH5AudioParams made = new com.iflytek.uvoice.create.diyh5.DiyH5AudioParams();
        made.mWorkName = "开业大吉";
        int toasts = ShadowToast.shownToastCount();
        // Code 20 is the create-audio request; its result extra carries the made DiyH5AudioParams.
        create.onActivityResult(20, android.app.Activity.RESULT_OK, new Intent().putExtra("diy_h5_create_audio_result", made));
        assertEquals("开业大吉", create.audioParams.mWorkName);
        // Comparing toast counts before and after shows that no toast was shown at all.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The editor, opened with the served template as the template preview puts it. */
    private static BaseTitleFragmentActivity openEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        host.ExternalVolume.mount();
        Jobs.login("13800002641");
        // The editor uses the first template the backend lists on page 0 and opens it as the
        // preview would.
        H5TemplateInfo template = ((com.iflytek.uvoice.create.diyh5.template.H5_template_listResult) Jobs.call(
                new com.iflytek.uvoice.create.diyh5.template.H5TemplateListRequest(null, 0))).templateInfos.get(0);
        return open(new Intent(app, BaseTitleFragmentActivity.class)
                .putExtra("fragment_class_name", DiyH5CreateFragment.class.getName())
                .putExtra("key_webview_url", template.template_url)
                .putExtra("h5_template_info", template));
    }

    @Test
    public void myH5WorkOpensItsManageMenuDeletesAndShares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The row tap inside myH5Works has started the work's detail page, which is opened here.
        org.robolectric.android.controller.ActivityController<MyWorksActivity> works = myH5Works("13800002631");
        BaseTitleFragmentActivity page = open(shadowOf(app).getNextStartedActivity());
        assertEquals("我的邀请函", ((android.widget.TextView) page.findViewById(R.id.title_content)).getText().toString());
        // the title bar's icon opens the manage menu; the share button opens the share screen
        page.findViewById(R.id.right_nav).performClick();
        H5WorkDetailFragment shown = (H5WorkDetailFragment) page.fragment;
        // operationDialog holds the offline and delete actions used below.
        assertTrue(shown.operationDialog.isShowing());
        page.findViewById(R.id.btn_share_h5_works).performClick();
        BaseTitleFragmentActivity share = open(shadowOf(app).getNextStartedActivity());
        assertTrue(share.fragment instanceof H5WorkShareFragment);
        // offline, confirmed: the server lists the work as offline
        shown.operationDialog.findViewById(R.id.btn_item_offline).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        // Each action asks for confirmation with dlg_ok, and then waits for the server's success
        // toast.
        assertTrue(host.MainLooper.runUntil(() -> "作品下线成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // Pausing and resuming My works makes it reload its list, which should now show the work
        // as offline.
        works.pause().resume();
        assertTrue(host.MainLooper.runUntil(() -> Jobs.shows(works.get().getWindow().getDecorView(), "该作品已下线"), Duration.ofSeconds(10)));
        // delete, confirmed: the work is gone
        shown.operationDialog.findViewById(R.id.btn_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        // A confirmed delete closes the detail page; the server then lists no H5 works for this
        // user.
        assertTrue(host.MainLooper.runUntil(page::isFinishing, Duration.ofSeconds(10)));
        assertEquals("作品删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((H5WorksListResult) Jobs.call(new H5WorksListRequest(null, 0, 20))).workses.isEmpty());
    }

    /** Each share option does its own share: WeChat friends gets the work's link, download saves the poster. */
    @Test
    public void myH5WorkIsSharedToWeChatAndItsPosterSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.ExternalVolume.mount();
        myH5Works("13800002632");
        // The detail page's share button opens the share screen, whose fragment holds the work and
        // the share grid.
        open(shadowOf(app).getNextStartedActivity()).findViewById(R.id.btn_share_h5_works).performClick();
        H5WorkShareFragment share = (H5WorkShareFragment) open(shadowOf(app).getNextStartedActivity()).fragment;
        // Raises the WeChat support level reported to the app so the friends target sends a
        // request.
        com.tencent.mm.opensdk.openapi.WXAPIFactory.setWXAppSupportAPI(0x21020001);
        tap(share.rootBinding.gridView, "微信好友");
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req sent = (com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) com.tencent.mm.opensdk.openapi.WXAPIFactory.sentRequests().get(0);
        // Scene 0 is the one the WeChat friends target is expected to use, with the work's
        // share_url as the page link.
        assertEquals(0, sent.scene);
        assertEquals(share.works.share_url, ((com.tencent.mm.opensdk.modelmsg.WXWebpageObject) sent.message.mediaObject).webpageUrl);
        // Page 1 of the view pager offers the download target; the saved poster file must decode
        // as an image.
        share.rootBinding.viewPager.setCurrentItem(1);
        tap(share.rootBinding.gridView, "下载到手机");
        assertTrue(host.MainLooper.runUntil(() -> "保存成功，请到相册查看".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        assertNotNull(android.graphics.BitmapFactory.decodeFile(share.works.getGallerySavePosterFile().getPath()));
    }

    /** A work's row in My works shows its share button, which opens the work's share screen. */
    @Test
    public void myH5WorkRowSharesFromItsButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<MyWorksActivity> works = myH5Works("13800002637");
        // Consumes the detail page intent left by myH5Works, so the next started intent is the
        // share screen.
        shadowOf(app).getNextStartedActivity();
        // Within My works, fragment 0 is MyWorksFragment and its fragment 2 is the H5 tab holding
        // the work rows.
        View list = ((MyWorksFragment) works.get().fragments.get(0)).fragments.get(2).getView();
        View button = Jobs.row(findList(list), "我的邀请函").findViewById(R.id.text_offline);
        assertTrue(button.isShown());
        button.performClick();
        assertTrue(open(shadowOf(app).getNextStartedActivity()).fragment instanceof H5WorkShareFragment);
    }

    /** A saved H5 work, reached as a user reaches it: the mine tab, My works, its H5 tab, the work's row tapped. */
    private static org.robolectric.android.controller.ActivityController<MyWorksActivity> myH5Works(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        Jobs.login(phone);
        // Saves H5 work 701 for this user so the H5 tab has one row named 我的邀请函.
        Jobs.call(new WorksSaveRequest("701", "{}", "", "", "我的邀请函", "欢迎光临", 0, null));
        HometabActivity home = Robolectric.buildActivity(HometabActivity.class).setup().get();
        home.findViewById(R.id.user_tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.my_works_view).performClick();
        // My works is built from the intent the home screen started and is returned as a
        // controller so callers can pause and resume it.
        org.robolectric.android.controller.ActivityController<MyWorksActivity> works = Robolectric.buildActivity(MyWorksActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // tab_works has to be tapped before the H5 list is filled.
        works.get().findViewById(R.id.tab_works).performClick();
        View list = ((MyWorksFragment) works.get().fragments.get(0)).fragments.get(2).getView();
        assertTrue(host.MainLooper.runUntil(() -> Jobs.shows(list, "我的邀请函"), Duration.ofSeconds(10)));
        // The row tap starts the work's detail page; callers take or discard that intent.
        Jobs.row(findList(list), "我的邀请函").performClick();
        return works;
    }

    static void tap(android.widget.AdapterView<?> grid, String label) {
        // Idling first lets the grid lay out its children before the label is searched for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The child index is used as the item position, which matches while the grid shows from
        // its first item.
        int position = grid.indexOfChild(Jobs.row(grid, label));
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The selector wants a photo, keeps the page's limit, and crops what is picked to the page's size. */
    @Test
    public void photoSelectorKeepsItsLimitAndWantsAPhoto() throws Exception {
        BaseTitleFragmentActivity selector = openSelector();
        RecyclerView grid = selector.findViewById(R.id.recyclerview);
        // Both photos from the faked media store should appear in the grid.
        assertTrue(host.MainLooper.runUntil(() -> grid.getChildCount() == 2, Duration.ofSeconds(10)));
        selector.findViewById(R.id.confirm_select_btn).performClick();
        // Confirming with nothing selected is refused with a toast.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(0).findViewById(R.id.select_status_iv).performClick();
        // The limit is one photo, so the second tap is refused and the first selection stays, as
        // the 1/1 label shows.
        grid.getChildAt(1).findViewById(R.id.select_status_iv).performClick();
        assertEquals("Select up to 1 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("OK (1/1)", ((android.widget.TextView) selector.findViewById(R.id.confirm_select_btn)).getText().toString());
        selector.findViewById(R.id.confirm_select_btn).performClick();
        assertTrue(host.MainLooper.runUntil(selector::isFinishing, Duration.ofSeconds(10)));
        java.util.ArrayList<String> picked = shadowOf(selector).getResultIntent().getStringArrayListExtra("select_photo_result");
        assertEquals(1, picked.size());
        // The 400 by 300 source comes back cropped to the requested width of 200.
        assertEquals(200, android.graphics.BitmapFactory.decodeFile(picked.get(0)).getWidth());
    }

    /** A tapped photo opens the crop page; its title-bar icon saves the crop and hands it back. */
    @Test
    public void tappedPhotoIsCroppedFromTheTitleBar() throws Exception {
        BaseTitleFragmentActivity crop = cropFirstPhoto(openSelector());
        com.iflytek.uvoice.photo.SelectPhotoParams done = (com.iflytek.uvoice.photo.SelectPhotoParams) shadowOf(crop).getResultIntent().getSerializableExtra("edit_result_params");
        // The returned params mark the photo as cropped and point to the 200-wide crop file.
        assertTrue(done.mCurSelectPhoto.isCroped);
        assertEquals(200, android.graphics.BitmapFactory.decodeFile(done.mCurSelectPhoto.destCropPath).getWidth());
    }

    /** A page that gives the photo no height gets a square crop frame, and the crop is saved as framed. */
    @Test
    public void photoWithoutAHeightIsCroppedSquare() throws Exception {
        // A height of 0 asks for a square frame; the saved crop must match the crop view's width
        // and be square.
        BaseTitleFragmentActivity crop = cropFirstPhoto(openSelector(200, 0));
        com.iflytek.commonbiz.cropimage.ViewCropImage cropView = ((com.iflytek.uvoice.photo.CropPhotoFragment) crop.fragment).getCropView();
        com.iflytek.uvoice.photo.SelectPhotoParams done = (com.iflytek.uvoice.photo.SelectPhotoParams) shadowOf(crop).getResultIntent().getSerializableExtra("edit_result_params");
        android.graphics.Bitmap saved = android.graphics.BitmapFactory.decodeFile(done.mCurSelectPhoto.destCropPath);
        assertEquals(cropView.getWidth(), saved.getWidth());
        assertEquals(saved.getWidth(), saved.getHeight());
    }

    /** Taps the selector's first photo and saves its crop from the title bar; the crop page has finished when this returns. */
    private static BaseTitleFragmentActivity cropFirstPhoto(BaseTitleFragmentActivity selector) throws Exception {
        RecyclerView grid = selector.findViewById(R.id.recyclerview);
        // Tapping the first photo itself, not its status icon, opens the crop page for a result.
        assertTrue(host.MainLooper.runUntil(() -> grid.getChildCount() == 2, Duration.ofSeconds(10)));
        grid.getChildAt(0).performClick();
        BaseTitleFragmentActivity crop = open(shadowOf(selector).getNextStartedActivityForResult().intent);
        com.iflytek.commonbiz.cropimage.ViewCropImage cropView = ((com.iflytek.uvoice.photo.CropPhotoFragment) crop.fragment).getCropView();
        // The frame can be placed only after the bitmap has loaded and the view has a size.
        assertTrue(host.MainLooper.runUntil(() -> cropView.getImageBitmap() != null && cropView.getWidth() > 0, Duration.ofSeconds(10)));
        // a device draws the shown page each frame, which places the crop frame; here a layout pass at the view's size does
        cropView.requestLayout();
        assertTrue(host.MainLooper.runUntil(() -> cropView.getCropFrameRect() != null, Duration.ofSeconds(10)));
        // The title bar's right nav saves the crop and finishes the page.
        crop.findViewById(R.id.right_nav).performClick();
        assertTrue(host.MainLooper.runUntil(crop::isFinishing, Duration.ofSeconds(10)));
        return crop;
    }

    private static BaseTitleFragmentActivity openSelector() throws Exception {
        // Default request: one photo cropped to 200 by 200.
        return openSelector(200, 200);
    }

    /** The DIY page asks for one photo of the given size; the device's media store holds two. */
    private static BaseTitleFragmentActivity openSelector(int width, int height) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.ExternalVolume.mount();
        // Storage permissions are granted before the selector reads the media store.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The cursor has the media store columns the selector reads; each row is a 400 by 300 PNG
        // written below.
        android.database.MatrixCursor photos = new android.database.MatrixCursor(new String[]{"_id", "_data", "datetaken", "_display_name", "_size"});
        for (int i = 1; i <= 2; i++) {
            java.io.File file = new java.io.File(app.getExternalFilesDir(null), "DCIM/Camera/p" + i + ".png");
            file.getParentFile().mkdirs();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.addRow(new Object[]{i, file.getPath(), 0, file.getName(), 20000});
        }
        // Registered for the "media" authority, the provider returns the same cursor on every
        // query, rewound to before its first row so it can be read again.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) { photos.moveToPosition(-1); return photos; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
        BaseTitleFragmentActivity selector = open(new Intent(app, BaseTitleFragmentActivity.class)
                .putExtra("fragment_class_name", com.iflytek.uvoice.photo.LocalPhotoFragment.class.getName())
                .putExtra("select_photo_params", new com.iflytek.uvoice.photo.SelectPhotoParams(1, width, height)));
        // the user allows the storage permission the selector asks for
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(selector).getLastRequestedPermission();
        // The selector's permission request is answered as granted for both permissions it asked
        // for.
        selector.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        return selector;
    }

    static BaseTitleFragmentActivity open(Intent intent) {
        // setup() runs the whole lifecycle to visible; the idle runs what the fragment posted
        // while starting.
        BaseTitleFragmentActivity activity = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search that returns the view itself or its first RecyclerView or AbsListView
     * descendant, or null when there is none.
     */
    static android.view.ViewGroup findList(View view) {
        if (view instanceof RecyclerView || view instanceof android.widget.AbsListView) {
            return (android.view.ViewGroup) view;
        }
        // A view that is not a ViewGroup ends the loop at once, because the instanceof check is
        // part of its condition.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.ViewGroup found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An outside uvoice:// link opens the splash, home and the link's router, which shows the virtual anchors of its tag. */
    @Test
    public void outsideLinkOpensTheVirtualAnchorsOfItsTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        // Marks consent as given on an earlier launch, so the splash goes on to home without
        // asking again.
        com.iflytek.commonbiz.utils.SharedPrefsHelper.put(app, "splash_launch_version_2.4.6", 1); // consent given on an earlier launch
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uvoice://app/speakerlist?t=1&tag=女声"));
        // The component is resolved from the app's link filters, so the test checks that
        // SkipActivity receives the uvoice link.
        link.setComponent(link.resolveActivity(app.getPackageManager()));
        android.app.Activity shown = Robolectric.buildActivity(com.iflytek.uvoice.create.SkipActivity.class, link).setup().get();
        java.util.List<String> path = new java.util.ArrayList<>();
        // Follows each started activity, building it by class name, until the anchor list appears
        // or four steps have been taken.
        while (!(shown instanceof VirtualSpeakerListActivity) && path.size() < 4) {
            assertTrue(host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
            Intent next = shadowOf(app).getNextStartedActivity();
            path.add(next.getComponent().getShortClassName());
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
        }
        // The route must be splash, home, transit and then the anchor list, in that order.
        assertEquals(java.util.List.of(".res.splash.SplashActivity", ".res.HometabActivity", ".res.StartUpClientTransitActivity", ".res.VirtualSpeakerListActivity"), path);
        View list = shown.findViewById(R.id.container);
        // Only the anchors of the link's tag 女声 are expected, and the title shows the tag.
        assertTrue(host.MainLooper.runUntil(() -> Jobs.shows(list, "温柔女声") && Jobs.shows(list, "活泼童声"), Duration.ofSeconds(10)));
        assertEquals("女声", ((VirtualSpeakerListActivity) shown).titleContent.getText().toString());
        assertTrue(!Jobs.shows(list, "沉稳男声") && !Jobs.shows(list, "真人女声"));
    }

    /** A work made in the ring scene: My works' ring button and fee notice open the ring page, whose bridge sets the work's audio as the phone's ring and closes the page. */
    @Test
    public void ringSceneWorkIsSetAsThePhonesRingFromItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        host.ExternalVolume.mount();
        Jobs.login("13800002651");
        com.iflytek.domain.bean.SynthInfo info = new com.iflytek.domain.bean.SynthInfo();
        info.speaker_no = "1001";
        info.speaking_text = "您好，欢迎致电本店";
        info.defaultWorkName = "店铺彩铃";
        // made in scene 2, the catalogue's ring scene
        Jobs.call(new com.iflytek.uvoice.http.request.WorksSynthAddRequest(null, new java.util.ArrayList<>(java.util.List.of(info)), 1, null, null, null, false, 2, null, 0));
        HometabActivity home = Robolectric.buildActivity(HometabActivity.class).setup().get();
        home.findViewById(R.id.user_tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.my_works_view).performClick();
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(host.MainLooper.runUntil(() -> Jobs.shows(works.getWindow().getDecorView(), "店铺彩铃"), Duration.ofSeconds(10)));
        // The ring button is shown because the listed work was made in the ring scene.
        assertTrue(works.findViewById(R.id.create_ring_rl).isShown());
        works.findViewById(R.id.create_ring_rl).performClick();
        // Confirming the fee notice starts the ring page once the server answers, which is waited
        // on for up to 20 seconds.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_fee_notice_confirm).performClick();
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(20)));
        CommonH5Activity page = Robolectric.buildActivity(CommonH5Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        org.robolectric.shadows.ShadowWebView web = shadowOf(((WebPage) page.delegate).webView);
        assertTrue(web.getLastLoadedUrl().startsWith(backend.BackendServer.start() + "/h5/ring/"));
        // The audio URL comes from the page's URL, for example base/h5/ring/X.html becomes
        // base/synth/X.wav.
        String audio = web.getLastLoadedUrl().replace("/h5/ring/", "/synth/").replace(".html", ".wav");
        ((WebPage.JsBridge) web.getJavascriptInterface("ToneExt")).setRing("{\"name\":\"店铺彩铃\",\"url\":\"" + audio + "\",\"type\":1,\"format\":\"wav\"}");
        assertTrue(host.MainLooper.runUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // The default ringtone must now hold exactly the bytes the backend serves at the audio's
        // path.
        Uri ring = android.media.RingtoneManager.getActualDefaultRingtoneUri(app, android.media.RingtoneManager.TYPE_RINGTONE);
        try (java.io.InputStream in = app.getContentResolver().openInputStream(ring)) {
            org.junit.Assert.assertArrayEquals(Jobs.getBytes(new java.net.URL(audio).getPath()), in.readAllBytes());
        }
        ((WebPage.ExitBridge) web.getJavascriptInterface("peiyinge")).informThirdExitOpenability();
        // The exit bridge finishes the page straight away, so no wait is needed.
        assertTrue(page.isFinishing());
    }
}
