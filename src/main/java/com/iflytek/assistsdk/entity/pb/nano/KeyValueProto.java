/*
 * Encodes one string pair as a protobuf-nano message, sizing, writing and parsing it the way
 * CommonResponseProto handles its string fields. readRepeated is the helper that
 * CommonResponseProto.mergeFrom calls on its extras tag. It grows the given array by the number of
 * consecutive entries with that tag and parses each one into a new instance.
 */
package com.iflytek.assistsdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A key (field 1) and its value (field 2), both strings; empty strings are not written.
 */
public final class KeyValueProto extends MessageNano {
    /**
     * Shared default for empty extras arrays; a zero-length array has no slots to change, so one
     * instance serves every message.
     */
    public static final KeyValueProto[] EMPTY_ARRAY = new KeyValueProto[0];

    public String key;
    public String value;

    public KeyValueProto() {
        key = "";
        value = "";
        cachedSize = -1;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!key.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, key);
        }
        if (!value.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, value);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!key.equals("")) {
            output.writeString(1, key);
        }
        if (!value.equals("")) {
            output.writeString(2, value);
        }
        super.writeTo(output);
    }

    @Override
    public KeyValueProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    key = input.readString();
                    break;
                case 18:
                    value = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /** Reads repeated key-value messages of field number into extras, after those already there. */
    static KeyValueProto[] readRepeated(CodedInputByteBufferNano input, int tag, KeyValueProto[] extras)
            throws IOException {
        // Counts the consecutive entries with this tag, starting with the one whose tag the caller
        // just read, then rewinds so the loop can read them.
        int count = WireFormatNano.getRepeatedFieldArrayLength(input, tag);
        int old = extras == null ? 0 : extras.length;
        // Existing entries are kept and new ones appended: with 2 already present and 3 on the
        // wire, all has 5 slots and indices 2 to 4 are parsed.
        KeyValueProto[] all = new KeyValueProto[old + count];
        if (old > 0) {
            System.arraycopy(extras, 0, all, 0, old);
        }
        for (int i = old; i < all.length; i++) {
            all[i] = new KeyValueProto();
            input.readMessage(all[i]);
            // The tag of each following entry is consumed here, but not after the last one, so the
            // caller's next readTag returns the field after the run.
            if (i < all.length - 1) {
                input.readTag();
            }
        }
        return all;
    }
}
