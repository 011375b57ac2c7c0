/*
 * Subclasses FileProvider without adding anything, giving the app its own provider class.
 */
package com.welmelor.app.provider;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
