package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK (not served by any registry): the entity a social call
 * reports back with. The app only receives it; it carries nothing.
 */
public class SocializeEntity {
}
