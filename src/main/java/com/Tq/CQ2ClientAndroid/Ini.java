package com.Tq.CQ2ClientAndroid;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class Ini {	
    /**
     * Holds only the "version" key, and stays null for an empty input.
     */
    private transient Properties current = null;
    
    /**
     * 构造函数-stream.
     * 
     * @param stream stream
     * @throws IOException
     *             加载过程中出错将会抛出IO异常
     */
    public Ini(InputStream stream) throws IOException {
        BufferedReader reader;
        // intialize reader
        reader = new BufferedReader(new InputStreamReader(stream));
        // read file
        read(reader);
        // clean up
        reader.close();
    }

    /**
     * 创建Ini类，读文件名.
     * 
     * @param filename 文件名
     * @throws IOException
     *             加载过程中出错将会抛出IO异常
     */
    public Ini(String filename) throws IOException {
        BufferedReader reader;
        // initialize reader
        reader = new BufferedReader(new FileReader(filename));
        // read file
        read(reader);
        // clean up
        reader.close();
    }
    
    /**
     * 从BufferedReader对象中读取行，用current现行的properties.
     * 
     * @param reader the BufferedReader carrying the lines
     * @exception IOException 输入/输出错误.
     */
    protected void read(BufferedReader reader) throws IOException {
        for (String line = reader.readLine(); line != null; line = reader
                .readLine()) {
            // Each line overwrites the previous one, so after reading, "version" holds the last
            // line only.
            parseLine(line);
        }
    }

    /**
     * parse a row, storing the trimmed line as the "version" property.
     * 
     * @param line 一行
     */
    protected void parseLine(String line) {
        line = line.trim();
        if (current == null) {
            current = new Properties();
        }
        // No key=value parsing happens; every line is stored under "version".
        current.setProperty("version", line);
    }
    
    /**
     * 返回属性值.
     * 
     * @param name 属性的名称.
     * @return property 返回属性值.
     */
    public String getValue(String name) {
        if (current == null) {
            // Null is returned both for an empty source and for any name other than "version".
            return null;
        }
        return current.getProperty(name);
    }
    
}
