// Stand-in for the app's backend: the feedback service that com.iflytek.assistsdk posts to
// (POST ?v=&c=<command>&t=<time>; the body and the answer are gzipped protobuf messages, XORed
// with the bytes of t followed by the message's length). Command 4006 stores the feedback and
// answers retCode "000000"; an empty feedback or another command is refused.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.nano.MessageNano;
import com.iflytek.assistsdk.entity.pb.nano.AssistRequest;
import com.iflytek.assistsdk.entity.pb.nano.AssistResponse;
import com.iflytek.assistsdk.entity.pb.nano.CommonResponseProto;
import com.iflytek.assistsdk.entity.pb.nano.KeyValueProto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class Feedback {

    static final String COMMAND_FEEDBACK = "4006";

    private Feedback() {
    }

    static Http.Response handle(Store store, Http.Request req) {
        Map<String, String> q = req.params();
        String time = q.getOrDefault("t", "");
        CommonResponseProto answer = new CommonResponseProto();
        try {
            AssistRequest request = MessageNano.mergeFrom(new AssistRequest(), gunzip(xor(req.body, time)));
            if (!COMMAND_FEEDBACK.equals(q.get("c"))) {
                answer.retCode = "100001";
                answer.retDesc = "unknown command " + q.get("c");
            } else if (request.content == null || request.content.title.trim().isEmpty()) {
                answer.retCode = "100002";
                answer.retDesc = "feedback is empty";
            } else {
                JSONObject feedback = new JSONObject(true);
                feedback.put("content", request.content.title);
                feedback.put("type", request.content.subtitle);
                feedback.put("mode", request.content.description);
                feedback.put("contact", request.content.category);
                feedback.put("screenshot_bytes", request.content.data.length);
                feedback.put("attachments", request.content.attachments.length);
                String userId = null;
                if (request.header != null) {
                    feedback.put("app_id", request.header.appId);
                    feedback.put("channel", request.header.channel);
                    synchronized (store) {
                        userId = store.sessids.get(request.header.sessionId);
                    }
                }
                feedback.put("user_id", userId);
                feedback.put("create_at", System.currentTimeMillis());
                synchronized (store) {
                    store.feedbacks.add(feedback);
                }
                answer.retCode = "000000";
                answer.retDesc = "success";
                if (userId != null) {
                    KeyValueProto uid = new KeyValueProto();
                    uid.key = "uid";
                    uid.value = userId;
                    answer.extras = new KeyValueProto[]{uid};
                }
            }
        } catch (Exception e) {
            answer.retCode = "100000";
            answer.retDesc = "request can't be read: " + e;
        }
        AssistResponse response = new AssistResponse();
        response.body = answer;
        try {
            return Http.Response.of(200, "binary/octet-stream", xor(gzip(MessageNano.toByteArray(response)), time));
        } catch (Exception e) {
            return Http.Response.text(500, e.toString());
        }
    }

    /** XOR with the bytes of time + length, over the shorter of the two (in place). */
    private static byte[] xor(byte[] data, String time) {
        byte[] key = (time + data.length).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < Math.min(data.length, key.length); i++) {
            data[i] ^= key[i];
        }
        return data;
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }
}
