/*
 * Shared, stateless supplier that the tunnel connection pool can call for a proxy tunnel init
 * handler, passing the connection, proxy username and password, remote address and protocol
 * promise through unchanged.
 */
package app.client.netty.pool;

import java.net.URI;

import n.a.c.j_2;
import n.a.f.x.z;

import software.amazon.awssdk.http.nio.netty.internal.Http1TunnelConnectionPool;
import software.amazon.awssdk.http.nio.netty.internal.ProxyTunnelInitHandler;

public final class ProxyTunnelInitHandlerSupplier implements Http1TunnelConnectionPool.InitHandlerSupplier {

  public static final ProxyTunnelInitHandlerSupplier INSTANCE = new ProxyTunnelInitHandlerSupplier();

  @Override
  public j_2 newInitHandler(n.a.c.h1.c connection,
                                   String username,
                                   String password,
                                   URI remoteAddress,
                                   z protocolPromise) {
    // Each call builds a new handler; only INSTANCE is shared, and it holds no state.
    return new ProxyTunnelInitHandler(connection, username, password, remoteAddress, protocolPromise);
  }
}
