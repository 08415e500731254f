package com.example.basebean.bean;

/** Whether the current user is in the fan group that the real-love sheet showed last. */
public class FanData {
    public static boolean isFans;

    public static void setFans(boolean fans) {
        isFans = fans;
    }
}
