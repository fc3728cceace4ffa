/*
 * One-method contract for types that hand back their JSON value as a byte array.
 */
package com.belriza.kpn.asynchttp;

public interface JsonValueInterface {
    byte[] getEscapedJsonValue();
}
