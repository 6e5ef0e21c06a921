package com.ixnelor.android.appscds.xml;

import net.dongliu.apk.parser.parser.BinaryXmlParser;
import net.dongliu.apk.parser.parser.XmlTranslator;
import net.dongliu.apk.parser.struct.resource.ResourceTable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Decodes an Android binary XML file, such as an APK's AndroidManifest.xml or layouts, into text.
 */
public class XmlConverter {

    public static void convert(String src, String dst) throws IOException {
        BinaryXmlParser parser = new BinaryXmlParser(ByteBuffer.wrap(Files.readAllBytes(Paths.get(src))),
                new ResourceTable());
        XmlTranslator translator = new XmlTranslator();
        parser.setXmlStreamer(translator);
        parser.parse();
        OutputStream out = new FileOutputStream(dst);
        try {
            out.write(translator.getXml().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
