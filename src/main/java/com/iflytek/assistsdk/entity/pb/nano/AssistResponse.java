/*
 * Models a protobuf-nano response wrapping one optional CommonResponseProto as field 1. Sizing,
 * writing and merging each act only when that body is present. parseFrom is the entry point that
 * turns a raw byte array into a fresh instance.
 */
package com.iflytek.assistsdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class AssistResponse extends MessageNano {
    public CommonResponseProto body;

    public AssistResponse() {
        clear();
    }

    public AssistResponse clear() {
        body = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (body != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, body);
        }
        return size;
    }

    @Override
    public AssistResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                case 10:
                    if (body == null) {
                        body = new CommonResponseProto();
                    }
                    input.readMessage(body);
                    break;
                default:
                    // parseUnknownField skips fields this message does not know; it returns false
                    // on an end-group tag, which ends parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (body != null) {
            output.writeMessage(1, body);
        }
        super.writeTo(output);
    }

    /**
     * Merges the bytes into a new, cleared instance; malformed input surfaces as
     * InvalidProtocolBufferNanoException.
     */
    public static AssistResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new AssistResponse(), data);
    }
}
