/*
 * Holds the common reply header as a protobuf-nano message and converts it to and from the wire
 * format. computeSerializedSize and writeTo visit the fields in the same order and skip the same
 * values, so the computed size matches the bytes written. mergeFrom reads tags until input ends
 * and hands runs of extras to KeyValueProto.readRepeated, which appends to the current array.
 */
package com.iflytek.assistsdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The common part of a reply: the return code (field 1, "000000" for success), its description
 * (field 2) and repeated key-value extras (field 3).
 */
public final class CommonResponseProto extends MessageNano {
    public String retCode;
    public String retDesc;
    public KeyValueProto[] extras;

    public CommonResponseProto() {
        retCode = "";
        retDesc = "";
        extras = KeyValueProto.EMPTY_ARRAY;
        // -1 marks the size as not yet computed; MessageNano's getSerializedSize fills it in.
        cachedSize = -1;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Empty strings are the field default and stay off the wire; writeTo applies the same
        // test, so the two methods must change together.
        if (!retCode.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, retCode);
        }
        if (!retDesc.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, retDesc);
        }
        // A null array or null elements are skipped rather than written as empty messages.
        if (extras != null) {
            for (KeyValueProto extra : extras) {
                if (extra != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, extra);
                }
            }
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!retCode.equals("")) {
            output.writeString(1, retCode);
        }
        if (!retDesc.equals("")) {
            output.writeString(2, retDesc);
        }
        if (extras != null) {
            for (KeyValueProto extra : extras) {
                if (extra != null) {
                    output.writeMessage(3, extra);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    public CommonResponseProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Each tag is the field number shifted left three bits plus wire type 2, which
                // means length-delimited: 10 is field 1, 18 is field 2, 26 is field 3.
                case 10:
                    retCode = input.readString();
                    break;
                case 18:
                    retDesc = input.readString();
                    break;
                case 26:
                    extras = KeyValueProto.readRepeated(input, 26, extras);
                    break;
                // Unknown fields are skipped and not kept; a false return, on an end-group tag,
                // ends this message.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
