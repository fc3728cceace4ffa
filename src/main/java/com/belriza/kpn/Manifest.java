package com.belriza.kpn;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Custom permission guarding JPush messages for this package.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.belriza.kpn.permission.JPUSH_MESSAGE";
    }
}
