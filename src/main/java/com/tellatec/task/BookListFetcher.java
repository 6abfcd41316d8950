/*
 * Downloads a JSON array of book descriptions over HTTP when a network is available, reading the
 * whole body into memory first. Each array entry is then turned into a BookInfo and written,
 * gzip-compressed and serialized, to test/<name_en>.dat in external storage. A download or parse
 * failure prints a stack trace and ends the run, while a failure writing one book is logged and
 * that book is skipped.
 */
package com.tellatec.task;

import android.util.Log;

import com.tellatec.cnf.model.BookInfo;
import com.tellatec.log.Logger;
import com.tellatec.network.NetworkUtils;
import com.tellatec.storage.ExternalFileStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;

/**
 * 网络获取最新的书籍列表与下载相关的信息
 */
public final class BookListFetcher implements Runnable {
    @Override
    public final void run() {
        // notify is false, so the null handler is never used; the run ends silently when
        // NetworkUtils has no Context or no available network.
        if (!NetworkUtils.checkNetworkAndNotify(false, null)) {
            return;
        }
        
        // 获取最新的书籍列表信息
        String url = "http://server.example:8080/booklist";
        
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String json;
        try {
            conn = (HttpURLConnection)new URL(url).openConnection();
            // The 10-second connect and read timeouts bound how long this background task can
            // block on the server.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            // Any status other than 200 is logged and ends the run with nothing written; the
            // finally block still disconnects.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            } else{
                Log.d("com.tellatec.template", "返回码有误:" + conn.getResponseCode());
                return;
            }
            // The body is copied in chunks of up to 10240 bytes until read returns -1 at end of
            // stream.
            byte[] buf = new byte[10240];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // new String(byte[]) decodes with the platform default charset.
            json = new String(bos.toByteArray());
        } catch (Exception e) {
            // Returning here guarantees json is only parsed when the whole body was read.
            e.printStackTrace();
            return;
        } finally {
            // This cleanup also runs on the early return after a bad status code.
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (IOException ignored) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }
        
        try {
            System.out.println(json);
            // A body that is not a JSON array throws here and reaches the catch at the end.
            JSONArray array = new JSONArray(json);
            int count = array.length();
            // An empty array writes no files.
            if (count > 0) {
                ByteArrayOutputStream bos1 = null;
                ObjectOutputStream oos = null;
                GZIPOutputStream gzos = null;
                for (int i = 0; i < count; i++) {
                    // getString throws when a key is missing. Every getString call sits outside
                    // the per-book try, so one bad entry ends the loop and the entries after it
                    // are not written.
                    String name = array.getJSONObject(i).getString("name");
                    String author = array.getJSONObject(i).getString("author");
                    String intro = array.getJSONObject(i).getString("brief");
                    
                    String clazz = array.getJSONObject(i).getString("dict_value");
                    String enName = array.getJSONObject(i).getString("name_en");
                    // enName becomes a file name under test/, so a value such as "a/b" is skipped
                    // rather than written into a subfolder.
                    if (enName.indexOf('/') >= 0 || enName.indexOf('\\') >= 0) {
                        Log.d("com.tellatec.template", "书籍英文名有误:" + enName);
                        continue;
                    }
                    // 来源
                    String source = array.getJSONObject(i).getString("content_url");
                    // 目录地址
                    String catalog = array.getJSONObject(i).getString("catalog_url");
                    // 正则表达式
                    String catalogPattern = array.getJSONObject(i).getString("catalog_reg");
                    // 目录开头匹配部分
                    String catalogBegin = array.getJSONObject(i).getString("catalog_begin");
                    // 目录结尾匹配部分
                    String catalogEnd = array.getJSONObject(i).getString("catalog_end");
                    // 正文开头匹配部分
                    String contentBegin = array.getJSONObject(i).getString("content_begin");
                    // 正文结尾匹配部分
                    String contentEnd = array.getJSONObject(i).getString("content_end");
                    String encoding = array.getJSONObject(i).getString("encoding");
                    String over = array.getJSONObject(i).getString("over");
                    String startChapter = array.getJSONObject(i).getString("chapter_start");
                    String endChapter = array.getJSONObject(i).getString("chapter_end");
                    
                    BookInfo bookInfo = new BookInfo(name, enName, author, intro, source, catalog, catalogPattern, catalogBegin, catalogEnd, encoding, over, clazz, contentBegin, contentEnd, startChapter, endChapter);

                    try {
                        // Each book gets its own byte array, gzip stream and object stream.
                        bos1 = new ByteArrayOutputStream();// 创建字节数组输出流
                        gzos = new GZIPOutputStream(bos1);// 创建GZIP输出流
                        oos  = new ObjectOutputStream(gzos);// 创建对象输出流
                        oos.writeObject(bookInfo);// 将书籍信息对象写入字节流对象
                        oos.flush();
                        // Closing the object stream finishes the gzip data before toByteArray
                        // reads the buffer.
                        oos.close();

                        // 将内容写入文件
                        ExternalFileStore.writeExternalBytes("test/" + enName + ".dat", bos1.toByteArray());
                    } catch(Exception e) {
                        // A write failure for one book is logged, and the loop goes on to the next
                        // entry.
                        Logger.logError("生成书籍简介跟书籍索引文件出错", e);
                    } finally {
                        if (is != null) {try {is.close();} catch (IOException ignored) {}}
                        // These closes cover a failure in writeObject or the file write before the
                        // close above.
                        if (oos != null) {try {oos.close();} catch (IOException ignored) {}}
                        if (bos1 != null) {try {bos1.close();} catch (IOException ignored) {}}
                        if (gzos != null) {try {gzos.close();} catch (IOException ignored) {}}
                    }
                }
            }
        } catch (Exception e) {
            // Invalid JSON and missing keys end here with only a printed stack trace.
            e.printStackTrace();
        }
    }
}
