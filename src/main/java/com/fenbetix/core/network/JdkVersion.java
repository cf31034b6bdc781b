package com.fenbetix.core.network;

/**
 * Java platform level the code runs on.
 */
public class JdkVersion {
    /** True on JDK 1.4 and later, which every supported runtime is; CryptoFacade then uses JCE. */
    public static boolean isJDK14 = true;
}
