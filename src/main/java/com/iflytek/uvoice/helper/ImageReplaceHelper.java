/*
 * Uploads the images of a video template one after another and writes each returned image URL back
 * into its material. start queues every ImageMaterial that has a mDesImgPath but a blank
 * replaced_img, then sends the first. Each successful result in onResult fills that material's
 * replaced_img, drops it from the queue and sends the next, until the queue empties and
 * onAllReplaced is called. A failure calls onReplaceFailed and sends nothing further, leaving the
 * rest of the queue in place. At most one request is in flight, held in request, and onResult
 * ignores results that belong to any other request.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.ImageMaterial;
import com.iflytek.domain.bean.Material;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.request.VideoWorksImgSaveRequest;
import com.iflytek.uvoice.http.result.Video_works_img_saveResult;

import java.util.ArrayList;
import java.util.List;

public class ImageReplaceHelper implements ResultCallback {

    public interface ReplaceListener {
        public void onAllReplaced();
        public void onReplaceFailed();
    }

    /**
     * Set by start and passed to every request; the toasts are skipped while it is null.
     */
    public Context context;

    public VideoTemplate template;

    // 等待替换的图片列表
    public List<ImageMaterial> pendingMaterials = new ArrayList<ImageMaterial>();

    /**
     * The only request whose result onResult acts on; cancelRequest sets it to null, so a late
     * answer to the old request no longer matches.
     */
    public VideoWorksImgSaveRequest request;

    public ReplaceListener listener;

    public ImageReplaceHelper(VideoTemplate template, ReplaceListener listener) {
        this.template = template;
        this.listener = listener;
    }

    public void cancelRequest() {
        if(request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Cancelling first keeps a single request in flight, and the identity check in onResult then
     * drops any answer to the older one.
     */
    public final void replaceImage(ImageMaterial material) {
        // 先取消未返回的请求
        cancelRequest();

        // 启动替换请求
        request = new VideoWorksImgSaveRequest(this, material.mDesImgPath);
        request.start(context);
    }

    public boolean start(Context context) {
        boolean result = true;
        this.context = context;
        // Returns false when there is nothing to do, because the template is missing, empty or has
        // no image that still needs replacing, and returns true once the first request is sent.
        if(template == null || template.materialsSize() <= 0) {
            return false;
        }

        // 判断是否需要配置图片
        for(Material m : template.materials) {
            if(m instanceof ImageMaterial) {
                ImageMaterial material = (ImageMaterial)m;
                if(StringUtils2.isNotBlank(material.mDesImgPath) && StringUtils2.isBlank(material.replaced_img)) {
                    // Example: if materials A and C have a path and a blank replaced_img and B is
                    // already replaced, the queue becomes [A, C]; A's success sets A.replaced_img
                    // and sends C, and C's success empties the queue and calls onAllReplaced.
                    pendingMaterials.add(material);
                }
            }
        }
        if(pendingMaterials.size() <= 0) {
            return false;
        }

        replaceImage(pendingMaterials.get(0));
        return result;
    }

    public final void showToast(int resId) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
        }
    }

    public final void showToastMessage(String msg) {
        if(context != null) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResult(BaseHttpResult result, int id) {
        // A null result reports failure without the identity check, since there is no request to
        // compare it with.
        if(result == null) {
            if(listener != null) {
                listener.onReplaceFailed();
            }
            return;
        }
        if (result.getHttpRequest() != request) {
            return;
        }

        // Ids 1 and 2 each show their own error toast and fail the chain; any other id is read as
        // a Video_works_img_saveResult.
        if (id == 1) {
            showToast(R.string.content_load_timeout);
            if(listener != null) {
                listener.onReplaceFailed();
            }
        }else if (id == 2){
            showToast(R.string.connect_server_failed_unknown);
            if(listener != null) {
                listener.onReplaceFailed();
            }
        }else {
            Video_works_img_saveResult imgSaveResult = (Video_works_img_saveResult) result;
            if (imgSaveResult.requestSuccess()
                    && imgSaveResult.size() > 0 ) {

                // 找到当前完成的素材
                ImageMaterial material = pendingMaterials.get(0);

                // 在模板中找到该素材并更新已换图URL
                for(Material m : template.materials) {
                    if(m instanceof ImageMaterial) {
                        // Matches the pending material itself, so each queued image gets its own
                        // new URL.
                        if(m == material) {
                            ((ImageMaterial) m).replaced_img = imgSaveResult.img_paths.get(0);
                            break;
                        }
                    }
                }

                // 从等待替换列表中删除
                pendingMaterials.remove(material);
                if(pendingMaterials.isEmpty()) {
                    if(listener != null) {
                        listener.onAllReplaced();
                    }
                } else {
                    replaceImage(pendingMaterials.get(0));
                }
            } else {
                showToastMessage(imgSaveResult.getMessage());
                if(listener != null) {
                    listener.onReplaceFailed();
                }
            }
        }
    }
}
