/*
 * Models a protobuf-nano request holding two optional nested messages: a CommonRequestProto as
 * field 1 and a ContentMessage as field 2. clear nulls both and resets the cached size.
 * computeSerializedSize adds the encoded length of each non-null field. writeTo emits the fields
 * in field order before any base-class output, and mergeFrom rebuilds them from a byte buffer. A
 * null field is neither counted nor written, so the size and write paths must test the same
 * conditions.
 */
package com.iflytek.assistsdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class AssistRequest extends MessageNano {
    public CommonRequestProto header;
    public ContentMessage content;

    public AssistRequest() {
        clear();
    }

    public AssistRequest clear() {
        header = null;
        content = null;
        // -1 marks the cached size as stale, so it is recomputed on next use.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (header != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, header);
        }
        if (content != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, content);
        }
        return size;
    }

    @Override
    public AssistRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag returns 0 at end of input, which ends the message.
                case 0:
                    return this;
                case 10:
                    // An existing header is kept and merged into, so a second field-1 entry
                    // updates it instead of replacing it.
                    if (header == null) {
                        header = new CommonRequestProto();
                    }
                    input.readMessage(header);
                    break;
                case 18:
                    if (content == null) {
                        content = new ContentMessage();
                    }
                    input.readMessage(content);
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (header != null) {
            output.writeMessage(1, header);
        }
        if (content != null) {
            output.writeMessage(2, content);
        }
        super.writeTo(output);
    }
}
