package com.iflytek.uvoice.res;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.idata.IFlyCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.CreateWorkActivity;
import com.iflytek.uvoice.create.diyh5.template.H5TemplateListFragment;
import com.iflytek.uvoice.create.video.VideoDetailLoadActivity;
import com.iflytek.uvoice.user.MyWorksActivity;
import com.iflytek.uvoice.user.VipCenterActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理 uvoice:// 跳转请求，按page分发到对应页面
 */
public class StartUpClientTransitActivity extends AnimationActivity {

    /**
     * Keys are the page names accepted in links, all lower case. Values build the target Intent.
     * The table is filled once per instance in the constructor and read by both isValidPage and
     * handleUri.
     */
    public Map<String, Router> routes;

    public StartUpClientTransitActivity() {
        super();
        routes = new HashMap<>();
        routes.put("create", new CreateWorkRouter());
        routes.put("anchortab", new AnchorTabRouter());
        routes.put("mywork", new MyWorksRouter());
        routes.put("vipcenter", new VipCenterRouter());
        routes.put("workdetail", new WorkDetailRouter());
        routes.put("speakerdetail", new SpeakerDetailRouter());
        routes.put("videodetail", new VideoDetailRouter());
        routes.put("speakerlist", new SpeakerListRouter());
        routes.put("worklist", new WorkListRouter());
        routes.put("h5diy", new H5DiyRouter());
    }

    /**
     * Returns true only for a non-blank name that is a key of routes. The lookup is
     * case-sensitive, so "mywork" passes and "MyWork" fails.
     */
    public final boolean isValidPage(String page) {
        if (StringUtils2.isBlank(page)) {
            return false;
        }

        return routes.containsKey(page);
    }

    public final void handleUri(Uri uri) {
        String uriStr = uri.toString();
        LogUtil.debug("StartUpClientTransitActivity", "received  uri=" + uriStr);

        // The scheme check ignores case, but the extracted page keeps its case for the lookup.
        // Links with any other scheme skip routing and go straight to finish.
        if (uriStr.toLowerCase().startsWith("uvoice://")) {

            // 找page第一个"/"的位置
            int index = uriStr.indexOf("/", 9);
            // 找queryString第一个"?"的位置
            int queryIndex = uriStr.indexOf("?", 9);
            int beginIndex = index + 1;
            if (!(beginIndex > 9 && (queryIndex == -1 || queryIndex > beginIndex))) {
                finish();
                return;
            }


            String page = null;
            // Without a query, the page runs to the end of the string. A trailing path such as
            // "mywork/x" stays in the page and then fails validation.
            if (queryIndex == -1) {
                page = uriStr.substring(beginIndex);
            } else {
                page = uriStr.substring(beginIndex, queryIndex);
            }

            LogUtil.debug("StartUpClientTransitActivity", "extract page=" + page);

            if (!isValidPage(page)) {
                LogUtil.error("StartUpClientTransitActivity", "没有传递page，或者page不合法");
                finish();
                return;
            }


            // 按page分发
            Intent targetIntent = null;
            Router router = routes.get(page);
            if (router == null) {
                router = new DefaultRouter();
            }
            // A router may return null, as SpeakerListRouter does for an unknown t. In that case
            // nothing is started, but the activity still finishes below.
            targetIntent = router.createIntent(this, uriStr);
            if (targetIntent != null) {
                startActivityWithAnim(targetIntent, R.anim.main_slide_in_bottom, R.anim.main_slide_out);
            }
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch without link data has nothing to route. The activity finishes at once and only
        // logs the error.
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            // 没有URI，不做处理
            LogUtil.error("StartUpClientTransitActivity", "没有传递URI");
            return;
        } else {
            handleUri(uri);
        }
    }

    /**
     * Maps the full link string to an Intent for the target screen, or to null so that nothing is
     * started.
     */
    public interface Router {
        Intent createIntent(Context context, String url);
    }

    public static class DefaultRouter implements Router {
        @Override
        public Intent createIntent(Context context, String url) {
            String rUrl = url.substring(url.indexOf(":/"));
            String newUrl = Uri.parse(rUrl).getPathSegments().get(0) + rUrl;
            Intent intent = new Intent();
            intent.setData(Uri.parse(newUrl));
            return intent;
        }
    }

    /**
     * 唤醒视频详情
     */
    public static class VideoDetailRouter extends DefaultRouter {
        @Override
        public Intent createIntent(Context context, String url) {
            // Keeps the rewritten data from DefaultRouter so that the target can read the id
            // query. setClass then makes the Intent explicit.
            Intent intent = super.createIntent(context, url);
            // Activity Intent跳转
            intent.setClass(context, VideoDetailLoadActivity.class);
            return intent;
        }
    }

