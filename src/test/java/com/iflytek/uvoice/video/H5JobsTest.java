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
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.diyh5.DiyH5CreateFragment;
import com.iflytek.uvoice.create.diyh5.previewdiy.PreviewDiyFragment;
import com.iflytek.uvoice.create.diyh5.previewdiy.PreviewDiyH5JsInject;
import com.iflytek.uvoice.create.diyh5.template.H5TemplateInfo;
import com.iflytek.uvoice.create.diyh5.template.H5TemplatePreviewFragment;
import com.iflytek.uvoice.create.pay.PayOrderActivity;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.StartUpClientTransitActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        backend.BackendServer.start();
    }

    @Test
    public void templatePickedAndPreviewedOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        Robolectric.buildActivity(StartUpClientTransitActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("uvoice://uvoice/h5diy"))).setup();
        BaseTitleFragmentActivity list = open(shadowOf(app).getNextStartedActivity());
        assertTrue(host.MainLooper.runUntil(() -> Jobs.shows(list.getWindow().getDecorView(), "开业邀请"), Duration.ofSeconds(10)));
        Jobs.row(findList(list.getWindow().getDecorView()), "开业邀请").performClick();
        BaseTitleFragmentActivity preview = open(shadowOf(app).getNextStartedActivity());
        H5TemplatePreviewFragment page = (H5TemplatePreviewFragment) preview.fragment;
        assertEquals(backend.BackendServer.start() + "/media/h5_701.html", page.url);
        assertEquals(page.webView, page.webviewLayout.getChildAt(0));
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
        H5TemplateInfo template = new H5TemplateInfo();
        template.template_id = "701";
        template.name = "开业邀请";
        template.template_url = backend.BackendServer.start() + "/media/h5_701.html";
        // the editor opens the preview with the page's JSON once the page is done
        BaseTitleFragmentActivity preview = open(new Intent(app, BaseTitleFragmentActivity.class)
                .putExtra("fragment_class_name", PreviewDiyFragment.class.getName())
                .putExtra("diy_h5_json_string", "{\"pages\":[{\"text\":\"开业大吉\"}]}")
                .putExtra("h5_template_info", template)
                .putExtra("key_webview_url", template.template_url));
        PreviewDiyFragment page = (PreviewDiyFragment) preview.fragment;
        preview.findViewById(R.id.bt_title_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment choice = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("");
        choice.getDialog().findViewById(R.id.delete_last_page_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment info = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("h5_work_name");
        ((EditText) info.getDialog().findViewById(R.id.left_input)).setText("开业邀请函");
        ((EditText) info.getDialog().findViewById(R.id.right_input)).setText("欢迎光临");
        info.getDialog().findViewById(R.id.btn_positive).performClick();
        // the page hands its first page's picture back through its bridge
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        ((PreviewDiyH5JsInject) page.webClient).saveFirstpageImg(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), "");
        // saved, and the end page's removal is priced: a 5 yuan order, unpaid
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), order.getComponent().getClassName());
        Pay_order_genResult gen = (Pay_order_genResult) order.getSerializableExtra("payorder_result");
        assertEquals(500, gen.payOrder.real_amount);
        assertEquals(0, gen.payOrder.order_status);
    }

    static BaseTitleFragmentActivity open(Intent intent) {
        BaseTitleFragmentActivity activity = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    static android.view.ViewGroup findList(View view) {
        if (view instanceof RecyclerView || view instanceof android.widget.AbsListView) {
            return (android.view.ViewGroup) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.ViewGroup found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
