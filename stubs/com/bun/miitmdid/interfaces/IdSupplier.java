// Stand-in for the MSA OAID SDK (a device service client): the ids it hands out.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
