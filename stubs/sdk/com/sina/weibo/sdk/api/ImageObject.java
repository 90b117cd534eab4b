/*
 * Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api): an image by path or bytes.
 */
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
    public byte[] imageData;
}
