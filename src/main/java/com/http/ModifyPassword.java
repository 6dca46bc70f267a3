package com.http;

/**
 * 修改密码
 */
public class ModifyPassword {
}
