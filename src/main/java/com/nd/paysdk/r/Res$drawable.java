/*
 * Declares no int fields, so loading resources for type "drawable" sets nothing.
 */
package com.nd.paysdk.r;

public class Res$drawable {
}
