package com.http;

/**
 * 获得音频的评论
 */
public class GetDiscuss {
}
