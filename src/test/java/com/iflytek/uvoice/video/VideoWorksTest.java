/*
 * Robolectric tests that drive My works' video tab against the test backend started once for the
 * class, using the user's saved clip-editor export and template videos. Each test logs in its own
 * phone number, and myVideoWorks or the inline setup saves that user's works before the video tab
 * is built. Started activities are not launched by Robolectric, so each test rebuilds the next
 * started intent into an activity itself. Asynchronous work is awaited with
 * host.MainLooper.runUntil, which runs the main looper until a condition holds or its timeout
 * passes.
 */
package com.iflytek.uvoice.video;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;

import androidx.recyclerview.widget.RecyclerView;

import com.evdatix.dependency.activity.VideoPlayerActivity;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.controlview.dialog.ShareWeixinDialog;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.create.video.VideoDetailActivity;
import com.iflytek.uvoice.create.video.VideoWorkDetailFragment;
import com.iflytek.uvoice.create.video.VideoWorksDetailActivity;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.Jobs;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.request.VideoWorksSaveRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest;
import com.iflytek.uvoice.http.request.user.VideoWorksListRequest;
import com.iflytek.uvoice.http.result.Video_works_saveResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.http.result.user.VideoWorksListResult;
import com.iflytek.uvoice.share.AppShareDialog;
import com.iflytek.uvoice.user.MyWorksActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.arrange.VideoArrangeViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My works' video tab: the editor's videos and the template videos, listed and played. */
@RunWith(RobolectricTestRunner.class)
public class VideoWorksTest {
    @BeforeClass
    public static void backend() {
        // The value this returns serves as the server's base URL: later calls append paths such as
        // /media/vt501.mp4 to it.
        backend.BackendServer.start();
    }

    @Test
    @Config(qualifiers = "h891dp")
    public void videoWorksAreListedAndPlayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Returns once the tab's adapter holds its three items, so every row lookup below finds a
        // bound list.
        RecyclerView list = myVideoWorks("13800002611");

        // the editor's video plays from the device's file
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permissions are granted before the click because the player reads the export from
        // external storage.
        Jobs.row(list, "片头").performClick();
        // The click only records the intent, so the player activity is built and set up from it
        // here.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Robolectric never creates a real surface, so each callback the player registered
        // receives the surface-created event a device would send, with the player's own holder.
        for (SurfaceHolder.Callback c : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(player.surfaceHolder);
        }
        // Playback starts asynchronously, so the test runs the looper until the media player
        // reports playing, for up to 5 seconds.
        assertTrue(host.MainLooper.runUntil(() -> player.player.getMediaPlayer().isPlaying(), Duration.ofSeconds(5)));
        // The total-time label is formatted as minutes and seconds from the served clip's
        // duration.
        assertEquals("00:15", player.totalTimeText.getText().toString());

        // the template video opens its detail, which takes the served video
        list.scrollToPosition(2);
        // Scrolling to position 2 binds the third row only after layout runs, so the test waits
        // for its text.
        assertTrue(host.MainLooper.runUntil(() -> Jobs.shows(list, "门店宣传"), Duration.ofSeconds(5)));
        // its clean name passed the backend's text audit
        assertTrue(Jobs.shows(Jobs.row(list, "门店宣传"), "审核已通过"));
        // Clicking the row starts VideoWorksDetailActivity, and the test rebuilds it from the
        // recorded intent to reach its fragment.
        Jobs.row(list, "门店宣传").performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        VideoWorkDetailFragment shown = Robolectric.buildActivity(VideoWorksDetailActivity.class, detail).setup().get().detailFragment;
        // The URL is the same value myVideoWorks stored in save.videoUrl, so the detail must have
        // loaded it back from the server.
        assertTrue(host.MainLooper.runUntil(() -> (backend.BackendServer.start() + "/media/vt501.mp4").equals(shown.videoUrl), Duration.ofSeconds(5)));

