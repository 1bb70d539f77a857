/*
 * Names the two request methods, GET and POST, as constants.
 */
package com.fennelin.ls.common.enums;

/**
 * 请求方式
 *
 */
public enum RequestMethod {
    GET,
    POST,
}
