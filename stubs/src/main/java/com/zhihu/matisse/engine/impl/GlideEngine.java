// Stand-in for the Matisse library (not served by any registry here): only the members this app calls.
package com.zhihu.matisse.engine.impl;

/**
 * Thumbnail loader handed to the picker. The stand-in picker is the system one, which draws its own
 * thumbnails, so this engine has nothing to load.
 */
public class GlideEngine {
}
