/*
 * Declares an empty public class with no fields or methods.
 */
package com.fennelin.ps.common.service;

public class ServicePlaceholder {
}
