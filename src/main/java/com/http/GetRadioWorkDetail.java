package com.http;

/**
 * 获取一个音频的详细信息
 */
public class GetRadioWorkDetail {
}
