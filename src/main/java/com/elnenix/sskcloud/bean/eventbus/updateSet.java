package com.elnenix.sskcloud.bean.eventbus;

/**
 * The box's information changed: refresh the settings page.
 */
public class updateSet {
}
