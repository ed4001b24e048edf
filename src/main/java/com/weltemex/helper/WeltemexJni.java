package com.weltemex.helper;

/**
 * Static bridge to the native "weltemex" library, which is loaded once when this class is first
 * used, before any native method can run.
 */
public class WeltemexJni {
    static {
        System.loadLibrary("weltemex");
    }
    public native static String getAID(String ck, String cv);
    public native static String getGAID(String ck);
    public native static String getAFID(String ak,String appid);
    public native static boolean nativeSetPaths(String sdcardPath);
    public native static String nativeSetGameSignCode(String signCode);
    public native static String test();
}
