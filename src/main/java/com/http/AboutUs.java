package com.http;

/**
 * 关于我们
 */
public class AboutUs {
}
