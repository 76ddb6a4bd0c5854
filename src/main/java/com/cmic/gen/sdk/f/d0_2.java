/*
 * Declares an abstract class with no members, so it cannot be instantiated.
 */
package com.cmic.gen.sdk.f;

public abstract class d0_2 {
}
