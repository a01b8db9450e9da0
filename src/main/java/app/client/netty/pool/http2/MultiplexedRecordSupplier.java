package app.client.netty.pool.http2;

import java.util.function.Supplier;

import software.amazon.awssdk.http.nio.netty.internal.http2.MultiplexedChannelRecord;

/**
 * Supplies the same value on every call; the field is final and set once.
 */
public final class MultiplexedRecordSupplier implements Supplier<String> {

  public final String value;

  public MultiplexedRecordSupplier(String value) {
    this.value = value;
  }

  // Passes the value to the record helper and supplies the value itself.
  @Override
  public final String get() {
    MultiplexedChannelRecord.t(value);
    return value;
  }
}
