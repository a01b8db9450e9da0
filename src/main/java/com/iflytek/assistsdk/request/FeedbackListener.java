/*
 * Turns HTTP callbacks for a FeedbackRequest into UploadCallback results, first checking that the
 * reply's command matches the request's.
 */
package com.iflytek.assistsdk.request;

import com.iflytek.assistsdk.entity.pb.nano.CommonResponseProto;
import com.iflytek.assistsdk.network.http.HttpRequest;
import com.iflytek.assistsdk.network.http.RequestListener;

public class FeedbackListener implements RequestListener {

    public final FeedbackRequest request;

    public FeedbackListener(FeedbackRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(HttpRequest hr, byte[] data) {
        if (request.command == null || hr == null) {
            return;
        }
		CommonResponseProto response = null;
		// On a command mismatch, response stays null, so the callback still fires but with a
		// failed result.
		if (request.command.equals(hr.getParams())) {
			response = request.parseResponse(data);
		}
		com.iflytek.assistsdk.upload.UploadResult result = request.buildResult(hr.getParams(), response, null);
		if (request.mUploadCallback != null) {
			request.mUploadCallback.onUploadResult(request, result);
		}
    }

    @Override
    public void onError(HttpRequest hr, int error) {
        if (request.command == null || hr == null){
			return;
		}else if (request.command.equals(hr.getParams())) {
			if (request.mUploadCallback != null) {
				request.mUploadCallback.onUploadResult(request, new com.iflytek.assistsdk.upload.UploadResult(false, null, null));
			}
		}

    }
}
