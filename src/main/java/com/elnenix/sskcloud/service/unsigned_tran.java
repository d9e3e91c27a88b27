/*
 * Widens signed byte, int and short values to unsigned by masking, so byte -1 becomes 255.
 */
package com.elnenix.sskcloud.service;

public class unsigned_tran {
    public static int get_byte(byte input)
    {
        return (input & 0xFF);
    }

    public static long get_int(int input)
    {
        return (input & 0xFFFFFFFFL);
    }

    public static int get_short(short input)
    {
        return (input & 0xFFFF);
    }

}
