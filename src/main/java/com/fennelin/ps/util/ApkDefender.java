/*
 * Declares an empty final class with no fields or methods.
 */
package com.fennelin.ps.util;

public final class ApkDefender {

}
