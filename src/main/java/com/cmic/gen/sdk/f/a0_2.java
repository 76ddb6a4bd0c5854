/*
 * Declares an abstract class whose single static method a() does nothing.
 */
package com.cmic.gen.sdk.f;

public abstract class a0_2 {
    public static void a() {
    }
}
