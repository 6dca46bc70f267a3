package com.http;

/**
 * 用户注册
 */
public class UserRegister {
}
