/*
 * Checked IOException subtype built only from a detail message string.
 */
package com.belriza.kpn.asynchttp;

import java.io.IOException;

public class Base64DataException extends IOException{
    public Base64DataException(String detailMessage) { 
        super(detailMessage); 
    }
}
