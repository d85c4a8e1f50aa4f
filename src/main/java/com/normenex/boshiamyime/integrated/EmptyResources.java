/*
 * Declares an empty, final placeholder class with no members.
 */
package com.normenex.boshiamyime.integrated;

public final class EmptyResources {
}
