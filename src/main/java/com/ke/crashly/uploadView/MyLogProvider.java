/*
 * Subclasses FileProvider without changing any of its behaviour.
 */
package com.ke.crashly.uploadView;

import androidx.core.content.FileProvider;

public class MyLogProvider extends FileProvider {
}
