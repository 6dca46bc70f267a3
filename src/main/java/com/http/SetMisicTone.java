package com.http;

/**
 * 设置音调
 */
public class SetMisicTone {

}
