/*
 * Declares one callback that receives the flag of a finished image load.
 */
package com.quavitia.core.download;

public interface ActImageLoadListener {
    public void onLoadImageCompleled(String flag);
}
