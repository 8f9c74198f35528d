/*
 * Stand-in (stubs/): the compress listener of the Luban image compressor, in the form the app calls (an index with
 * each result). The library in that form is not served.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(int index, File compressFile);

    void onError(int index, Throwable e);
}
