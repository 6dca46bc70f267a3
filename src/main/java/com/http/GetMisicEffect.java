package com.http;

/**
 * 获取音效列表
 */
public class GetMisicEffect {
}
