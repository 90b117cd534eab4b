/*
 * Empty FileProvider subclass; everything comes from the support library.
 */
package com.tq.base;

import android.support.v4.content.FileProvider;

public class SJMYDownloadFileProvider extends FileProvider {

}
