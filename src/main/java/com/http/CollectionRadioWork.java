package com.http;

/**
 * 我的收藏节目
 */
public class CollectionRadioWork {

}
