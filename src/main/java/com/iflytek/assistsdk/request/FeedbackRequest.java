/*
 * Fields set in the constructor are packed by encode into a ContentMessage inside an
 * AssistRequest, together with the common header. parseResponse reads the reply's common part back
 * for FeedbackListener. Byte arrays are copied while encoding, so changes to the caller's arrays
 * after encode do not affect the built message.
 */
package com.iflytek.assistsdk.request;

import android.app.Application;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.iflytek.assistsdk.entity.pb.nano.AssistRequest;
import com.iflytek.assistsdk.entity.pb.nano.AssistResponse;
import com.iflytek.assistsdk.entity.pb.nano.CommonRequestProto;
import com.iflytek.assistsdk.entity.pb.nano.CommonResponseProto;
import com.iflytek.assistsdk.entity.pb.nano.ContentMessage;
import com.iflytek.assistsdk.network.EFeedbackMode;
import com.iflytek.assistsdk.network.EFeedbackType;
import com.iflytek.assistsdk.utils.AssistLog;

import java.util.Arrays;

public class FeedbackRequest extends AbsRequest{

    public String content;
    public EFeedbackType type;
    public String contact;
    public EFeedbackMode mode;
    public byte[] screenshot;
    public byte[][] attachments;

    @Override
	public byte[] encode(CommonRequestProto commonRequestProto) {
		AssistRequest request = new AssistRequest();
		ContentMessage message = new ContentMessage();
		if (content != null) {
			message.title = content;
		}
		// The type's numeric code is sent as a decimal string.
		if (type != null) {
			message.subtitle = String.valueOf(type.getType());
		}
		if (mode != null) {
			// Each mode becomes a comma-separated list of 0 for text, 1 for speech and 2 for
			// screenshot; for example, TEXT_SCREENSHOT gives "0,2". Unlisted modes fall back to
			// "0", and a null mode leaves description unset.
			switch (mode) {
				case TEXT:
					message.description = "0";
					break;
				case SPEECH:
					message.description = "1";
					break;
				case SCREENSHOT:
					message.description = "2";
					break;
				case TEXT_SPEECH:
					message.description = "0,1";
					break;
				case TEXT_SCREENSHOT:
					message.description = "0,2";
					break;
				case SPEECH_SCREENSHOT:
					message.description = "1,2";
					break;
				case TEXT_SPEECH_SCREENSHOT:
					message.description = "0,1,2";
					break;
				default:
					message.description = "0";
					break;
			}
		}
		if (contact != null) {
			message.category = contact;
		}
		if (screenshot != null) {
			message.data = Arrays.copyOf(screenshot, screenshot.length);
		}
		if (this.attachments != null) {
			// The copy keeps the array's length and positions; null entries stay null.
			message.attachments = new byte[attachments.length][];
			for (int i = 0; i < attachments.length; i++) {
				if (attachments[i] != null) {
					message.attachments[i] = Arrays.copyOf(attachments[i], attachments[i].length);
				}
			}
		}

		request.content = message;
		request.header = commonRequestProto;
        return MessageNano.toByteArray(request);
    }

	public CommonResponseProto parseResponse(byte[] responseBody) {
		AssistResponse response = null;
		try {
			response = AssistResponse.parseFrom(responseBody);
		} catch (InvalidProtocolBufferNanoException e) {
			e.printStackTrace();
			return null;
		}
		return response.body;
	}

	@Override
	public String getCommand() {
        //反馈的命令字
        return "4006";
    }

    public FeedbackRequest(Application application,
						   String msg,
						   EFeedbackType inflectionType,
						   String phone,
						   EFeedbackMode feedbackMode,
						   byte[] data,
						   byte[]... attachments) {
        super(application);

        // The listener holds this request and reads its command and callback only when a reply
        // arrives.
        listener = new FeedbackListener(this);

        this.content = msg;
        this.type = inflectionType;
        this.contact = phone;
        this.mode = feedbackMode;
        this.screenshot = data;
        this.attachments = attachments;

        AssistLog.debug("FeedBackRequest", "FeedBackRequest created");
    }

}
