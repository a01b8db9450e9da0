/*
 * Encodes and decodes a request header as a protobuf nano message: fourteen string fields numbered
 * 1 to 14 and a repeated message field 15. fields() lists the strings in field-number order and
 * setField maps numbers back to them, so the write path and the read path rely on both keeping the
 * same order. computeSerializedSize and writeTo skip the same null or empty values, which keeps
 * the computed size equal to the bytes written.
 */
package com.iflytek.assistsdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The common part of a request: the app and device fields 1 to 14 (strings, in the order of
 * fields() below; empty ones are not written) and repeated key-value extras (field 15).
 */
public final class CommonRequestProto extends MessageNano {
    public String appId;
    public String channel;
    public String imei;
    public String macAddress;
    public String imsi;
    public String platform;
    public String deviceDescription;
    public String appVersion;
    public String carrierName;
    public String deviceSerial;
    public String androidId;
    public String carrierId;
    public String networkType;
    public String sessionId;
    public KeyValueProto[] extras;

    public CommonRequestProto() {
        appId = channel = imei = macAddress = imsi = platform = deviceDescription = appVersion = "";
        carrierName = deviceSerial = androidId = carrierId = networkType = sessionId = "";
        extras = KeyValueProto.EMPTY_ARRAY;
        // A cachedSize of -1 marks the size as not yet computed, so the nano runtime computes it
        // afresh when it is asked for.
        cachedSize = -1;
    }

    private String[] fields() {
        return new String[]{appId, channel, imei, macAddress, imsi, platform, deviceDescription,
                appVersion, carrierName, deviceSerial, androidId, carrierId, networkType, sessionId};
    }

    /**
     * Reached only with numbers 1 to 14 from mergeFrom, so the default branch stands for 14; a
     * repeated number overwrites the earlier value.
     */
    private void setField(int number, String value) {
        switch (number) {
            case 1: appId = value; break;
            case 2: channel = value; break;
            case 3: imei = value; break;
            case 4: macAddress = value; break;
            case 5: imsi = value; break;
            case 6: platform = value; break;
            case 7: deviceDescription = value; break;
            case 8: appVersion = value; break;
            case 9: carrierName = value; break;
            case 10: deviceSerial = value; break;
            case 11: androidId = value; break;
            case 12: carrierId = value; break;
            case 13: networkType = value; break;
            default: sessionId = value; break;
        }
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        String[] values = fields();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && !values[i].equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(i + 1, values[i]);
            }
        }
        if (extras != null) {
            for (KeyValueProto extra : extras) {
                if (extra != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(15, extra);
                }
            }
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        String[] values = fields();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && !values[i].equals("")) {
                output.writeString(i + 1, values[i]);
            }
        }
        if (extras != null) {
            for (KeyValueProto extra : extras) {
                if (extra != null) {
                    output.writeMessage(15, extra);
                }
            }
        }
        // The superclass part goes after this message's fields, matching the super size counted
        // first in computeSerializedSize.
        super.writeTo(output);
    }

    @Override
    public CommonRequestProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            int number = WireFormatNano.getTagFieldNumber(tag);
            // A tag of 0 means the input is exhausted. A tag packs the field number and wire type
            // as number*8+type, so field 15 with type 2 (length-delimited) is 122; numbers 1 to 14
            // with any other wire type fall through to the unknown-field skip.
            if (tag == 0) {
                return this;
            } else if (number >= 1 && number <= 14 && (tag & 7) == 2) {
                setField(number, input.readString());
            } else if (tag == 122) {
                extras = KeyValueProto.readRepeated(input, 122, extras);
            } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
            }
        }
    }
}
