package app.client.netty.util;

import java.util.function.Supplier;

import software.amazon.awssdk.http.nio.netty.internal.utils.NettyUtils;

/**
 * Supplies the constructor value unchanged each time; the field is final.
 */
public final class NettyUtilsStringSupplier implements Supplier<String> {

  public final String value;

  public NettyUtilsStringSupplier(String value) {
    this.value = value;
  }

  // Passes the value to the utility helper and supplies the value itself.
  @Override
  public final String get() {
    NettyUtils.f(value);
    return value;
  }
}
