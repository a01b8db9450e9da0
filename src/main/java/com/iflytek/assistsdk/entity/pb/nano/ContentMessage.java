/*
 * Models a protobuf-nano content message with four strings (fields 1 to 4), one bytes blob (field
 * 5) and a repeated bytes list of attachments (field 6). Scalar fields equal to their default, an
 * empty string or an empty array, are left off the wire. computeSerializedSize and writeTo
 * therefore apply the same skips to stay consistent. mergeFrom overwrites scalars with the last
 * value seen and appends attachments to any already present.
 */
package com.iflytek.assistsdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public final class ContentMessage extends MessageNano {
    public String title;
    public String subtitle;
    public String category;
    public String description;
    public byte[] data;
    public byte[][] attachments;

    public ContentMessage() {
        clear();
    }

    public ContentMessage clear() {
        title = "";
        subtitle = "";
        category = "";
        description = "";
        data = WireFormatNano.EMPTY_BYTES;
        attachments = WireFormatNano.EMPTY_BYTES_ARRAY;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, title);
        }
        if (!subtitle.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, subtitle);
        }
        if (!category.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, category);
        }
        if (!description.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, description);
        }
        // Arrays.equals compares content, so any zero-length array counts as unset and is skipped.
        if (!Arrays.equals(data, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(5, data);
        }
        // Null elements are skipped here and in writeTo alike, so the count n matches the entries
        // actually written.
        if (attachments != null && attachments.length > 0) {
            // count attachments bytes
            int dataSize = 0;
            int n = 0;
            for (int i = 0; i < attachments.length; i++) {
                byte[] element = attachments[i];
                if (element != null) {
                    n++;
                    dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                }
            }
            // Each attachment carries its own one-byte tag: field 6 with wire type 2 gives (6 <<
            // 3) | 2 = 50, below 128, so n * 1 covers all tags. For example, two attachments of 3
            // and 4 bytes give dataSize 4 + 5 = 9 (length prefix plus payload), and 9 + 2 = 11
            // bytes.
            size += dataSize + n * 1;
        }
        return size;
    }

    @Override
    public ContentMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    title = input.readString();
                    break;
                case 18:
                    subtitle = input.readString();
                    break;
                case 26:
                    category = input.readString();
                    break;
                case 34:
                    description = input.readString();
                    break;
                case 42:
                    data = input.readBytes();
                    break;
                case 50: {
                    // getRepeatedFieldArrayLength counts how many consecutive tag-50 entries
                    // follow, starting with the one already read, and rewinds the input, so the
                    // array can be sized once.
                    int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                    int i = attachments == null ? 0 : attachments.length;
                    byte[][] newArray = new byte[i + arraySize][];
                    if (i != 0) {
                        System.arraycopy(attachments, 0, newArray, 0, i);
                    }
                    // Every entry but the last is followed by its own tag, which the count
                    // guarantees to be 50, so that tag is consumed without a check. The tag after
                    // the final entry is left for the outer loop.
                    while (i < newArray.length - 1) {
                        newArray[i] = input.readBytes();
                        input.readTag();
                        ++i;
                    }
                    newArray[i] = input.readBytes();
                    attachments = newArray;
                    break;
                }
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
        if (!title.equals("")) {
            output.writeString(1, title);
        }
        if (!subtitle.equals("")) {
            output.writeString(2, subtitle);
        }
        if (!category.equals("")) {
            output.writeString(3, category);
        }
        if (!description.equals("")) {
            output.writeString(4, description);
        }
        if (!Arrays.equals(data, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(5, data);
        }
        if (attachments != null && attachments.length > 0) {
            for (int i = 0; i < attachments.length; i++) {
                byte[] element = attachments[i];
                if (element != null) {
                    output.writeBytes(6, element);
                }
            }
        }
        super.writeTo(output);
    }
}
