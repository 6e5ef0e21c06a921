/*
 * Turns an Android binary XML file into XML text: the whole file is read into memory, parsed by
 * apk-parser's BinaryXmlParser into an XmlTranslator, and the text is written to dst as UTF-8.
 */
package com.ixnelor.android.appscds.xml;

import net.dongliu.apk.parser.parser.BinaryXmlParser;
import net.dongliu.apk.parser.parser.XmlTranslator;
import net.dongliu.apk.parser.struct.resource.ResourceTable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes an Android binary XML file, such as an APK's AndroidManifest.xml or its layouts, into
 * XML text.
 */
public class XmlConverter {

    public static void convert(String src, String dst) throws IOException {
        File file = new File(src);
        // The buffer is sized from file.length() cast to int; readFully throws EOFException if the
        // file yields fewer bytes.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        BinaryXmlParser parser = new BinaryXmlParser(ByteBuffer.wrap(data), new ResourceTable());
        XmlTranslator translator = new XmlTranslator();
        // The translator must be attached before parse() so it receives the parse events, and
        // getXml() is read only afterwards.
        parser.setXmlStreamer(translator);
        parser.parse();
        FileOutputStream out = new FileOutputStream(dst);
        try {
            out.write(translator.getXml().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
