/*
 * Static helpers for channel pool listener callbacks; both acquire and release do nothing, so
 * neither the listener nor the channel argument is touched.
 */
package app.client.netty.pool;

import n.a.c.d;

import software.amazon.awssdk.http.nio.netty.internal.ListenerInvokingChannelPool;

/**
 * Default methods for {@link software.amazon.awssdk.http.nio.netty.internal.ListenerInvokingChannelPool.ChannelPoolListener}s.
 */
public final class ChannelPoolListenerDefaults {

  public static void channelAcquired(ListenerInvokingChannelPool.ChannelPoolListener listener, d channel) {

  }

  public static void channelReleased(ListenerInvokingChannelPool.ChannelPoolListener listener, d channel) {

  }
}
