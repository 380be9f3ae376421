/*
 * Static fields shared across the program; until something assigns them they stay null, null and
 * false.
 */
package com.frank.tips;

/**
 * The chat state that the main screen reads when it exits. No chat screen is part of this
 * program, so nothing sets it.
 */
public class ChatActivity {
    public static String userID;
    public static String toID;
    public static boolean isConnectOrDisconnect;
}
