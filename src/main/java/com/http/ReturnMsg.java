/*
 * Declares no fields; its only member is an explicit public no-argument constructor with an empty
 * body.
 */
package com.http;

public class ReturnMsg {

    public ReturnMsg() {

    }
}
