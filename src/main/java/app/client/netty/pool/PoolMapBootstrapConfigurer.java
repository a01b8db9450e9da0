package app.client.netty.pool;

import java.util.function.Function;

import software.amazon.awssdk.http.nio.netty.internal.AwaitCloseChannelPoolMap;
import software.amazon.awssdk.http.nio.netty.internal.BootstrapProvider;

/**
 * Function form of the pool-map step; every apply call returns the provider given at construction.
 */
public final class PoolMapBootstrapConfigurer implements Function<AwaitCloseChannelPoolMap.Builder, BootstrapProvider> {

  public final BootstrapProvider bootstrapProvider;

  public PoolMapBootstrapConfigurer(BootstrapProvider bootstrapProvider) {
    this.bootstrapProvider = bootstrapProvider;
  }

  // Hands the provider and the builder to the pool map, then returns the provider itself.
  @Override
  public final BootstrapProvider apply(AwaitCloseChannelPoolMap.Builder stage1Builder) {
    // The provider is returned only after this call completes; an exception here stops the return.
    AwaitCloseChannelPoolMap.G(bootstrapProvider, stage1Builder);
    return bootstrapProvider;
  }
}
