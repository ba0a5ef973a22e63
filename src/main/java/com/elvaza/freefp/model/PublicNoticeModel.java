package com.elvaza.freefp.model;

/**
 * A system notice (parsed from lists by fastjson): like a news item, its HTML contents.
 */
public class PublicNoticeModel extends Data_find {
}
