package com.http;

/**
 * 音频评论
 */
public class DiscussRadioWork {
}
