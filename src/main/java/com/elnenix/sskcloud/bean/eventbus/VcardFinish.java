package com.elnenix.sskcloud.bean.eventbus;

/**
 * The contacts backup file has been sent to the box.
 */
public class VcardFinish {
}
