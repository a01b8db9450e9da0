// Stand-in for the OAID SDK's IIdentifierListener: told whether ids are supported, with them.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
