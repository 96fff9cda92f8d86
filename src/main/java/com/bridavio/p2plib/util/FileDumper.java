/*
 * Writes raw bytes to one debug file under external storage. init opens it, the write overloads
 * copy data from a ByteBuffer or byte array into it, and release closes it and discards files that
 * are too small. One instance owns one stream, so init comes first and release last.
 */
package com.bridavio.p2plib.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 调试用，将数据写入外部存储中的文件
 */

public class FileDumper {
    private FileOutputStream fos;
    private String path;

    /**
     * Writes at the external storage root; if opening fails, fos stays null and later write and
     * release calls do nothing.
     */
    public void init(String fileName) {
        try {
            path = Environment.getExternalStorageDirectory().getPath() + File.separator + fileName;
            fos = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void write(ByteBuffer byteBuffer) {
        if (fos == null) {
            return;
        }
        ((Buffer) byteBuffer).rewind();
        byte[] dst = new byte[byteBuffer.limit()];
        byteBuffer.get(dst);
        try {
            fos.write(dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((Buffer) byteBuffer).rewind();
    }

    public void write(ByteBuffer byteBuffer, int position, int size) {
        if (fos == null) {
            return;
        }
        ((Buffer) byteBuffer).position(position);
        byte[] dst = new byte[size];
        byteBuffer.get(dst);
        try {
            fos.write(dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((Buffer) byteBuffer).position(position);
    }

    public void write(byte[] bytes) {
        if (fos == null) {
            return;
        }
        try {
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (fos == null) {
            return;
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File file =new File(path);
        if (!file.exists()){
            return;
        }
        // 小于1024字节的文件视为无效，删除
        if (file.length() < 1024){
            file.delete();
        }
    }
}
