/*
 * Runs only when a marker file exists in external storage, and reads book definitions from
 * name.properties, whose keys carry a 1-based index up to "total". Each book is serialized as a
 * gzip-compressed BookInfo into test1/<enName>.dat, and a Book summary is collected for it. After
 * the loop, the collected list is written the same way to test1/book_index.dat.
 */
package com.tellatec.task;

import com.tellatec.cnf.model.Book;
import com.tellatec.cnf.model.BookInfo;
import com.tellatec.log.Logger;
import com.tellatec.storage.ExternalFileStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

/**
 * 生成书籍简介文件以及书籍索引文件
 */
public final class BookIndexBuilder implements Runnable {
    @Override
    public final void run() {
        try {
            // Without the marker file, run returns at once and writes nothing.
            if (ExternalFileStore.isFile("tellatec.bookindex.update.234")) {
                Properties prop = new Properties();
                InputStream in = ExternalFileStore.openInputStream("name.properties");
                try {
                    prop.load(in);
                } finally {
                    in.close();
                }
                int len;
                try {
                    // A missing total makes getProperty return null, and both that and a
                    // non-numeric value make parseInt throw; either way the error is logged and
                    // run stops before any file is written.
                    len = Integer.parseInt(prop.getProperty("total"));
                } catch(Exception e) {
                    Logger.logError("生成书籍简介跟书籍索引文件出错", e);
                    return;
                }

                ByteArrayOutputStream bos = null;
                ObjectOutputStream oos = null;
                GZIPOutputStream gzos = null;
                
                // The capacity of 5 is only an initial size; the list grows for any larger total.
                List<Book> list = new ArrayList<Book>(5);// 用来保存书籍索引
                // With total=2 the loop reads name1, author1 and so on, then name2, author2 and so
                // on. A non-numeric typeN makes parseInt throw outside the per-book try, so the
                // outer catch ends the whole run and book_index.dat is not written.
                for (int i = 1; i <= len; i++) {
                    // 书籍名字
                    String name = prop.getProperty("name" + i);
                    // 作者
                    String author = prop.getProperty("author" + i);
                    // 简介
                    String intro = prop.getProperty("intro" + i);
                    // 类别
                    String clazz = prop.getProperty("clazz" + i);
                    // 书籍名字(英文)
                    String enName = prop.getProperty("enName" + i);
                    // 书籍类型
                    int type = Integer.parseInt(prop.getProperty("type" + i));
                    // 来源
                    String source = prop.getProperty("source" + i);
                    // 目录地址
                    String catalog = prop.getProperty("catalog" + i);
                    // 正则表达式
                    String catalogPattern = prop.getProperty("catalogPattern" + i);
                    // 目录开头匹配部分
                    String catalogBegin = prop.getProperty("catalogBegin" + i);
                    // 目录结尾匹配部分
                    String catalogEnd = prop.getProperty("catalogEnd" + i);
                    // 正文开头匹配部分
                    String contentBegin = prop.getProperty("contentBegin" + i);
                    // 正文结尾匹配部分
                    String contentEnd = prop.getProperty("contentEnd" + i);
                    // 页面编码
                    String encoding = prop.getProperty("encoding" + i);
                    // 结束类型
                    String over = prop.getProperty("over" + i);
                    // 起始章节
                    String startChapter = prop.getProperty("startChapter" + i);
                    // 结束章节
                    String endChapter = prop.getProperty("endChapter" + i);
                    // 书籍信息
                    BookInfo bookInfo = new BookInfo(name, enName, author, intro, source, catalog, catalogPattern, catalogBegin, catalogEnd, encoding, over, clazz, contentBegin, contentEnd, startChapter, endChapter);

                    // The summary is added before serialization, so a book whose .dat write fails
                    // still appears in the index.
                    list.add(new Book(name, enName, type));
                    try {
                        // Each book gets a fresh chain in which the object stream feeds the gzip
                        // stream, which fills the in-memory byte array.
                        bos = new ByteArrayOutputStream();// 创建字节数组输出流
                        gzos = new GZIPOutputStream(bos);// 创建GZIP输出流
                        oos  = new ObjectOutputStream(gzos);// 创建对象输出流
                        oos.writeObject(bookInfo);// 将书籍信息对象写入字节流对象
                        oos.flush();
                        // Closing the object stream also finishes the gzip stream and writes its
                        // trailer, which must happen before toByteArray so the bytes form complete
                        // gzip data.
                        oos.close();

                        // 将内容写入文件
                        ExternalFileStore.writeExternalBytes("test1/" + enName + ".dat", bos.toByteArray());
                    } catch(Exception e) {
                        // A failure for one book is only logged, and the loop continues with the
                        // next index.
                        Logger.logError("生成书籍简介跟书籍索引文件出错", e);
                    } finally {
                        if (in != null) {try {in.close();} catch (IOException ignored) {}}
                        // These closes cover the case where writeObject or the write threw before
                        // the close above ran.
                        if (oos != null) {try {oos.close();} catch (IOException ignored) {}}
                        if (bos != null) {try {bos.close();} catch (IOException ignored) {}}
                        if (gzos != null) {try {gzos.close();} catch (IOException ignored) {}}
                    }
                }
                
                try {
                    // The whole summary list is serialized as one object through the same stream
                    // chain.
                    bos = new ByteArrayOutputStream();// 创建字节数组输出流
                    gzos = new GZIPOutputStream(bos);// 创建GZIP输出流
                    oos  = new ObjectOutputStream(gzos);// 创建对象输出流
                    oos.writeObject(list);// 将书籍索引写入字节流对象
                    oos.flush();
                    // As in the loop, closing before toByteArray completes the gzip data.
                    oos.close();
                    
                    // 将内容写入文件
                    ExternalFileStore.writeExternalBytes("test1/book_index.dat", bos.toByteArray());
                } catch(Exception e) {
                    // A failure writing the index is logged, and the per-book files already
                    // written stay in place.
                    Logger.logError("生成书籍简介跟书籍索引文件出错", e);
                } finally {
                    if (in != null) {try {in.close();} catch (IOException ignored) {}}
                    if (oos != null) {try {oos.close();} catch (IOException ignored) {}}
                    if (bos != null) {try {bos.close();} catch (IOException ignored) {}}
                }
            }
        } catch (Exception e) {
            // Catches failures of the marker check, of loading the properties file and of parsing
            // typeN.
            Logger.logError("生成书籍简介跟书籍索引文件出错", e);
        }
    }
}
