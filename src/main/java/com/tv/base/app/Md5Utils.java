/*
 * Computes MD5 digests as 32-character lowercase hex, either by streaming a file in 63-byte chunks
 * or by hashing a string's UTF-8 bytes. The file variant turns any failure into an empty result
 * and closes the stream on both paths; the string variant rethrows a missing algorithm as
 * RuntimeException.
 */
package com.tv.base.app;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5工具
 */
public class Md5Utils {

    /**
     * 获取文件Md5，失败时返回 ""
     */
    public static String getFileMd5(String filePath) {
        FileInputStream in = null;
        try {
            File file = new File(filePath);
            MessageDigest digest = MessageDigest.getInstance("md5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[63];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] result = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : result) {
                //与运算
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
            try {
                in.close();
            } catch (Exception e) {

            }
            //标准的md5加密后的结果
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            IOUtils.closeQuietly(in);
            return "";
        }
    }

    private static String toHex(byte[] bytes) {

        StringBuilder ret = new StringBuilder();
        for (byte aByte : bytes) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
            // keeps the zero padding: 0xf3 becomes 0x1f3, "1f3", then "f3".
            ret.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(
                    1));
        }
        return ret.toString();
    }

    public static String getStringMd5(String content) {
        String res = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            // A null content throws NullPointerException here, which is not caught.
            md5.update(content.getBytes("utf-8"));
            byte[] d = md5.digest();
            res = toHex(d);
            return res;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

}
