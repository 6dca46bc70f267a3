package com.http;

/**
 * 获取音调列表
 */
public class GetMisicTone {
}
