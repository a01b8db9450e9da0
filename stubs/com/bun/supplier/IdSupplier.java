// Stand-in for the OAID SDK's IdSupplier: the advertising ids read from the device.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
