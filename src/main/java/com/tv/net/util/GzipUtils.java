/*
 * Converts text to GZIP bytes and back, with UTF-8 as the default charset through the one-argument
 * overloads. Both directions work only in memory over byte-array streams and never throw to the
 * caller. Null, blank or empty input comes back as null, and so does any IOException, including an
 * unknown charset or a malformed GZIP stream.
 */
package com.tv.net.util;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 提供字符串压缩解压工具类
 */
public class GzipUtils {


  public static final String DEFAULT_GZIP_CHARSET = "UTF-8";

  /**
   * 将字符串压缩处理
   *
   * @param content 待压缩的字符串内容
   * @return 压缩后的字节序列
   */
  public static byte[] compress(final String content) {
    return compress(content, DEFAULT_GZIP_CHARSET);
  }

  public static String uncompress(final byte[] data) {
    return uncompress(data, DEFAULT_GZIP_CHARSET);
  }

  /**
   * 将字符串压缩处理
   *
   * @param content 待压缩的字符串内容
   * @param charset 待压缩字符串的字符编码
   * @return 压缩后的字节序列
   */
  public static byte[] compress(final String content, final String charset) {
    if (content == null) {
      return null;
    }
    // The trimmed copy only decides whether the input counts as empty; the untrimmed content is
    // what gets compressed, so " a " keeps its spaces.
    String temp = content.trim();
    if (temp.length() == 0) {
      return null;
    }
    byte[] result = null;
    ByteArrayOutputStream out = null;
    GZIPOutputStream gzout = null;
    try {
      out = new ByteArrayOutputStream();
      gzout = new GZIPOutputStream(out);
      IOUtils.write(content.getBytes(charset), gzout);
      // Closing the GZIP stream writes the remaining deflated data and the trailer, so reading the
      // buffer before this would give an incomplete stream.
      gzout.close();
      result = out.toByteArray();
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      IOUtils.closeQuietly(out);
    }
    return result;
  }

  /**
   * 将压缩的数据解压缩处理
   *
   * @param data 待解压缩的数据
   * @return 解压缩后的字符串
   */
  public static String uncompress(final byte[] data, final String charset) {
    if (data == null || data.length == 0) {
      return null;
    }
    String result = null;
    ByteArrayOutputStream out = null;
    GZIPInputStream ungzin = null;
    ByteArrayInputStream in = null;
    try {
      out = new ByteArrayOutputStream();
      in = new ByteArrayInputStream(data);
      ungzin = new GZIPInputStream(in);
      IOUtils.copy(ungzin, out);
      // The bytes are decoded with the given charset, which has to match the one passed to
      // compress for the text to round-trip.
      result = out.toString(charset);
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      IOUtils.closeQuietly(ungzin);
      IOUtils.closeQuietly(in);
      IOUtils.closeQuietly(out);
    }
    return result;
  }

}