    /**
     * 唤醒主播详情
     */
    public static class SpeakerDetailRouter extends DefaultRouter {
        @Override
        public Intent createIntent(Context context, String url) {
            // VirtualAnchorDetailActivity reads the id from this data when no speakers extra is
            // present.
            Intent intent = super.createIntent(context, url);
            // Activity Intent跳转
            intent.setClass(context, VirtualAnchorDetailActivity.class);
            return intent;
        }
    }

    /**
     * work detail page
     */
    public static class WorkDetailRouter implements Router {

        @Override
        public Intent createIntent(Context context, String url) {
            // 作品播放页面
            Intent intent = new Intent(context, WorksPlayActivity.class);
            // Sends a Works object carrying only the "id" query, with mHasInfo false. Because the
            // extra is always set, WorksPlayActivity uses it rather than parsing link data, even
            // when id is null.
            Works works = new Works();
            Uri uri = Uri.parse(url);
            String worksId = uri.getQueryParameter("id");
            works.works_id = worksId;
            works.mHasInfo = false;
            intent.putExtra("works", works);
            return intent;
        }
    }

    /**
     * 作品分类页面
     */
    public static class WorkListRouter implements Router {

        @Override
        public Intent createIntent(Context context, String url) {
            // The "tag" query becomes a Tag extra, and the raw "t" query is passed on as a string
            // extra. Either may be null when the link lacks it.
            Intent intent = new Intent(context, CategoryDetailActivity.class);
            Tag tag = new Tag();
            Uri uri = Uri.parse(url);
            String tagName = uri.getQueryParameter("tag");
            tag.setTagName(tagName);
            intent.putExtra("extra_tag", tag);
            intent.putExtra("t", uri.getQueryParameter("t"));
            return intent;
        }
    }


    /**
     * 主播分类列表跳转
     */
    public static class SpeakerListRouter implements Router {

        @Override
        public Intent createIntent(Context context, String url) {
            Intent intent = null;
            Uri uri = Uri.parse(url);
            // "1" opens the virtual speaker list with the original link as data, which that screen
            // reads "tag" from. "2" opens the speaker list with a Tag extra. Any other or missing
            // t returns null.
            String type = uri.getQueryParameter("t");
            /**
             * 1 虚拟主播列表 2 主播列表，其他不跳转
             */
            if ("1".equals(type)) {
                intent = new Intent(context, VirtualSpeakerListActivity.class);
                intent.setData(uri);
            } else if ("2".equals(type)) {
                intent = new Intent(context, SpeakerListActivity.class);
                Tag tag = new Tag();
                String tagName = uri.getQueryParameter("tag");
                tag.setTagName(tagName);
                intent.putExtra("speaker_tag", tag);
            }

            return intent;
        }
    }

    /**
     * 唤醒创作页面
     */
    public static class CreateWorkRouter extends DefaultRouter {
        @Override
        public Intent createIntent(Context context, String url) {
            Intent intent = super.createIntent(context, url);
            // 新建作品页面
            intent.setClass(context, CreateWorkActivity.class);
            return intent;
        }
    }

    /**
     * 唤醒vip中心
     */
    public static class VipCenterRouter extends DefaultRouter {
        @Override
        public Intent createIntent(Context context, String url) {
            // The logged-in path keeps the rewritten link and marks the source with from.key 1.
            if (UserAccountManager.getInstance().isLoggedIn()) {
                Intent intent = super.createIntent(context, url);
                intent.putExtra("from.key", 1);
                // vip中心页面需要登录
                intent.setClass(context, VipCenterActivity.class);
                return intent;
            } else {
                // 未登录时跳转首页“我的”tab
                Intent intent = new Intent(context, HometabActivity.class);
                // CLEAR_TOP brings an existing home screen to the front instead of stacking a new
                // one. The extra asks it to show the "mine" tab.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("key_switch_tab_mine", true);
                return intent;
            }
        }
    }

    /**
     * 唤醒主播tab
     */
    public static class AnchorTabRouter extends DefaultRouter {
        @Override
        public Intent createIntent(Context context, String url) {
            // 跳转首页主播tab
            Intent intent = new Intent(context, HometabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_switch_tab_anchor", true);
            return intent;
        }
    }


    /**
     * 唤醒我的作品
     */
    public static class MyWorksRouter extends DefaultRouter {
        @Override
        public Intent createIntent(Context context, String url) {
            // Opens my works without passing any data from the link.
            return new Intent(context, MyWorksActivity.class);
        }
    }

    public static class H5DiyRouter implements Router {
        @Override
        public Intent createIntent(Context context, String url) {
            // Reports and flushes the event before the screen opens. The generic host activity is
            // told which fragment to show through the class-name extra.
            DataCollector.reportEvent("e_00000001", null);
            IFlyCollector.flush();

            Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", H5TemplateListFragment.class.getName());
            return intent;
        }
    }
}