        // its export dialog names its choices; saving to the album downloads the served video there
        shown.exportButton.performClick();
        // The export button's chooser is the most recent dialog.
        android.app.Dialog choices = ShadowDialog.getLatestDialog();
        assertEquals("保存到相册", ((android.widget.TextView) choices.findViewById(R.id.third_option)).getText().toString());
        choices.findViewById(R.id.third_option).performClick();
        // The save path is read right after the click, so the export task must already exist when
        // the option is clicked.
        File saved = new File(shown.exportTask.savePath);
        // Both checks must hold: the download has written bytes, and a newer dialog has replaced
        // the chooser.
        assertTrue(host.MainLooper.runUntil(() -> saved.length() > 0 && !ShadowDialog.getLatestDialog().equals(choices), Duration.ofSeconds(10)));
        // The album directory string ends with a separator, so the parent path gets one appended
        // before comparing.
        assertEquals(FolderMgr.getInstance().getAlbumDir(), saved.getParent() + File.separator);
    }

    /** The list's manage mode deletes the marked works: a template video on the server, an editor's video with its file. */
    @Test
    @Config(qualifiers = "h891dp")
    public void markedWorksAreDeleted() throws Exception {
        // The test makes one editor export and two template works without a video URL, then
        // deletes one of each through manage mode.
        Application app = RuntimeEnvironment.getApplication();
        // The export is written under the app's external files directory, which needs a mounted
        // volume.
        host.ExternalVolume.mount();
        Jobs.login("13800002612");
        File export = new File(app.getExternalFilesDir(null), "片尾.mp4");
        Files.write(export.toPath(), Jobs.getBytes("/media/vt501.mp4"));
        VideoArrangeViewModel model = new VideoArrangeViewModel();
        model.saveArrangeVideo(app, "片尾", "你好", "", "", null, export.getPath());
        // The save reports through LiveData, so the test waits until a value is posted before
        // saving more.
        host.MainLooper.runUntil(() -> model.getSaveArrangeLiveData().getValue() != null, Duration.ofSeconds(10));
        String user = UserAccountManager.getInstance().getUserId();
        for (String name : new String[]{"周年庆", "新品上市"}) {
            VideoWorksSaveRequest save = new VideoWorksSaveRequest(null);
            save.templateId = "501";
            save.userId = user;
            save.name = name;
            save.templateType = 1;
            save.materials = new java.util.ArrayList<>();
            // Each request is sent straight to the backend, so both template works exist before
            // the tab loads.
            Jobs.call(save);
        }

        MyWorksActivity works = videoTab();
        RecyclerView list = works.findViewById(R.id.recycler);
        assertTrue(host.MainLooper.runUntil(() -> Jobs.shows(list, "周年庆"), Duration.ofSeconds(10)));
        // The first press of action_view switches the list into manage mode.
        works.findViewById(R.id.action_view).performClick();
        // the rows show their marks once the list is drawn again
        assertTrue(host.MainLooper.runUntil(() -> Jobs.row(list, "片尾").findViewById(R.id.icon_select).isShown(), Duration.ofSeconds(5)));
        // In manage mode a row click marks the row instead of opening it.
        Jobs.row(list, "片尾").performClick();
        Jobs.row(list, "新品上市").performClick();
        // The second press asks to delete the marked rows, and the confirmation dialog's OK button
        // carries out the deletion.
        works.findViewById(R.id.action_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        // Deletion must remove the editor export's file and both marked rows from the list.
        assertTrue(host.MainLooper.runUntil(() -> !export.exists() && !Jobs.shows(list, "新品上市") && !Jobs.shows(list, "片尾"), Duration.ofSeconds(10)));
        assertTrue(Jobs.shows(list, "周年庆"));
        // The server's own list, page 0 with up to 100 items, holds only the unmarked template
        // work.
        VideoWorksListResult left = (VideoWorksListResult) Jobs.call(new VideoWorksListRequest(null, 0, 100, user));
        assertEquals("周年庆", left.workses.get(0).name);
        assertEquals(1, left.workses.size());
    }

    /** A user whose only video work is a paid one of the server-rendered template 502 finds it listed. */
    @Test
    @Config(qualifiers = "h891dp")
    public void aTemplateVideoAloneIsListed() throws Exception {
        Jobs.login("13800002616");
        VideoWorksSaveRequest save = new VideoWorksSaveRequest(null);
        save.templateId = "502";
        save.userId = UserAccountManager.getInstance().getUserId();
        save.name = "开业酬宾";
        save.materials = new java.util.ArrayList<>();
        String id = ((Video_works_saveResult) Jobs.call(save)).works_id;
        // The order is generated for the saved work's id and then settled through the test
        // backend's pay path with the order's id.
        Pay_order_genResult order = (Pay_order_genResult) Jobs.call(new PayOrderGenRequest(null, save.name, id, "sn", 3, null, 1, false, 2));
        Jobs.get("/test/pay?order_id=" + order.payOrder.id);
        RecyclerView list = videoTab().findViewById(R.id.recycler);
        // The recycler itself must be visible, not just its row bound.
        assertTrue(host.MainLooper.runUntil(() -> list.isShown() && Jobs.shows(list, "开业酬宾"), Duration.ofSeconds(10)));
    }

    /** The detail's template button opens the template the video was made from, to make another. */
    @Test
    @Config(qualifiers = "h891dp")
    public void videoWorkOpensItsTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openVideoWork("13800002613").detailFragment.templateButton.performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it afterward.
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        Intent template = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), template.getComponent().getClassName());
        // Template 501 is the id myVideoWorks saved the work under.
        assertEquals("501", ((VideoTemplate) template.getSerializableExtra("video_template")).id);
    }

    /** The title bar's share sends the work's share link to WeChat friends. */
    @Test
    @Config(qualifiers = "h891dp")
    public void videoWorkIsSharedToWeChat() throws Exception {
        VideoWorksDetailActivity detail = openVideoWork("13800002614");
        // The WeChat API is made to report support before sharing, and the finally block resets it
        // to 0 so later tests start without it.
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        try {
            // The title bar's right button opens the share dialog, and the click on its first grid
            // item picks WeChat friends.
            detail.rightNav.performClick();
            ((AppShareDialog) ShadowDialog.getLatestDialog()).gridView.performItemClick(null, 0, 0);
            assertTrue(host.MainLooper.runUntil(() -> !WXAPIFactory.sentRequests().isEmpty(), Duration.ofSeconds(10)));
            SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0);
            assertEquals("门店宣传", sent.message.title);
            // The shared link ends with the work's own id.
            assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.endsWith("content_type=7&id=" + detail.detailFragment.works.id));
        } finally {
            WXAPIFactory.setWXAppSupportAPI(0);
        }
    }

    /** The tip's link saves the video to the album, then tells how to send it in WeChat. */
    @Test
    @Config(qualifiers = "h891dp")
    public void videoWorkIsSavedToTheAlbumFromTheTip() throws Exception {
        VideoWorkDetailFragment shown = openVideoWork("13800002615").detailFragment;
        Spanned tip = (Spanned) shown.tipText.getText();
        // The tip has a clickable span, and the first one found is the save link.
        ClickableSpan link = tip.getSpans(0, tip.length(), ClickableSpan.class)[0];
        assertEquals("点此处保存到相册。", tip.subSequence(tip.getSpanStart(link), tip.getSpanEnd(link)).toString());
        // onClick is called directly because Robolectric does not route taps to text spans.
        link.onClick(shown.tipText);
        assertTrue(host.MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareWeixinDialog, Duration.ofSeconds(10)));
        File saved = new File(shown.publishTask.getSavePath());
        // Saving from the tip uses the second album directory, getAlbumDir2, while the export
        // dialog saves to getAlbumDir.
        assertEquals(FolderMgr.getInstance().getAlbumDir2(), saved.getParent() + File.separator);
        assertTrue(saved.length() > 0);
    }

    /** A saved template video, opened from My works' video tab as a user taps it. */
    private static VideoWorksDetailActivity openVideoWork(String phone) throws Exception {
        RecyclerView list = myVideoWorks(phone);
        // Position 2 is where the template video row sits in the three-item list.
        list.scrollToPosition(2);
        assertTrue(host.MainLooper.runUntil(() -> Jobs.shows(list, "门店宣传"), Duration.ofSeconds(5)));
        Jobs.row(list, "门店宣传").performClick();
        return Robolectric.buildActivity(VideoWorksDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** My works opened on its video tab. */
    private static MyWorksActivity videoTab() {
        Application app = RuntimeEnvironment.getApplication();
        // The loc_video extra set to 1 opens My works on its video tab.
        return Robolectric.buildActivity(MyWorksActivity.class, new Intent(app, MyWorksActivity.class).putExtra("loc_video", 1)).setup().get();
    }

    /** My works' video tab of a user who saved one of the editor's videos (片头) and a template video (门店宣传). */
    private static RecyclerView myVideoWorks(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering PlayerService gives the app a real binder when it binds, instead of
        // Robolectric's null.
        host.BoundServices.register(app, PlayerService.class);
        host.ExternalVolume.mount();
        Jobs.login(phone);
        // the clip editor saves its export; a template video is saved from its template
        File export = new File(app.getExternalFilesDir(null), "片头.mp4");
        // The export's bytes are the backend's sample clip.
        Files.write(export.toPath(), Jobs.getBytes("/media/vt501.mp4"));
        VideoArrangeViewModel model = new VideoArrangeViewModel();
        model.saveArrangeVideo(app, "片头", "你好", "", "", null, export.getPath());
        host.MainLooper.runUntil(() -> model.getSaveArrangeLiveData().getValue() != null, Duration.ofSeconds(10));
        VideoWorksSaveRequest save = new VideoWorksSaveRequest(null);
        save.templateId = "501";
        save.userId = UserAccountManager.getInstance().getUserId();
        save.name = "门店宣传";
        save.templateType = 1;
        // Giving the template work a video URL is what lets its detail load that URL from the
        // server.
        save.videoUrl = backend.BackendServer.start() + "/media/vt501.mp4";
        save.materials = new java.util.ArrayList<>();
        Jobs.call(save);
        RecyclerView list = videoTab().findViewById(R.id.recycler);
        // The wait requires exactly three items, which depends on this phone number's user having
        // only these two saved works.
        assertTrue(host.MainLooper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, Duration.ofSeconds(10)));
        return list;
    }
}
